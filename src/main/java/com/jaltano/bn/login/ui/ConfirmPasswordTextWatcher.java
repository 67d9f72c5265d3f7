/*
 * Shows the confirm-password clear button only while that field holds text. Only afterTextChanged
 * acts: it reads the field itself rather than the passed Editable, and uses GONE so the button
 * takes no layout space when the field is empty.
 */
package com.jaltano.bn.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ConfirmPasswordTextWatcher implements TextWatcher {
    private PhoneRegisterFragment fragment;
    ConfirmPasswordTextWatcher(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.confirmPasswordEdit.getText().length() > 0) {
            fragment.clearConfirmPasswordButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearConfirmPasswordButton.setVisibility(View.GONE);
        }
    }
}
