/*
 * BnWebViewClient never asks httpInterceptResult about a link it has already matched as a file.
 */
package com.jaltano.sdk.ui.webview;

/**
 * http(s) links. httpInterceptResult returns true when the link is handled and the page must not
 * load it; links to downloadable files go to httpFileEndResult.
 */
public interface HttpInterceptListener {
    boolean httpInterceptResult(String url);

    void httpFileEndResult(String fileUrl);
}
