/*
 * Collects an account name, a password, the repeated password and agreement consent, and sends a
 * registration through the login controller. init binds the agreement links to the check box and
 * text, then wires back, close and submit. submit runs local checks in a fixed order and stops at
 * the first failure, showing a toast and the same text in the prompt view. onResume reattaches the
 * SDK check-box listener each time the page comes back.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Registers an account with a user name and password; the agreement box must be ticked.
 */
public final class UsernameRegisterFragment extends BaseFragment implements BnLoginBaseFragment {

    LoginControlle loginController;
    EditText usernameEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    CheckBox agreeCheckBox;
    TextView promptText;

    public static UsernameRegisterFragment newInstance() {
        UsernameRegisterFragment fragment = new UsernameRegisterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setLoginController(LoginControlle controller) {
        this.loginController = controller;
    }

    @Override
    protected int getLayoutId() {
        // Only UI type "4" has its own layout here; "2" and "5" use the default one.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUsernameReg4);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUsernameReg);
    }

    @Override
    protected void init() {
        super.init();
        ImageView backButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvBack));
        ImageView closeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        usernameEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtUsername));
        passwordEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtPassword));
        confirmPasswordEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtPassword2));
        agreeCheckBox = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnCb));
        TextView agreementText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAgreement));
        promptText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPrompt));
        Button submitButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnNext));
        // Must run after agreeCheckBox and agreementText are found, since it is given both views.
        AgreementManager.getInstance().bindAgreementLinks(getActivity(), agreeCheckBox, agreementText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back navigation as the login page: an empty target with mode 1.
                loginController.showFragment(getFragmentTag(), "", 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.close();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    final void submit() {
        // Only the account is trimmed; both passwords are compared exactly as typed.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String error = null;
        // The order decides which message wins. An unticked box with every field empty reports the
        // agreement, not the missing account. A password typed the same way twice reaches the
        // StringUtils check only after the match test passes.
        if (!agreeCheckBox.isChecked()) {
            error = "请先同意用户协议";
        } else if (TextUtils.isEmpty(username)) {
            error = "请输入帐号";
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            error = "请输入密码";
        } else if (!password.equals(confirmPassword)) {
            error = "两次密码输入不一致";
        } else if (!StringUtils.isRealPassword(password)) {
            error = "密码只能为6-14位数字、英文和下划线。";
        }
        // null means every check passed; any message stops here without a request.
        if (error != null) {
            ToastUtils.show(error);
            ToastUtils.showTextViewPrompt(promptText, error);
            return;
        }
        // The three empty strings are passed as is. Results and errors are shown by the controller
        // through promptText.
        loginController.registerFromUsername(getFragmentTag(), username, password, "", "", "", promptText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instanceof guard lets a layout use a plain CheckBox; only a BnCheckBox gets its
        // listener reset.
        if (agreeCheckBox instanceof BnCheckBox) {
            ((BnCheckBox) agreeCheckBox).setSdkOnCheckedChangeListener();
        }
    }

    @Override
    public String getFragmentTag() {
        return "username_reg";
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
