/*
 * Single-method callback passing a code, a message and two strings of real-name data.
 */
package com.jaltano.sdk.callback;

/**
 * Tells the game the real-name data once a verification ended.
 */
public interface OnCpRealNameListener {
    void onResult(int code, String msg, String realName, String realId);
}
