/*
 * urls[0] is the scheme as written in the link, not lowercased.
 */
package com.jaltano.sdk.ui.webview;

/**
 * An SDK action link (f23ed13e://action/arg/...), split on "://" and "/": urls[1] is the action.
 */
public interface InterceptResultListener {
    void interceptResult(String[] urls);
}
