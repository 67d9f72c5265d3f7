/*
 * Click handler that forwards a close tap to the fragment's login controller, so
 * setLoginController must already have run.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class CloseListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    CloseListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.loginController.close();
    }
}
