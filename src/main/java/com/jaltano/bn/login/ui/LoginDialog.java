/*
 * Runs the SDK login flow in a full-screen dialog whose content frame switches between login,
 * register, verify and password pages. init creates the LoginControlle, installs a back-key
 * handler, and then either opens the account login page or starts an automatic login from saved
 * preferences and the local user database. showFragment drives navigation: action 0 builds a page,
 * commits it and pushes it onto fragmentStack, and action 1 pops it, so the stack mirrors the
 * child fragment back stack. Results reach the dismiss listener through LoginResult and
 * fastEnterResult, and onDismiss reports a cancel only while the shared login state is still 1.
 */
package com.jaltano.bn.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.SyPhoneLoginManager;
import com.jaltano.bn.login.manager.TapLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.Stack;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 登录界面
 */
public final class LoginDialog extends BaseDialogFragment implements ILoginView {

    /**
     * Created in init and handed to every page built by showFragment, so each page talks to the
     * same controller.
     */
    private LoginControlle controller;
    /**
     * Holds the pages in the order they were committed, so the top always matches the child back
     * stack entry that popBackStack removes next.
     */
    private Stack<BnLoginBaseFragment> fragmentStack;   //登录界面管理
    private LoginDismissListener dismissListener;
    /**
     * Top of fragmentStack, or null until the first page is pushed; the back-key handler does
     * nothing while it is null.
     */
    BnLoginBaseFragment currentFragment;    //当前主界面
    /**
     * Told onFinished(0, null) when the content frame itself is clicked; null means clicks are
     * ignored.
     */
    ICallback callback;

