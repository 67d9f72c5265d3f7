/*
 * Click handler for the back button that asks the login controller to show the fragment tagged
 * phone_register, the tag this fragment reports, passing null and 1.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class SwitchFragmentListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    SwitchFragmentListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.loginController.showFragment("phone_register", null, 1);
    }
}
