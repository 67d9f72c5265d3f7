/*
 * Init result callback, with finishInit mapping channel-style codes onto result.
 */
package com.jaltano.sdk.callback;

/**
 * Init result: 64 success, 65 fail (BN_Constants.Init).
 */
public interface InitCallBack {
    void result(int code, String msg);

    /**
     * Channel form of the result, 0 success and any other code failure, as ChannelAdapter reports
     * it; handed on as 64 or 65.
     */
    default void finishInit(int code, String msg) {
        // For example, finishInit(0, "ok") calls result(64, "ok") and finishInit(-2, msg) calls
        // result(65, msg); msg is passed on unchanged.
        result(code == 0 ? 64 : 65, msg);
    }
}
