/*
 * Click handler that empties the password field. The resulting text change lets
 * PasswordTextWatcher hide this clear button again.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ClearPasswordListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    ClearPasswordListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.passwordEdit.setText("");
    }
}
