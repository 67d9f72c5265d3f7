/*
 * Click handler for the send-code text. It hides the soft keyboard, rejects a phone field that is
 * blank after trimming, then hands the phone and area code to the login controller. For UI types 2
 * and 5 only, it also requests the registration SMS, and SendCodeCallback turns the result into a
 * countdown or a resend prompt.
 */
package com.jaltano.bn.login.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

final class SendCodeListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    SendCodeListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        // Keyboard errors are logged and ignored, so the send still goes ahead.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(fragment.phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        // Only emptiness is checked: "   " is rejected after trimming, but any non-blank text
        // passes, including letters.
        if (TextUtils.isEmpty(fragment.phoneEdit.getText().toString().trim())) {
            ToastUtils.show(fragment.getActivity(), "请输入正确的手机号码");
            ToastUtils.showTextViewPrompt(fragment.promptText, "请输入正确的手机号码");
            return;
        }

        // A missing controller produces a retry toast instead of a crash.
        if (fragment.loginController != null) {
            fragment.loginController.enterSendMessage(fragment.phoneEdit.getText().toString().trim(), fragment.areaCodeView != null ? fragment.areaCodeView.getCode() : "");
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                fragment.loginController.sendMessage(fragment.getActivity(), "smsreg", new SendCodeCallback(fragment));
            }
        } else {
            ToastUtils.show(fragment.getActivity(), "系统操作失败，请退出后重试。");
        }
    }
}
