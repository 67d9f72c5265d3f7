/*
 * BnWebViewClient passes both kinds of link whole, scheme included, and does not let the page load
 * them afterwards.
 */
package com.jaltano.sdk.ui.webview;

/**
 * Non-web links: tel: numbers and any other scheme. A listener that also implements
 * InterceptResultListener gets the SDK action links too.
 */
public interface SchemeInterceptListener {
    void telInterceptResult(String tel);

    void otherInterceptResult(String url);
}
