/*
 * Two callbacks, one for each way the binding dialog can end.
 */
package com.jaltano.sdk.ui;

/**
 * Result of the phone binding dialog: finish when the binding is done, close when the user
 * closed the dialog without binding.
 */
public interface OnBindingPhoneDismissListener {
    void finish();

    void close();
}
