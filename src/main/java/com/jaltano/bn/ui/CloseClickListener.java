/*
 * Click handler bound to one BindingPhoneDialog: on click it first calls close() on the dialog's
 * dismissListener, if one is set, and only then calls the dialog's onClose().
 */
package com.jaltano.bn.ui;

import android.view.View;

/**
 * Close button of BindingPhoneDialog: tells the listener the dialog was closed without binding,
 * then closes it.
 */
final class CloseClickListener implements View.OnClickListener {

    private BindingPhoneDialog fragment;

    CloseClickListener(BindingPhoneDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.dismissListener != null) {
            fragment.dismissListener.close();
        }
        fragment.onClose();
    }
}
