/*
 * The layout depends on the SDK UI type, and an area-code picker is wired only for type 2; every
 * other type sends an empty area code. Sending a code checks only that the phone is non-empty and
 * locks the button. On success a 60-second countdown on the main looper re-enables the button; on
 * failure it is re-enabled at once. Submit checks the phone, the code, both passwords, their match
 * and the password rule in that order, shows the first failure, and otherwise hands everything to
 * LoginControlle.replacePassword. setLoginController must be called before init, because every
 * button uses the controller.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Resets a password with the phone's SMS code, then logs in with the new password.
 */
public final class ForgotPasswordFragment extends BaseFragment implements BnLoginBaseFragment {

    LoginControlle loginController;
    EditText phoneEdit;
    EditText codeEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    Button codeButton;
    TextView promptText;
    /**
     * Stays null outside UI type 2, and getAreaCode reads that as no area code.
     */
    SelectAreaCodeView areaCodeView;
    /**
     * Seconds left before the send button unlocks; countdownRunnable lowers it once per tick.
     */
    int countdown;
    /**
     * Created on the first successful send and null until then, which onDestroyView checks.
     */
    Handler handler;

    public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setLoginController(LoginControlle controller) {
        this.loginController = controller;
    }

    @Override
    protected int getLayoutId() {
        // Type 4 has its own layout and types 2 and 5 share one; every other value, including an
        // unset type, gets the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentForgotPassword4);
        } else if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentForgotPassword2);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentForgotPassword);
    }

    @Override
    protected void init() {
        super.init();
        ImageView backButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvBack));
        ImageView closeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        phoneEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtPhone));
        codeEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtCode));
        codeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnCode));
        passwordEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtNewPassword));
        confirmPasswordEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtSuerPassword));
        promptText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPrompt));
        Button submitButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnNext));
        // The UI 2 and 5 layout has the area code picker; UI 5 uses no area code.
        if ("5".equals(UIManager.getSdkUiType())) {
            mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlAreaCodeContent)).setVisibility(View.GONE);
        } else if ("2".equals(UIManager.getSdkUiType())) {
            areaCodeView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAreaCode));
            areaCodeView.init(this, mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvPull)));
            mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlAreaCodeContent)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    areaCodeView.showView(v);
                }
            });
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 asks the controller to step back from this page; no target tag is
                // needed, so the tag argument is empty.
                loginController.showFragment(getFragmentTag(), "", 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.close();
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private String getAreaCode() {
        // Empty when no picker was set up, i.e. under every UI type but 2.
        return areaCodeView != null ? areaCodeView.getCode() : "";
    }

    final void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入正确的手机号码");
            ToastUtils.showTextViewPrompt(promptText, "请输入正确的手机号码");
            return;
        }
        // Locked before the request so repeated taps cannot send several codes; only a failed
        // result or the end of the countdown unlocks it.
        codeButton.setClickable(false);
        loginController.getVerifyFromForgot(phone, getAreaCode(), new ILoginView.VerifyCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 1) {
                    // Example: the button first reads "60s"; the tick after 1000 ms makes it 59
                    // and shows "59s", and the tick that reaches 0 shows the resend text instead
                    // of posting again.
                    countdown = 60;
                    codeButton.setText(countdown + "s");
                    // A fresh Handler is made for each successful send, but the runnable is one
                    // shared object, so onDestroyView can remove it by reference. The button stays
                    // locked during a countdown, so only one countdown runs at a time.
                    handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(countdownRunnable, 1000);
                } else {
                    codeButton.setText("重新发送");
                    codeButton.setClickable(true);
                    ToastUtils.showTextViewPrompt(promptText, "发送失败, " + msg);
                }
            }
        });
    }

    /**
     * Reposts itself every 1000 ms through handler while countdown stays positive; at zero it
     * stops and unlocks the button.
     */
    final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                codeButton.setText(countdown + "s");
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setText("重新发送");
                codeButton.setClickable(true);
            }
        }
    };

    final void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Passwords are not trimmed, so leading or trailing spaces count in the match check and in
        // the password rule.
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // Stays null unless a check fails; only the first failing check, in the order below, is
        // shown.
        String error = null;
        if (TextUtils.isEmpty(phone)) {
            error = "请输入手机号";
        } else if (TextUtils.isEmpty(code)) {
            error = "请输入验证码";
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            error = "请输入新密码";
        } else if (!password.equals(confirmPassword)) {
            error = "两次密码输入不一致";
        } else if (!StringUtils.isRealPassword(password)) {
            error = "密码只能为6-14位数字、英文和下划线。";
        }
        if (error != null) {
            ToastUtils.show(error);
            ToastUtils.showTextViewPrompt(promptText, error);
            return;
        }
        loginController.replacePassword(phone, code, getAreaCode(), password, promptText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops a pending tick so the runnable no longer updates the button of a view that is
            // gone.
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public String getFragmentTag() {
        // Must equal the tag the login dialog uses to route to this page.
        return "forgot_password";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Never consumes a key, so every key goes back to the dialog.
        return false;
    }
}
