/*
 * A single callback with no arguments; the caller decides what comes next.
 */
package com.jaltano.sdk.ui;

/**
 * Told when an init-time or prompt dialog (update, board, error) has been dismissed, so the
 * caller can go on with its flow.
 */
public interface InitDismissListener {
    void dismiss();
}
