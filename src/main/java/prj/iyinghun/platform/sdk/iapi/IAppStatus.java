/*
 * Declares what a platform SDK implementation offers a game: initialization, login, logout, exit,
 * payment, forwarding of Activity lifecycle and result calls, and user-center and real-name
 * screens. All methods return void, so results reach the game through ICallback. Nested interfaces
 * split off further concerns: runtime permissions, game identifiers, role and event reporting, and
 * a second reporting set for payment failure, login response and game start.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.InitConfig;

public interface IAppStatus {
    /**
     * Two init forms: separate arguments, or a single InitConfig.
     */
    void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallback callback);

    /**
     * Carries the same settings as the argument-list form, grouped in an InitConfig. An
     * implementation has to accept both forms.
     */
    void init(Activity activity, InitConfig config, ICallback callback);

    void login(Activity activity, ICallback callback);

    void logout(Activity activity, ICallback callback);

    void exit(Activity activity, ICallback callback);

    void buy(Activity activity, HashMap<String, Object> extra, ICallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void showUserCenter(Activity activity);

    void showGameSpirit(Activity activity);

    void updateUserInfo(Activity activity, HashMap<String, Object> map);

    void getUserInfo(Activity activity, ICallback callback);

    void showRealName(Activity activity, ICallback callback);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Takes the arguments of Activity.onActivityResult plus the activity itself, for the host
     * activity to forward.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void setOnRnListener(Activity context, ICallback callback);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Two overloads report a login response code. The shorter one carries no extras map.
     */
    void onLoginRsp(String retCode, HashMap<String, Object> extras, ICallback callback);

    void onLoginRsp(String retCode, ICallback callback);

    /**
     * Product purchase and query; only platforms that sell products (BnChannelSDK) take them, for
     * the others these calls are dropped like ChannelAPI's.
     */
    default void buyProduct(Activity activity, ICallback callback) {
    }

    /**
     * These default bodies do nothing and never invoke the callback. A caller using an
     * implementation that does not override them gets no reply at all.
     */
    default void buyProduct(Activity activity, String productId, ICallback callback) {
    }

    default void queryProduct(Activity activity, ICallback callback) {
    }


    /**
     * Separate from IAppStatus, so an implementation opts in by also implementing it. Requests go
     * out through onRequestRunPermission, and the system's answer is passed back through
     * onRequestPermissionsResult.
     */
    interface Permission {
        /**
         * 发起权限请求。
         *
         * @param activity    当前context
         * @param permissions 权限集合
         * @param callback    请求结果回调
         */
        void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback);

        /**
         * Receive处理请求权限回执信息。
         *
         * @param activity     当前context
         * @param requestCode  权限请求码（或者叫处理Receive函数）
         * @param permissions  权限集合
         * @param grantResults 通过情况
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * IDs come back as Strings.
     */
    interface GameInfo {
        String getGameID();

        String getAppID();

        String getChannelID();

    }


    interface Update {
        void onUploadCreateRole(Activity activity, HashMap<String, Object> map);

        void onUpdateRoleInfo(Activity activity, HashMap<String, Object> map);

        void onLoginRoleInfo(Activity activity, HashMap<String, Object> map);

        void onReportTaskEvent(Activity activity, String taskName, HashMap<String, Object> roleInfo);

        /**
         * Reports the same event as the three-argument form, with an extra map of event values.
         */
        void onReportTaskEvent(Activity activity, String taskName, HashMap<String, Object> roleInfo, HashMap<String, Object> eventValue);

        void onUploadMsgInfo(Activity activity, String taskName, String taskid, HashMap<String, Object> msgParam);

        void onBuyItem(Activity activity, HashMap<String, Object> orderParam, HashMap<String, Object> itemParam);
    }


    interface YH_Update {
        void onPayFail(Activity activity, HashMap<String, Object> payInfo);

        void onUploadLoginRsp(Activity activity, HashMap<String, Object> roleInfo);

        void onUploadGameStart(Activity activity, HashMap<String, Object> roleParam);
    }
}
