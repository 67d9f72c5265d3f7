/*
 * Binds a phone number to the current account, or unbinds the number already bound, in two steps.
 * sendCode asks for an SMS code for the number and starts a 60-second countdown on the code
 * button, and submit then sends the number and code. Whether the page binds or unbinds is decided
 * once in init from the account's tel_num, and that choice picks the title, button text, SMS type
 * and operation type. On success, submit stores the new number, or an empty one after unbinding,
 * in the account and LoginSDK, and goes back through fragmentIntent.
 */
package com.jaltano.bn.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 绑定手机：手机号 + 短信验证码 (/account/sendCode, type bindtel) 提交 /account/opBind。
 * 帐号已绑定手机时为解绑（验证码发到已绑定的号码，type unbindtel）。完成后 fragmentIntent.back()。
 */
public final class BindPhoneFragment extends BaseFragment {

    private FragmentIntent fragmentIntent;
    private int type;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private TextView promptText;
    /**
     * Fixed in init and not changed afterwards, even after a successful bind or unbind.
     */
    private boolean unbind;
    /**
     * Seconds left before the code button can be pressed again. sendCode sets it, and only the
     * countdown runnable decrements it.
     */
    private int countdown;
    /**
     * Tied to the main looper, so the countdown runs on the UI thread and can update the button.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * @param type 1 在绑定手机弹窗 (BindingPhoneDialog) 中
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentFloatBinding);
    }

    @Override
    protected void init() {
        super.init();
        TextView titleText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvTitle));
        phoneEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtPhone));
        codeEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtCode));
        codeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnCode));
        promptText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPrompt));
        Button submitButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnNext));
        AccountInfoEntity account = BnSdkData.getInstance().getAccountInfo();
        // A null account, or one with an empty tel_num, means bind. A non-empty number means
        // unbind.
        unbind = account != null && !TextUtils.isEmpty(account.tel_num);
        if (unbind) {
            phoneEdit.setText(account.tel_num);
            // The bound number is shown and locked, so the code is requested for that number and
            // the same number is submitted.
            phoneEdit.setEnabled(false);
        }
        titleText.setText(unbind ? "解绑手机" : "绑定手机");
        submitButton.setText(unbind ? "解绑" : "绑定");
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

    private void showPrompt(String msg) {
        ToastUtils.show(msg);
        ToastUtils.showTextViewPrompt(promptText, msg);
    }

    final void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showPrompt("请输入正确的手机号码");
            return;
        }
        // Blocked until the request fails or the countdown ends, so a second code cannot be
        // requested in the meantime.
        codeButton.setClickable(false);
        // The SMS type follows the mode fixed in init.
        new LoginModel().sendMessage(phone, unbind ? BnConstant.UNBIND_TEL : BnConstant.BIND_TEL, new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int code, String message) {
                if (code == 1) {
                    // The first tick is posted one second later. For example, the button reads
                    // 60s, then 59s after one second, and so on.
                    countdown = 60;
                    codeButton.setText(countdown + "s");
                    handler.postDelayed(countdownRunnable, 1000);
                } else {
                    // On failure the button is released at once, and the server message is
                    // appended to the prompt.
                    codeButton.setText("重新发送");
                    codeButton.setClickable(true);
                    showPrompt("发送失败, " + message);
                }
            }
        });
    }

    final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before testing. From 1 it reaches 0, restores the button and posts
            // nothing more, which ends the chain.
            countdown--;
            if (countdown > 0) {
                codeButton.setText(countdown + "s");
                // Reposts itself, so the next tick is pending for as long as the countdown runs.
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setText("重新发送");
                codeButton.setClickable(true);
            }
        }
    };

    final void submit() {
        final String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Only emptiness is checked here before the request.
        if (TextUtils.isEmpty(phone)) {
            showPrompt("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showPrompt("请输入验证码");
            return;
        }
        new UserInfoModel().opBindPhone(unbind ? BnConstant.PHONE_UNBIND : BnConstant.PHONE_BIND, phone, code, new UserInfoModel.ResultCallBack<Object>() {
            @Override
            public void finish(int code, String msg, Object data) {
                // UserInfoModel reports success only as 1. Any other code shows the message, or a
                // generic text when the message is empty.
                if (code != 1) {
                    showPrompt(TextUtils.isEmpty(msg) ? "操作失败" : msg);
                    return;
                }
                // After unbinding the number becomes an empty string, so reopening the page with
                // the same account starts in bind mode.
                String telNum = unbind ? "" : phone;
                if (BnSdkData.getInstance().getAccountInfo() != null) {
                    BnSdkData.getInstance().getAccountInfo().tel_num = telNum;
                }
                // The new number, empty after unbinding, is also passed to LoginSDK.
                LoginSDK.getInstance().updatePhone(telNum);
                ToastUtils.show(unbind ? "解绑成功" : "绑定成功");
                // Without a fragmentIntent the page stays open after the success toast.
                if (fragmentIntent != null) {
                    fragmentIntent.back();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending tick so it does not run against a destroyed view.
        handler.removeCallbacks(countdownRunnable);
    }
}
