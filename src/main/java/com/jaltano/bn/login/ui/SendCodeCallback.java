/*
 * Applies the result of the registration SMS request to the fragment, clearing the sending flag
 * either way. Code 1 locks the send text at 60s and posts countdownRunnable to a new main-looper
 * handler one second later. Any other code restores the clickable resend label and shows the
 * returned message in the prompt text after a failure prefix.
 */
package com.jaltano.bn.login.ui;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.utils.ToastUtils;

final class SendCodeCallback implements ILoginView.SendMessageCallback {
    private PhoneRegisterFragment fragment;
    SendCodeCallback(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onResult(String content, int code, String message) {
        fragment.sending = false;
        if (1 == code) {
            fragment.sendCodeText.setClickable(false);
            fragment.sendCodeText.setText("60s");
            fragment.countdown = 60;
            fragment.handler = new Handler(Looper.getMainLooper());
            fragment.handler.postDelayed(fragment.countdownRunnable, 1000);
        } else {
            fragment.sendCodeText.setText("重新发送");
            fragment.sendCodeText.setClickable(true);
        }

        if (code != 1) {
            ToastUtils.showTextViewPrompt(fragment.promptText, "发送失败, " + message);
        }
    }
}
