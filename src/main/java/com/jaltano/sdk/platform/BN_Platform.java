/*
 * A lazily created singleton that forwards every game call to a hook object looked up from
 * ChannelAPI at call time, so nothing is cached and a hook set later is used from then on. SDK
 * calls and Activity lifecycle events go to the IAppStatus hook, role and task reports to the
 * Update hook, and permission results to the Permission hook or, failing that, to the IAppStatus
 * hook when it implements Permission. Only the id getters and getAppInfos fall back to
 * BnChannelSDK.
 */
package com.jaltano.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.Bn_Instantializer;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.InitConfig;

/**
 * Entry of the game-side calls (BnUnitySDK, BnOlEngineAdapter, BnUnityGameActivity). Every call
 * goes through the hooks that Bn_Instantializer fills in ChannelAPI: IAppStatus for the SDK
 * calls and the lifecycle, Update for role and task reports, Permission for the permission result
 * (the SDK itself when no permission hook is set).
 */
public class BN_Platform {

    /**
     * Written only inside the synchronized block; the outer null check skips locking once the
     * instance exists.
     */
    private static BN_Platform instance;

    private BN_Platform() {
        // Runs once per process, when the first getInstance call builds the singleton, before any
        // hook is looked up.
        Bn_Instantializer.instantialize();
    }

    public static BN_Platform getInstance() {
        if (instance == null) {
            synchronized (BN_Platform.class) {
                if (instance == null) {
                    instance = new BN_Platform();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call; each forwarding method below dereferences the result directly, so a
     * call made while ChannelAPI holds no IAppStatus throws NullPointerException.
     */
    private IAppStatus status() {
        return ChannelAPI.getInstance().getIAppStatus();
    }

    /**
     * Same lookup for the Update hook; the role and task reports throw NullPointerException when
     * it is not set.
     */
    private IAppStatus.Update update() {
        return ChannelAPI.getInstance().getIAppsUpdate();
    }

    private IAppStatus.Permission permission() {
        IAppStatus.Permission permission = ChannelAPI.getInstance().getIPermission();
        // A separate Permission hook wins; otherwise the IAppStatus hook is used only if it also
        // implements Permission, and null comes back when neither applies.
        if (permission == null && status() instanceof IAppStatus.Permission) {
            permission = (IAppStatus.Permission) status();
        }
        return permission;
    }

    /**
     * The SDK's game info when the hook offers it, else the platform's; "" instead of null so
     * callers may compare at once.
     */
    private IAppStatus.GameInfo gameInfo() {
        // Null when the status hook is missing or does not implement GameInfo, which sends the id
        // getters to BnChannelSDK.
        return status() instanceof IAppStatus.GameInfo ? (IAppStatus.GameInfo) status() : null;
    }

    public void init(Activity activity, InitConfig initConfig, ICallback callback) {
        BnLog.d("BN_Platform", "init");
        // The open report (IBnSdk.sdkOpen) goes when the game opens the SDK; the start report follows the protocol.
        IBnSdk.getInstance().sdkOpen();
        // The hook's init starts only after sdkOpen has returned, on every init call, repeated
        // ones included.
        status().init(activity, initConfig, callback);
    }

    public void login(Activity activity, ICallback callback) {
        status().login(activity, callback);
    }

    public void onLoginRsp(String result, ICallback callback) {
        status().onLoginRsp(result, callback);
    }

    public void onLoginRsp(String result, HashMap<String, Object> extra, ICallback callback) {
        status().onLoginRsp(result, extra, callback);
    }

    public void logout(Activity activity, ICallback callback) {
        status().logout(activity, callback);
    }

    public void buy(Activity activity, HashMap<String, Object> buyInfo, ICallback callback) {
        status().buy(activity, buyInfo, callback);
    }

    public void showUserCenter(Activity activity) {
        status().showUserCenter(activity);
    }

    public void getUserInfo(Activity activity, ICallback callback) {
        status().getUserInfo(activity, callback);
    }

    public void showRealName(Activity activity, ICallback callback) {
        status().showRealName(activity, callback);
    }

    public void showGameSpirit(Activity activity) {
        status().showGameSpirit(activity);
    }

    public void exit(Activity activity, ICallback callback) {
        status().exit(activity, callback);
    }

    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        // Role and task reports use the Update hook alone; unlike permission results there is no
        // fallback to the status hook.
        update().onUploadCreateRole(activity, roleInfo);
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        update().onLoginRoleInfo(activity, roleInfo);
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        update().onUpdateRoleInfo(activity, roleInfo);
    }

    public void onReportTaskEvent(Activity activity, String taskName, HashMap<String, Object> roleInfo) {
        update().onReportTaskEvent(activity, taskName, roleInfo);
    }

    public void onReportTaskEvent(Activity activity, String taskName, HashMap<String, Object> roleInfo, HashMap<String, Object> eventValue) {
        update().onReportTaskEvent(activity, taskName, roleInfo, eventValue);
    }

    public String getGameID() {
        // Example: a GameInfo hook returning "123" gives "123"; a hook without GameInfo gives
        // BnChannelSDK's id instead; a null from either source ends as "". The channel and app id
        // getters below follow the same pattern.
        String id = gameInfo() != null ? gameInfo().getGameID() : BnChannelSDK.getInstance().getGameID();
        return id == null ? "" : id;
    }

    public String getChannelID() {
        String id = gameInfo() != null ? gameInfo().getChannelID() : BnChannelSDK.getInstance().getChannelID();
        return id == null ? "" : id;
    }

    public String getAppID() {
        String id = gameInfo() != null ? gameInfo().getAppID() : BnChannelSDK.getInstance().getAppID();
        return id == null ? "" : id;
    }

    public HashMap<String, String> getAppInfos(Activity activity) {
        // Always served by BnChannelSDK, even when the status hook implements GameInfo.
        return BnChannelSDK.getInstance().getAppInfos(activity);
    }

    public void onCreate(Activity activity) {
        // From here on each lifecycle method passes its Activity event unchanged to the status
        // hook.
        status().onCreate(activity);
    }

    public void onStart(Activity activity) {
        status().onStart(activity);
    }

    public void onRestart(Activity activity) {
        status().onRestart(activity);
    }

    public void onResume(Activity activity) {
        status().onResume(activity);
    }

    public void onPause(Activity activity) {
        status().onPause(activity);
    }

    public void onStop(Activity activity) {
        status().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        status().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        status().onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        status().onWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        status().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Goes through permission(), so the result reaches whichever hook handles permissions;
        // with none, it is dropped without error.
        IAppStatus.Permission permission = permission();
        if (permission != null) {
            permission.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
