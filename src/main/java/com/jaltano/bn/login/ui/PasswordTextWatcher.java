/*
 * Shows the password clear button only while the password field holds text. Only afterTextChanged
 * acts: it reads the field itself rather than the passed Editable, and uses GONE so the button
 * takes no space when empty.
 */
package com.jaltano.bn.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PasswordTextWatcher implements TextWatcher {
    private PhoneRegisterFragment fragment;
    PasswordTextWatcher(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.passwordEdit.getText().length() > 0) {
            fragment.clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearPasswordButton.setVisibility(View.GONE);
        }
    }
}
