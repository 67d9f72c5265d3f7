/*
 * Callback pair through which a fragment reports a numeric result code and its own dismissal.
 */
package com.jaltano.bn.ui;

public interface FragmentCallback {
    void onResult(int code);
    void onDismissed();
}
