/*
 * A WebChromeClient with two optional listeners set after construction. Progress reports become
 * onPageRealFinish calls, and file inputs go to FileChooseListener with a single MIME type.
 */
package com.jaltano.sdk.ui.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports the real end of a page load (progress 100) and passes file inputs to the file chooser
 * listener.
 */
public class BnWebChromeClient extends WebChromeClient {
    private FileChooseListener fileChooseListener;
    private BnOnProgressListener onProgressListener;

    public BnWebChromeClient() {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Fires on every report of 100 or more, so one page load can bring several calls.
        if (newProgress >= 100 && onProgressListener != null) {
            onProgressListener.onPageRealFinish(view);
        }
    }

    /**
     * The first accept type of the input, or any file when it names none.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without a listener, the request is not taken.
        if (fileChooseListener == null) {
            return false;
        }
        String type = "*/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                && fileChooserParams.getAcceptTypes().length > 0 && !fileChooserParams.getAcceptTypes()[0].isEmpty()) {
            type = fileChooserParams.getAcceptTypes()[0];
        }
        // Returning true leaves the listener owing a call to filePathCallback, as the
        // WebChromeClient contract requires.
        fileChooseListener.getFile(type, filePathCallback);
        return true;
    }

    public void setBnWebFileChoseListener(FileChooseListener fileChooseListener) {
        this.fileChooseListener = fileChooseListener;
    }

    public void setBnOnProgressListener(BnOnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }
}
