/*
 * One callback carrying the result code that the real-name dialog hands over.
 */
package com.jaltano.sdk.ui;

/**
 * Told when the real-name dialog closes, with the result the dialog reports (0, 1 or 2).
 */
public interface OnVerifynameDismissListener {
    void dismiss(int dialogType);
}
