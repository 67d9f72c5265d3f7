/*
 * Click handler that empties the confirm-password field. The resulting text change lets
 * ConfirmPasswordTextWatcher hide this same clear button.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ClearConfirmPasswordListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    ClearConfirmPasswordListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.confirmPasswordEdit.setText("");
    }
}
