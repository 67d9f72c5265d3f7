/*
 * Declares the calls a game makes into the SDK: init with a screen orientation, login and logout,
 * payment, exit, role and custom-event reporting, real-name flows, the floating window and user
 * center, and runtime permissions. Every method returns void, so results come back only through
 * the callback objects passed in. Two nested interfaces let an implementation receive the host
 * activity's lifecycle events and read the app, game and channel IDs plus orientation.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;

import java.util.HashMap;
import java.util.List;

public interface BnSDK {


    void init(Context context, int screenOrientation, InitCallBack initCallBack);

    void login(Context activity, LoginCallBack callBack);

    void logout(LoginCallBack callBack);

    /**
     * 展示个人中心
     */
    void showUserCenter(Activity activity);

    /**
     * 关闭悬浮窗
     */
    void closeFloat();

    /**
     * The interface fixes no key set, and order fields arrive as a string-to-string map.
     */
    void onPay(Context context, HashMap<String, String> orderInfo, PayCallBack callBack);


    /**
     * 退出游戏的回调
     */
    void exitGame(Context activity, ExitGameCallBack callBack);

    /**
     * 游戏上报角色信息
     */
    void uploadRoleInfo(HashMap<String, Object> roleInfo);

    /**
     * 直接创建角色
     */
    void createRoleInfo(HashMap<String, Object> roleInfo);


    void initRoleInfo(HashMap<String, Object> roluInfo);

    void loginRsp(String account, HashMap<String, Object> roluInfo, LoginRspCallback callBack);

    /**
     * @param eventName eventId
     */
    void uploadCustomEvent(String eventName, HashMap<String, Object> content, HashMap<String, Object> extra);


    void showRealName(Activity activity, ShowRealNameCallBack callBack);

    void verifyName(Activity activity, VerifyNameCallBack callBack);

    void uploadMsgInfo(String gameNickName, String gameRoleId, HashMap<String, Object> msgInfo);

    void showFloat();

    /**
     * Matches the Activity lifecycle callbacks one to one, each taking the activity, so an
     * implementation can be driven from a host activity's overrides.
     */
    interface ActivityLifecycle {
        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onCreate(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onRestart(Activity activity);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    }

    interface AppInfo {

        String getAppID();

        String getGameID();

        String getChannelID();

        int getOrientation();

    }

    /**
     * Takes permission names as a list and reports through a ChannelCallback. The result method
     * below takes the platform's parallel arrays of names and grant codes instead.
     */
    void onRequestRunPermission(Activity mActivity, List<String> permissions, ChannelCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

}
