/*
 * Single-method callback passing a payment result code and its message.
 */
package com.jaltano.sdk.callback;

/**
 * Payment result, BN_Constants.Buy codes (32 success, 33 fail, 34 cancel, 40 success without
 * report).
 */
public interface PayCallBack {
    void finish(int code, String msg);
}
