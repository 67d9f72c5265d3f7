/*
 * One-method listener that signals the name-verification step has finished.
 */
package com.jaltano.sdk.verifyname;

public interface VerifyNameCallback {
    void onVerifyNameFinished();
}
