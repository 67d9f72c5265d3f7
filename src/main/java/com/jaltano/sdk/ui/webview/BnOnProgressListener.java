/*
 * BnWebViewClient forwards start, finish and error. onPageRealFinish may come more than once,
 * since every progress report of 100 or more sends it.
 */
package com.jaltano.sdk.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page load progress reported by BnWebViewClient and BnWebChromeClient. onPageRealFinish comes
 * when the progress reaches 100, after onPageFinished.
 */
public interface BnOnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageRealFinish(WebView view);

    void onPageError(WebView view);
}
