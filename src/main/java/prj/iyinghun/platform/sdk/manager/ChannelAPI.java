/*
 * Default implementation of the app-status, permission and update interfaces, plus a registry of
 * delegates. The four static fields are shared by every instance and are filled by subclass
 * constructors, namely the SingleSDKInstantializer classes. The getters on the shared instance
 * therefore return whatever adapter was constructed last, or null before any was. Every interface
 * method here has an empty body, so calling one on a plain ChannelAPI does nothing and never
 * invokes the callback; only an overriding class does real work.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class ChannelAPI implements
        IAppStatus,
        IAppStatus.Permission,
        IAppStatus.Update,
        IAppStatus.YH_Update {
    /**
     * A plain ChannelAPI created when the class loads, so its own methods are the empty ones
     * below. Callers reach the real adapter through the getters, not through this object's
     * methods.
     */
    private final static ChannelAPI instance = new ChannelAPI();
    /**
     * Protected and static so a subclass constructor can assign it; there is one value per loaded
     * class, not one per instance.
     */
    protected static IAppStatus iAppStatus;
    /**
     * Of the constructors shown, only the one in Instantializer assigns this field.
     * Bn_Instantializer's constructor leaves it as it was.
     */
    protected static IAppStatus.Permission iPermission;
    protected static IAppStatus.Update iUpdate;
    protected static IAppStatus.YH_Update iYH_Update;

    public static ChannelAPI getInstance() {
        return instance;
    }

    /**
     * These getters read the static fields, not this object's state. They work the same on the
     * shared instance and on any subclass instance.
     */
    public IAppStatus getIAppStatus() {
        return iAppStatus;
    }

    public IAppStatus.Update getIAppsUpdate() {
        return iUpdate;
    }

    public IAppStatus.YH_Update getIAppsYH_Update() {
        return iYH_Update;
    }

    public IAppStatus.Permission getIPermission() {
        return iPermission;
    }

    /**
     * Both init overloads have empty bodies in the base class, so the callback passed in is never
     * reported to here.
     */
    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallback callback) {
    }

    @Override
    public void init(Activity activity, InitConfig initConfig, ICallback callback) {
    }

    /**
     * The lifecycle hooks from onCreate through onNewIntent are all empty here. Forwarding
     * Activity events to a plain ChannelAPI has no effect until a subclass overrides them.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * The callback-taking methods from exit through getUserInfo ignore their callback in this
     * class. A caller waiting on a result gets one only from an overriding implementation.
     */
    @Override
    public void exit(Activity activity, ICallback callback) {
    }

    @Override
    public void setOnRnListener(Activity activity, ICallback callback) {
    }

    @Override
    public void showUserCenter(Activity activity) {
    }

    @Override
    public void showGameSpirit(Activity activity) {
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> payInfo, ICallback callback) {
    }

    @Override
    public void login(Activity activity, ICallback callback) {
    }

    @Override
    public void onLoginRsp(String result, HashMap<String, Object> jsonData, ICallback callback) {
    }

    @Override
    public void onLoginRsp(String result, ICallback callback) {
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
    }

    @Override
    public void showRealName(Activity activity, ICallback callback) {
    }

    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
    }

    /**
     * Empty here; PermissionManager has its own result handling, and nothing in this class
     * forwards to it.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
    }

    /**
     * The upload and report methods, through onPayFail, accept their maps without reading them in
     * the base class.
     */
    @Override
    public void onUploadMsgInfo(Activity activity, String msgInfo, String status, HashMap<String, Object> msgParam) {
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> map) {
    }

    @Override
    public void onReportTaskEvent(Activity activity, String name, HashMap<String, Object> param) {
    }

    @Override
    public void onReportTaskEvent(Activity activity, String event, HashMap<String, Object> param, HashMap<String, Object> eventData) {
    }

    @Override
    public void onUploadGameStart(Activity activity, HashMap<String, Object> roleParam) {
    }

    @Override
    public void onUploadLoginRsp(Activity activity, HashMap<String, Object> roleInfo) {
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleParam) {
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleParam) {
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> orderParam, HashMap<String, Object> itemParam) {
    }

    @Override
    public void onPayFail(Activity activity, HashMap<String, Object> payInfo) {
    }
}
