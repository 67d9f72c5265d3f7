/*
 * Decides, for each navigation, whether the WebView loads it or a listener takes it; returning
 * true keeps the page from loading the link. The scheme is lowercased and tested in a fixed order:
 * SDK action, http(s) with a file check, schemes left to the WebView, tel, the one external app
 * scheme, then anything else. The file endings come from a resource array read once in the
 * constructor. Page progress and errors are forwarded to BnOnProgressListener.
 */
package com.jaltano.sdk.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

import java.util.Locale;

/**
 * Sorts the links a page navigates to: SDK actions (f23ed13e://), tel:, the chat app's scheme,
 * http(s) pages and files, and other apps' schemes, each to its listener. Any listener may be
 * null, and then that kind of link is left to the WebView.
 */
public class BnWebViewClient extends WebViewClient {
    private static final String SDK_SCHEME = "f23ed13e";

    private HttpInterceptListener httpInterceptListener;
    private ExternalInterceptListener externalInterceptListener;
    private SchemeInterceptListener schemeInterceptListener;
    private BnOnProgressListener onProgressListener;
    private FileChooseListener fileChooseListener;
    /**
     * Starts empty so that isFileUrl finds no file link when the resource lookup in the
     * constructor fails.
     */
    private String[] fileEndings = new String[0];

    public BnWebViewClient(Context context) {
        try {
            fileEndings = context.getResources().getStringArray(UIManager.getArray(context, BnR.FileEndings.yhFileEndings));
        } catch (Throwable e) {
            BnLog.d("BnWebViewClient", "no file endings: " + e.getMessage());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both forms of the callback end in the String version, so routing does not depend on
        // which one the platform calls.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // A link without a scheme gets "" here, so the comparisons below never meet null.
        scheme = scheme == null ? "" : scheme.toLowerCase(Locale.ROOT);
        if (SDK_SCHEME.equals(scheme)) {
            if (schemeInterceptListener instanceof InterceptResultListener) {
                ((InterceptResultListener) schemeInterceptListener).interceptResult(url.split("://|/"));
            }
            return true;
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            if (httpInterceptListener == null) {
                return false;
            }
            // File links are taken before httpInterceptResult is asked, but only when a listener
            // exists. With no listener, the WebView loads them like any other page.
            if (isFileUrl(url)) {
                httpInterceptListener.httpFileEndResult(url);
                return true;
            }
            return httpInterceptListener.httpInterceptResult(url);
        }
        // These schemes stay with the WebView, so they never reach the tel, external or catch-all
        // branches below.
        if ("about".equals(scheme) || "file".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        if ("tel".equals(scheme)) {
            if (schemeInterceptListener == null) {
                return false;
            }
            schemeInterceptListener.telInterceptResult(url);
            return true;
        }
        if (scheme.equals(BnConstant.WXXN)) {
            if (externalInterceptListener == null) {
                return false;
            }
            externalInterceptListener.externalInterceptResult(scheme, url);
            return true;
        }
        // When a listener is set, every remaining scheme goes to otherInterceptResult and the page
        // does not load it.
        if (schemeInterceptListener == null) {
            return false;
        }
        schemeInterceptListener.otherInterceptResult(url);
        return true;
    }

    /**
     * A link whose path ends with one of the yh_file_endings entries, such as ".apk".
     */
    private boolean isFileUrl(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String ending : fileEndings) {
            // Empty entries are skipped, since every path ends with the empty string and would
            // count as a file.
            if (!TextUtils.isEmpty(ending) && path.endsWith(ending.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    /**
     * The platform calls this form only for the main frame, so a failed image or script does not
     * turn the whole page into an error.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        BnLog.d("BnWebViewClient", "page error: " + errorCode + " " + description + " " + failingUrl);
        if (onProgressListener != null) {
            onProgressListener.onPageError(view);
        }
    }

    public void setHttpInterceptListener(HttpInterceptListener httpInterceptListener) {
        this.httpInterceptListener = httpInterceptListener;
    }

    public void setExternalInterceptListener(ExternalInterceptListener externalInterceptListener) {
        this.externalInterceptListener = externalInterceptListener;
    }

    public void setSchemeInterceptListener(SchemeInterceptListener schemeInterceptListener) {
        this.schemeInterceptListener = schemeInterceptListener;
    }

    public void setOnProgressListener(BnOnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Kept with the other listeners; the file inputs themselves reach BnWebChromeClient.
     */
    public void setFileChooseListener(FileChooseListener fileChooseListener) {
        this.fileChooseListener = fileChooseListener;
    }
}
