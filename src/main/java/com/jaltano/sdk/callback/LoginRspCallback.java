/*
 * Single-method callback giving a verification code and its message.
 */
package com.jaltano.sdk.callback;

/**
 * Login verification result: 7 success, 8 fail.
 */
public interface LoginRspCallback {
    void finish(int code, String msg);
}