    /**
     * The arguments bundle is empty; it is set so the fragment has arguments when the system
     * recreates it.
     */
    public static LoginDialog newInstance() {
        Bundle bundle = new Bundle();
        LoginDialog loginDialogFragment = new LoginDialog();
        loginDialogFragment.setArguments(bundle);
        return loginDialogFragment;
    }


    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentLogini);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    protected void init() {
        super.init();
        try {
            // Records in the shared SDK state that the login view is now the active stage.
            BnSdkStateManager.getInstance().lifeCycleName = "login_view";
            BnLog.d("LoginDialogFragment", "login dialog init");
            // Must be created before the auto-login check below, which reads the controller's old
            // tag.
            controller = new LoginControlle(this);
            fragmentStack = new Stack<>();

            // Back presses go to the current page first; if it does not consume them, they pop one
            // page through showFragment(null, 1) and are always consumed, so the dialog is never
            // closed directly by the back key while a page is shown.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (currentFragment != null) {
                            if (currentFragment.getInterceptKey(keyCode, event)) {
                                return true;
                            }
                            // Action 1 never reads the tag, so passing null is harmless here.
                            showFragment(null, 1);
                            return true;
                        }

                    }
                    // Key-up events and back presses before any page is shown fall through to the
                    // dialog's default handling.
                    return false;
                }
            });
            FrameLayout contentFrame = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent));
            if (contentFrame != null) {
                contentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onFinished(0, null);
                        }
                    }
                });
            }
            boolean cancelAutoLogin;
            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case; a missing
                // value gives false, and any exception from reading the manifest is also treated
                // as false.
                cancelAutoLogin = Boolean.parseBoolean(
                        ManifestUtils.get(
                                getActivity(),
                                "BN_CANNCEL_AUTO_LOGIN"
                        )
                );
            } catch (Throwable e) {
                BnLog.catchLog(e);
                cancelAutoLogin = false;
            }
            // Automatic login runs only when all three hold: the manifest flag is not true, the
            // controller has no remembered page tag, and the "savelogin" preference is true;
            // otherwise the account login page is requested through the controller.
            if (cancelAutoLogin    //清单中关闭了自登录
                    || !TextUtils.isEmpty(controller.getOldTag())  //存在上次页面标记，跳过自登录
                    || !SharePreUtils.getBoolean("savelogin")) {
                controller.showFragment("", "user_login", 0);
            } else {    //自登录
                autoLogin();
            }
        } catch (Throwable e) {
            // Any failure during setup is logged and uploaded as a crash event instead of being
            // thrown, which can leave the dialog open with no page shown.
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("登录界面异常", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * 初始化控件事件监听器
     */
    private void bindListeners() {
        //物理返回键监听
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Same back-key rule as the handler installed in init.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (currentFragment != null) {
                        if (currentFragment.getInterceptKey(keyCode, event)) {
                            return true;
                        }
                        showFragment(null, 1);
                        return true;
                    }

                }
                return false;
            }
        });

        // Clicking the content frame reports onFinished(0, null) to the callback when one is set.
        FrameLayout contentFrame = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent));
        if (contentFrame != null) {
            contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onFinished(0, null);
                    }
                }
            });
        }

    }


    /**
     * 检测是否需要自登录
     */
    private void checkAutoLogin() {
        // Same decision as in init: the manifest flag, a remembered page tag, or an unset
        // "savelogin" preference each send the user to the account login page.
        boolean cancelAutoLogin;
        try {
            cancelAutoLogin = Boolean.parseBoolean(ManifestUtils.get(getActivity(), "BN_CANNCEL_AUTO_LOGIN"));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            cancelAutoLogin = false;
        }
        if (cancelAutoLogin  //清单中关闭了自登录
                || !TextUtils.isEmpty(controller.getOldTag())  //存在上次页面标记，跳过自登录
                || !SharePreUtils.getBoolean("savelogin")) {
            controller.showFragment("", "user_login", 0);
        } else {    //自登录
            autoLogin();
        }
    }

    /**
     * 自登录
     */
    private void autoLogin() {
        // The controller prepares its user data before either auto-login path below runs.
        controller.initUserSqlEntity();
        int autoType = SharePreUtils.getInt("autoLoginType");
        switch (autoType) {
            // Type 10 is tried only when the TAP login manager reports it is configured; the
            // entity carries just the flag and type "10", so the controller must fill in the rest.
            // If TAP is not configured, the switch breaks and the saved-database path runs
            // instead.
            case 10:   //TAP自登录
                if (TapLoginManager.getInstance().isConfigured()) {  //开启了TAP登录
                    BnLog.d("LoginDialogFragment", "auto login taptap");
                    SqlDataEntity entity = new SqlDataEntity();
                    entity.isAutoLogin = true;
                    entity.type = autoType + "";
                    controller.autoLogin(entity);
                    return;
                }
                break;

        }

        // Stays null if the database read throws, which is then handled as if nothing was saved.
        SqlDataEntity loginEntity = null;
        //读取本地保存的最近登录数据
        try {
            loginEntity = UserInfoService.getLastData();
        } catch (Throwable e) {
            BnLog.catchLog("LoginDialogFragment", "get LoginEntity form database error", e);
        }
        // Clearing "savelogin" and resetting "autoLoginType" to -1 makes the next init skip
        // automatic login and show the login page directly.
        if (loginEntity == null) {    //没有保存的数据正常显示登陆界面
            SharePreUtils.putBoolean("savelogin", false);
            SharePreUtils.putInt("autoLoginType", -1);
            showFragment("user_login", 0);
        } else {    //登录
            BnLog.d("LoginDialogFragment", "auto login");
            loginEntity.isAutoLogin = true;
            controller.autoLogin(loginEntity);
        }
    }


    @Override
    public void showFragment(String tag, int action) {
        // Action 0 opens a page and action 1 goes back one page; any other action does nothing.
        if (action == 0) {
            BnLog.d("LoginDialogFragment", "into login page:" + tag);
            BnLoginBaseFragment targetFragment = null;
            // A null tag with action 0 would throw here, because a switch on a String dereferences
            // it.
            switch (tag) {
                case "phone_login":      //手机号登陆
                    PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
                    targetFragment = phoneLoginFragment;
                    phoneLoginFragment.setLoginController(controller);
                    break;
                case "phone_register":   //手机号注册
                    PhoneRegisterFragment phoneRegisterFragment = PhoneRegisterFragment.newInstance();
                    targetFragment = phoneRegisterFragment;
                    phoneRegisterFragment.setLoginController(controller);
                    break;
                case "phone_verify":     //手机号二次验证
                    PhoneVerifyFragment phoneVerifyFragment = PhoneVerifyFragment.newInstance();
                    targetFragment = phoneVerifyFragment;
                    phoneVerifyFragment.setLoginController(controller);
                    break;
                case "user_login":       //账号登陆
                    UserLoginFragment userLoginFragment = UserLoginFragment.newInstance();
                    targetFragment = userLoginFragment;
                    userLoginFragment.setLoginController(controller);
                    break;
                case "username_reg"://账号注册
                    UsernameRegisterFragment usernameRegisterFragment = UsernameRegisterFragment.newInstance();
                    targetFragment = usernameRegisterFragment;
                    usernameRegisterFragment.setLoginController(controller);
                    break;
                case "username_login":   //用户名登陆
                    UsernameLoginFragment usernameLoginFragment = UsernameLoginFragment.newInstance();
                    targetFragment = usernameLoginFragment;
                    usernameLoginFragment.setLoginController(controller);
                    break;
                case "register_finish":  //注册完成
                    RegisterFinishFragment registerFinishFragment = RegisterFinishFragment.newInstance();
                    targetFragment = registerFinishFragment;
                    registerFinishFragment.setLoginController(controller);
                    break;
                case "forgot_password":  //忘记密码
                    ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.newInstance();
                    targetFragment = forgotPasswordFragment;
                    forgotPasswordFragment.setLoginController(controller);
                    break;
                case "main_login":       //登录主页
                    MainLoginFragment mainLoginFragment = MainLoginFragment.newInstance();
                    targetFragment = mainLoginFragment;
                    mainLoginFragment.setLoginController(controller);
                    break;
                default:
            }
            // Unknown tags fall through with no page, so nothing is committed or pushed.
            if (targetFragment == null) return;
            try {
                // The page replaces whatever is in the content frame and the transaction is added
                // to the back stack, so action 1 can undo it with popBackStack.
                getChildFragmentManager().beginTransaction()
                        .replace(
                                UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent),
                                targetFragment.getMyFragment(),
                                tag
                        )
                        .addToBackStack(null)
                        .commit();
            } catch (Throwable e) {
                // A plain commit can throw once the host state has been saved; the retry uses
                // commitAllowingStateLoss, and if that also fails the method returns before
                // pushing, keeping the stack equal to what was committed.
                try {
                    BnLog.catchLog("LoginDialogFragment", "commit fargment form LoginDialog error", e);
                    getChildFragmentManager().beginTransaction()
                            .replace(
                                    UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent),
                                    targetFragment.getMyFragment(),
                                    tag
                            )
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } catch (Throwable retryError) {
                    BnLog.catchLog("LoginDialogFragment", "can not get FragmentTransaction", retryError);
                    return;
                }
            }
            // Pushed only after a successful commit; the new page becomes the target for back-key
            // handling.
            fragmentStack.push(targetFragment);
            currentFragment = targetFragment;
        } else if (action == 1) {
            try {
                // An empty stack makes peek throw EmptyStackException, which the catch below turns
                // into a toast and close().
                BnLoginBaseFragment loginBaseFragment = fragmentStack.peek();
                // The top page's tag is remembered before any check, so even an ignored back press
                // updates the controller's old tag.
                controller.setOldTag(loginBaseFragment.getFragmentTag());
                // With only the account login page left, back is ignored: for example, a stack of
                // [user_login] returns here and nothing is popped.
                if (loginBaseFragment.getFragmentTag().equals("user_login")
                        && fragmentStack.size() <= 1
                        ) return;
                // The main login page stays when no users are saved locally and one-key phone
                // login is disabled or not ready, since there would be nowhere to go back to.
                if (loginBaseFragment.getFragmentTag().equals("main_login")) {
                    if (UserInfoService.getCount() <= 0) {
                        if (!SyPhoneLoginManager.getInstance().isOneKeyLoginEnabled()
                                || !SyPhoneLoginManager.getInstance().isReady()) {
                            return;
                        }
                    }
                }
                // The stack pop and the back stack pop happen together so both stay the same
                // length.
                BnLoginBaseFragment targetFragment = fragmentStack.pop();
                getChildFragmentManager().popBackStack();
                // Leaving phone or username login with nothing beneath it opens the account login
                // page through the controller instead of closing: a stack of [phone_login] becomes
                // empty here and user_login is requested.
                if (targetFragment.getFragmentTag().equals("phone_login")
                        || targetFragment.getFragmentTag().equals("username_login")
                        ) {
                    if (fragmentStack.size() <= 0) {
                        controller.showFragment("", "user_login", 0);
                        return;
                    }
                }
                // Any other page popped from a one-entry stack closes the dialog, for example a
                // lone main_login when users are saved.
                if (fragmentStack.size() <= 0) {
                    close();
                    return;
                }
                // For [user_login, phone_login], popping phone_login leaves user_login as the
                // current page.
                currentFragment = fragmentStack.peek();
                BnLog.d("LoginDialogFragment", "callback login page:" + currentFragment.getFragmentTag());
            } catch (Throwable e) {
                ToastUtils.show("系统错误，请重试。");
                BnLog.catchLog("LoginDialogFragment", "callback login page error", e);
                close();
            }
        }
    }

    @Override
    public void LoginResult(SqlDataEntity loginEntity, int resultCode, String message) {
        BnLog.d("LoginDialogFragment", "Login result:" + resultCode + "   " + message);
        // Only resultCode 1 saves the login data locally; the listener always receives code 0 with
        // the message, whatever resultCode was.
        if (resultCode == 1) {
            controller.saveLoginDataToNative(loginEntity, false);
        }
        // Setting state 2 before notifying means a later onDismiss will not report a cancel, since
        // that needs state 1.
        BnSdkStateManager.getInstance().setLoginState(2);
        if (dismissListener != null) {
            dismissListener.dismiss(loginEntity, 0, message);
        }
    }

    @Override
    public void fastEnterResult(SqlDataEntity loginEntity, int resultCode, String message) {
        BnLog.d("LoginDialogFragment", "fast login result:" + resultCode + "   " + message);
        // Unlike LoginResult, nothing is saved locally here; the state is set to 2 and the
        // listener gets code 0.
        BnSdkStateManager.getInstance().setLoginState(2);
        if (dismissListener != null) {
            dismissListener.dismiss(loginEntity, 0, message);
        }
    }


    public void setDismissListener(LoginDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void close() {
        // Delegates to the base dialog's onClose.
        onClose();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Only a dismissal while the state is still 1 counts as a cancel: the state is reset
            // to 0 and the listener gets a null entity with code 2.
            if (BnSdkStateManager.getInstance().getLoginState() == 1) {
                BnLog.d("LoginDialogFragment", "login cancel");
                BnSdkStateManager.getInstance().setLoginState(0);
                dismissListener.dismiss(null, 2, "登录取消");
            }
        }

    }
}
