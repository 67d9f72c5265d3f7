/*
 * Abstract, so callers must handle the entered code but may leave cancellation as a no-op.
 */
package com.jaltano.bn.login.ui;

/**
 * Result of the activate-code dialog: the entered code, or a cancel (which does nothing unless
 * overridden).
 */
public abstract class ActivateCodeDismissListener {

    public abstract void dismiss(String activateCode);

    public void cancel() {
    }
}
