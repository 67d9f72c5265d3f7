/*
 * Click handler that calls the area-code view's showView with the fragment's area-code layout. It
 * is only bound for UI types 2 and 5, where both fields are set.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class AreaCodeClickListener implements View.OnClickListener {
    private PhoneRegisterFragment fragment;
    AreaCodeClickListener(PhoneRegisterFragment phoneRegisterFragment) {
        fragment = phoneRegisterFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.areaCodeView.showView(fragment.areaCodeLayout);
    }
}
