/*
 * Logs in with an account name and password typed by the user. init looks up the views, hides the
 * register link when the agreement manager says so, and prefills the fields through fillAccount.
 * It then wires back, close, forgot-password, register and login to the controller, each addressed
 * by this page's tag. The login button checks only for empty input and leaves the request and its
 * error display to loginFromUsername, which receives the prompt view. setLoginController must be
 * called before init, because fillAccount reads from the controller at once.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Account and password login, with links to forgot-password and account registration.
 */
public final class UsernameLoginFragment extends BaseFragment implements BnLoginBaseFragment {

    /**
     * Must be non-null by the time init runs.
     */
    LoginControlle loginController;
    EditText usernameEdit;
    EditText passwordEdit;
    /**
     * Passed to the controller so login errors can appear under the form as well as in a toast.
     */
    TextView promptText;

    public static UsernameLoginFragment newInstance() {
        UsernameLoginFragment fragment = new UsernameLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setLoginController(LoginControlle controller) {
        this.loginController = controller;
    }

    @Override
    protected int getLayoutId() {
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUsernameLogin4);
        } else if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUsernameLogin2);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUsernameLogin);
    }

    @Override
    protected void init() {
        super.init();
        ImageView backButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvBack));
        ImageView closeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        usernameEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtUsername));
        passwordEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtPassword));
        promptText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPrompt));
        TextView forgetText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvForget));
        TextView registerText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvReg));
        Button loginButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnLogin));

        // The link is only hidden; the listener below is still attached to it.
        if (AgreementManager.getInstance().isRegisterViewClosed()) {
            registerText.setVisibility(View.GONE);
        }
        // Runs before the listeners are set, so the fields already hold the prefilled values when
        // the page appears.
        fillAccount();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back uses an empty target with mode 1. The forward navigation below instead
                // names the target page and uses mode 0.
                loginController.showFragment(getFragmentTag(), "", 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.close();
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.showFragment(getFragmentTag(), "forgot_password", 0);
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.showFragment(getFragmentTag(), "username_reg", 0);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces around a password are
                // sent as typed.
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // For example, "  " as the account trims to empty and shows the prompt without
                // sending any request.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入帐号和密码");
                    ToastUtils.showTextViewPrompt(promptText, "请输入帐号和密码");
                    return;
                }
                // The empty string is the activate code here. Only the retry in fillAccount passes
                // a code the user entered.
                loginController.loginFromUsername(getFragmentTag(), username, password, "", promptText);
            }
        });
    }

    /**
     * After a password reset the new account and password are filled in (and the activate-code
     * dialog opens when the login after the reset asked for one); otherwise the account that failed
     * to log in by itself.
     */
    private void fillAccount() {
        // Checked first, so data from a password reset wins over the account that failed to log in
        // by itself.
        final SqlDataEntity forgotEntity = loginController.getForgotSqlEntity();
        if (forgotEntity != null) {
            usernameEdit.setText(forgotEntity.username);
            passwordEdit.setText(forgotEntity.password);
            // The entity is held in a final local, so the dialog callback below still has the
            // username and password after this call.
            loginController.initForgotSqlEntity();
            // With needActivateCode equal to 1, the dialog opens at once with the entity's msg,
            // and its dismiss retries the login with the entered code. Any other value only
            // prefills the fields.
            if (forgotEntity.needActivateCode == 1) {
                loginController.showActivateCodeFragment(forgotEntity.msg, new ActivateCodeDismissListener() {
                    @Override
                    public void dismiss(String activateCode) {
                        loginController.loginFromUsername(getFragmentTag(), forgotEntity.username, forgotEntity.password, activateCode, promptText);
                    }
                });
            }
        } else if (loginController.getUserSqlEntity() != null && !TextUtils.isEmpty(loginController.getUserSqlEntity().username)) {
            usernameEdit.setText(loginController.getUserSqlEntity().username);
        }
    }

    @Override
    public String getFragmentTag() {
        return "username_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }
}
