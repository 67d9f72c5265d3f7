/*
 * Three no-argument hooks let a view follow a request's course without seeing its data.
 */
package com.jaltano.sdk.network;

/**
 * Told by BnHttpHelper when a request starts, succeeds or finally fails, for a view that shows the
 * request state.
 */
public interface HttpViewListener {
    void start();

    void success();

    void fail();
}
