/*
 * Single-method callback passing the real-name screen's code and message.
 */
package com.jaltano.sdk.callback;

/**
 * Real-name screen result: 0 error or cancelled, 1 verified, 2 already verified.
 */
public interface ShowRealNameCallBack {
    void result(int code, String msg);
}
