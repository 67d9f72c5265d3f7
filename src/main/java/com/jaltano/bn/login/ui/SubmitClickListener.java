/*
 * Click handler for the submit button that validates the registration form and, if it passes, asks
 * the login controller to register by phone. The checks run in a fixed order and stop at the first
 * failure. Each failure shows a toast, and every failure except the password format also writes
 * the message to the prompt text.
 */
package com.jaltano.bn.login.ui;

import android.text.TextUtils;
import android.view.View;

import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

final class SubmitClickListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    SubmitClickListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        // Values are read untrimmed, so a phone made only of spaces passes the empty check here,
        // although the send-code path rejects it.
        String phone = fragment.phoneEdit.getText().toString();
        String code = fragment.codeEdit.getText().toString();
        String password = fragment.passwordEdit.getText().toString();
        String confirmPassword = fragment.confirmPasswordEdit.getText().toString();

        // The agreement is checked first, so an empty form with the box unchecked reports only the
        // agreement.
        if (!fragment.agreeCheckBox.isChecked()) {
            ToastUtils.show("请同意用户协议");
            ToastUtils.showTextViewPrompt(fragment.promptText, "请先同意用户协议");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            ToastUtils.showTextViewPrompt(fragment.promptText, "请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            ToastUtils.showTextViewPrompt(fragment.promptText, "请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.show("请输入密码");
            ToastUtils.showTextViewPrompt(fragment.promptText, "请输入密码");
            return;
        }

        // The comparison is exact, so "abc123" and "abc123 " count as different.
        if (!password.equals(confirmPassword)) {
            ToastUtils.show("两次密码输入不一致");
            ToastUtils.showTextViewPrompt(fragment.promptText, "两次密码输入不一致");
            return;
        }

        // The format rule lives in StringUtils.isRealPassword. Only the toast differs by UI type:
        // type 5 names 8-12 characters and other types name 6-14.
        if (!StringUtils.isRealPassword(password)) {
            if ("5".equals(UIManager.getSdkUiType())) {
                ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
            } else {
                ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
            }
            return;
        }

        // loginController is not null-checked here, so setLoginController must already have run.
        // The area code is empty when there is no picker.
        fragment.loginController.registerFromUsername("phone_reg", phone, password, "",
                fragment.areaCodeView != null ? fragment.areaCodeView.getCode() : "", code, fragment.promptText);
    }
}
