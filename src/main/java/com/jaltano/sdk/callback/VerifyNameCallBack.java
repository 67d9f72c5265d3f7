/*
 * Single-method callback passing a verification code and message; its codes are not fixed here.
 */
package com.jaltano.sdk.callback;

/**
 * Real-name verification result of the channel SDK.
 */
public interface VerifyNameCallBack {
    void result(int code, String msg);
}
