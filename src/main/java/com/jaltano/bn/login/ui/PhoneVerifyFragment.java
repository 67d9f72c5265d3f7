/*
 * The page reads the phone number from the controller's phone entity and sends a code as soon as
 * init runs, so the controller must be set and must already hold that entity. The send label is
 * locked during each request. After a success a 60-second countdown on the main looper unlocks it;
 * after a failure it unlocks at once. Login needs at least six characters after trimming, then
 * calls verifyFromPhone with login type "16" and the same SMS type used for sending.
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
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Second step of the phone login (UI 3): the SMS code goes to the number entered on the phone page
 * and logs in, registering the number when it has no account yet.
 */
public final class PhoneVerifyFragment extends BaseFragment implements BnLoginBaseFragment {

    private static final String LOGIN_TYPE = "16";
    /**
     * Passed to both sendMessage and verifyFromPhone, so sending and verifying name the same kind
     * of SMS.
     */
    private static final String SMS_TYPE = "smsreglogin";

    LoginControlle loginController;
    EditText codeEdit;
    TextView sendCodeText;
    TextView promptText;
    int countdown;
    Handler handler;

    public static PhoneVerifyFragment newInstance() {
        PhoneVerifyFragment fragment = new PhoneVerifyFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setLoginController(LoginControlle controller) {
        this.loginController = controller;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentPhoneVerify);
    }

    @Override
    protected void init() {
        super.init();
        ImageView backButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvBack));
        ImageView closeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        TextView phoneText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPhone));
        codeEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtVerify));
        sendCodeText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPhoneCode));
        promptText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPrompt));
        Button loginButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnNext));
        // getPhoneSqlEntity must return an entity here, because its phone field is read directly.
        phoneText.setText("验证码将发送至 " + loginController.getPhoneSqlEntity().phone);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.showFragment(getFragmentTag(), "", 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.close();
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                // Fewer than six characters is refused before any request; for example, "12345" is
                // rejected, while six or more characters pass unchanged.
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    ToastUtils.show("请输入完整的验证码");
                    ToastUtils.showTextViewPrompt(promptText, "请输入完整的验证码");
                    return;
                }
                // The fifth argument is always empty on this page; only the code varies between
                // calls.
                loginController.verifyFromPhone(getActivity(), LOGIN_TYPE, SMS_TYPE, code, "", promptText);
            }
        });
        // Sends a code right away when the page opens, so the label is locked from the start until
        // the first result arrives.
        sendCode();
    }

    final void sendCode() {
        // Locked before the request so taps while it runs cannot send again.
        sendCodeText.setClickable(false);
        loginController.sendMessage(getActivity(), SMS_TYPE, new ILoginView.SendMessageCallback() {
            @Override
            public void onResult(String smsType, int code, String msg) {
                if (code == 1) {
                    // Starts at 60 and shows "60s"; each tick subtracts one, so "1s" is the last
                    // number shown before the resend text, about 60 seconds later.
                    countdown = 60;
                    sendCodeText.setText(countdown + "s");
                    handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(countdownRunnable, 1000);
                } else {
                    sendCodeText.setText("重新发送");
                    sendCodeText.setClickable(true);
                    ToastUtils.showTextViewPrompt(promptText, "发送失败, " + msg);
                }
            }
        });
    }

    /**
     * Reposts itself every 1000 ms through handler while countdown is positive, then unlocks the
     * label.
     */
    final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                sendCodeText.setText(countdown + "s");
                handler.postDelayed(this, 1000);
            } else {
                sendCodeText.setText("重新发送");
                sendCodeText.setClickable(true);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // handler is null when no send has succeeded, which means nothing was ever posted.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public String getFragmentTag() {
        // The routing tag the login dialog uses for this page.
        return "phone_verify";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Never consumes a key.
        return false;
    }
}
