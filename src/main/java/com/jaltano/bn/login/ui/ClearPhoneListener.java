/*
 * Click handler that empties the phone field. The resulting text change makes PhoneTextWatcher
 * hide this clear button.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ClearPhoneListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    ClearPhoneListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.phoneEdit.setText("");
    }
}
