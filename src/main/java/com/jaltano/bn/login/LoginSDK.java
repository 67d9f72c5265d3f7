/*
 * Holds the SDK-account login flow in a single instance. login shows LoginDialog and keeps the
 * entity of a code-0 result in loginData. loginRsp then attaches the server's access token, writes
 * it to the saved account and stores the auto-login flags in shared preferences, and loginOut
 * clears all of these. The dialog needs an Activity: the context from init when it is one,
 * otherwise the login Activity kept in BnSdkStateManager.
 */
package com.jaltano.bn.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.manager.SyPhoneLoginManager;
import com.jaltano.bn.login.ui.LoginDialog;
import com.jaltano.bn.login.ui.LoginDismissListener;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SharePreUtils;

/**
 * The SDK's own account login: shows the login dialog, keeps the logged-in account and records
 * it for the next automatic login once the server has verified it (loginRsp).
 */
public class LoginSDK {

    private static final LoginSDK instance = new LoginSDK();

    /**
     * Set by init; login uses it only when it is an Activity.
     */
    private Context context;
    private LoginDialog loginDialog;
    /**
     * Null until a code-0 dialog result and again after loginOut; without it loginRsp answers 8.
     */
    private SqlDataEntity loginData;

    public static LoginSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Opens the login dialog. Code 0 reports the logged-in account, any other code (2 = the dialog
     * was closed) an empty one.
     */
    public void login(String autoReg, final LoginResultListener listener) {
        BnLog.d("LoginSDK", "login start, auto_reg: " + autoReg);
        // The login state becomes 1 before the dialog is shown.
        BnSdkStateManager.getInstance().setLoginState(1);
        Activity activity = (Activity) (context instanceof Activity ? context : BnSdkStateManager.getInstance().loginContext);
        loginDialog = LoginDialog.newInstance();
        loginDialog.setDismissListener(new LoginDismissListener() {
            @Override
            public void dismiss(SqlDataEntity loginEntity, int code, String msg) {
                BnLog.d("LoginSDK", "login dialog result: " + code + "   " + msg);
                // Only code 0 stores the entity; for other codes a null entity is replaced by an
                // empty one, so the listener is not handed null.
                if (code == 0) {
                    loginData = loginEntity;
                } else if (loginEntity == null) {
                    loginEntity = new SqlDataEntity();
                }
                listener.onLoginResult(loginEntity, code, msg);
            }
        });
        loginDialog.show(activity.getFragmentManager(), "login_dialog");
    }

    /**
     * Closes the dialog (and the one-key page) without reporting a cancel.
     */
    public void closeLoginView() {
        if (loginDialog != null) {
            // The listener is removed before closing so the dismissal reports no result.
            loginDialog.setDismissListener(null);
            loginDialog.close();
            loginDialog = null;
        }
        SyPhoneLoginManager.getInstance().closeLoginView();
    }

    public void hideLoginView() {
        if (loginDialog != null && loginDialog.getDialog() != null) {
            loginDialog.getDialog().hide();
        }
    }

    public void hideToShowLoginView() {
        // Re-shows the dialog only while its fragment is still added.
        if (loginDialog != null && loginDialog.getDialog() != null && loginDialog.isAdded()) {
            loginDialog.getDialog().show();
        }
    }

    /**
     * The server accepted the login: the access token is kept with the saved account, the next
     * login may run by itself, and the answer is 7.
     */
    public void loginRsp(String accessToken, LoginRspListener listener) {
        if (loginData == null) {
            listener.onLoginRsp(8, "登录数据异常");
            return;
        }
        loginData.token = accessToken;
        try {
            // Accounts of type "10" and usernames not saved on the device are not updated; a
            // database error is logged and the login still succeeds.
            if (!"10".equals(loginData.type) && UserInfoService.isHaveUser(loginData.username)) {
                UserInfoService.updateFromUsername(loginData);
            }
        } catch (Throwable e) {
            BnLog.catchLog("LoginSDK", "save token error", e);
        }
        int autoLoginType = -1;
        try {
            // A null or non-numeric type leaves -1, and that is what gets stored as autoLoginType.
            autoLoginType = Integer.parseInt(loginData.type);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        SharePreUtils.putBoolean("savelogin", true);
        SharePreUtils.putInt("autoLoginType", autoLoginType);
        // The login state becomes 4 before the listener receives 7.
        BnSdkStateManager.getInstance().setLoginState(4);
        listener.onLoginRsp(7, "登录成功");
    }

    /**
     * Forgets the logged-in account; the next login shows the dialog again.
     */
    public void loginOut(LogoutListener listener) {
        loginData = null;
        SharePreUtils.putBoolean("savelogin", false);
        SharePreUtils.putInt("autoLoginType", -1);
        BnSdkStateManager.getInstance().setLoginState(0);
        listener.onLogout(6, "注销成功");
    }

    public SqlDataEntity getLoginData() {
        return loginData;
    }

    /**
     * The account's phone as the server reports it, also in the saved account.
     */
    public void updatePhone(String phone) {
        // With no login, or the same phone (TextUtils.equals also matches two nulls), nothing is
        // written.
        if (loginData == null || TextUtils.equals(phone, loginData.phone)) {
            return;
        }
        loginData.phone = phone;
        try {
            if (!"10".equals(loginData.type) && UserInfoService.isHaveUser(loginData.username)) {
                UserInfoService.updateFromUsername(loginData);
            }
        } catch (Throwable e) {
            BnLog.catchLog("LoginSDK", "update phone error", e);
        }
    }

    public interface LoginResultListener {
        void onLoginResult(SqlDataEntity entity, int code, String msg);
    }

    public interface LoginRspListener {
        void onLoginRsp(int code, String msg);
    }

    public interface LogoutListener {
        void onLogout(int code, String msg);
    }
}
