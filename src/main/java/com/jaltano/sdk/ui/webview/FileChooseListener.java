package com.jaltano.sdk.ui.webview;

import android.webkit.ValueCallback;

/**
 * A file input in the page asks for a file of the given accept type; the answer goes to
 * valueCallback.
 */
public interface FileChooseListener {
    void getFile(String type, ValueCallback valueCallback);
}
