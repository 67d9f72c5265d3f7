/*
 * Adapts the ChannelAPI contract to the SDK's own BnChannelSDK. Each lifecycle, account, payment,
 * report and permission call is forwarded unchanged, with the same activity, arguments and
 * ICallback, so all results and their timing come from BnChannelSDK. This class adds no state or
 * checks of its own.
 */
package prj.iyinghun.platform.sdk.ibn;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.sdk.BnChannelSDK;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.InitConfig;

/**
 * The SDK's own platform as a ChannelAPI: every call goes to BnChannelSDK. The YH_Update calls
 * stay ChannelAPI's no-ops.
 */
public class BN_YingHunSDK extends ChannelAPI implements IAppStatus.GameInfo {

    /**
     * Taken from BnChannelSDK.getInstance when this object is built; nothing here initializes it.
     */
    private final BnChannelSDK sdk = BnChannelSDK.getInstance();

    /**
     * Passes orientation, debug flag and game version as given; no value is checked or defaulted
     * here.
     */
    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallback callback) {
        sdk.init(activity, orientation, isDebug, gameVersion, callback);
    }

    /**
     * Init form that takes an InitConfig object, forwarded the same way as the flat form.
     */
    @Override
    public void init(Activity activity, InitConfig initConfig, ICallback callback) {
        sdk.init(activity, initConfig, callback);
    }

    /**
     * Each lifecycle hook below forwards only the activity it receives, so the calls reach
     * BnChannelSDK in exactly the order the caller makes them.
     */
    @Override
    public void onCreate(Activity activity) {
        sdk.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        sdk.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        sdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        sdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        sdk.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Forwards request code, result code and intent untouched; a result the game does not route
     * here never reaches BnChannelSDK.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        sdk.onNewIntent(activity, intent);
    }

    /**
     * The exit result comes back from BnChannelSDK through the given callback; nothing here ends
     * the app.
     */
    @Override
    public void exit(Activity activity, ICallback callback) {
        sdk.exit(activity, callback);
    }

    @Override
    public void setOnRnListener(Activity activity, ICallback callback) {
        sdk.setOnRnListener(activity, callback);
    }

    @Override
    public void showUserCenter(Activity activity) {
        sdk.showUserCenter(activity);
    }

    @Override
    public void showGameSpirit(Activity activity) {
        sdk.showGameSpirit(activity);
    }

    /**
     * payInfo is passed as the same reference; nothing here copies or checks it.
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> payInfo, ICallback callback) {
        sdk.buy(activity, payInfo, callback);
    }

    /**
     * The login result comes back through the callback from BnChannelSDK. The onLoginRsp forms
     * below hand it a login response text, with or without an extra data map.
     */
    @Override
    public void login(Activity activity, ICallback callback) {
        sdk.login(activity, callback);
    }

    @Override
    public void onLoginRsp(String result, HashMap<String, Object> jsonData, ICallback callback) {
        sdk.onLoginRsp(result, jsonData, callback);
    }

    @Override
    public void onLoginRsp(String result, ICallback callback) {
        sdk.onLoginRsp(result, callback);
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        sdk.logout(activity, callback);
    }

    @Override
    public void showRealName(Activity activity, ICallback callback) {
        sdk.showRealName(activity, callback);
    }

    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
        sdk.getUserInfo(activity, callback);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        sdk.onRequestRunPermission(activity, permissions, callback);
    }

    /**
     * Message text, status and parameter map reach BnChannelSDK as given; nothing is validated
     * here.
     */
    @Override
    public void onUploadMsgInfo(Activity activity, String msgInfo, String status, HashMap<String, Object> msgParam) {
        sdk.onUploadMsgInfo(activity, msgInfo, status, msgParam);
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> map) {
        sdk.updateUserInfo(activity, map);
    }

    /**
     * Two report forms: the second adds an eventData map beside the parameters, and both are
     * forwarded as they are.
     */
    @Override
    public void onReportTaskEvent(Activity activity, String name, HashMap<String, Object> param) {
        sdk.onReportTaskEvent(activity, name, param);
    }

    @Override
    public void onReportTaskEvent(Activity activity, String event, HashMap<String, Object> param, HashMap<String, Object> eventData) {
        sdk.onReportTaskEvent(activity, event, param, eventData);
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        sdk.onUploadCreateRole(activity, roleInfo);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleParam) {
        sdk.onUpdateRoleInfo(activity, roleParam);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleParam) {
        sdk.onLoginRoleInfo(activity, roleParam);
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> orderParam, HashMap<String, Object> itemParam) {
        sdk.onBuyItem(activity, orderParam, itemParam);
    }

    /**
     * The three id getters implement IAppStatus.GameInfo and return whatever BnChannelSDK reports,
     * with no caching here.
     */
    @Override
    public String getGameID() {
        return sdk.getGameID();
    }

    @Override
    public String getAppID() {
        return sdk.getAppID();
    }

    @Override
    public String getChannelID() {
        return sdk.getChannelID();
    }
}
