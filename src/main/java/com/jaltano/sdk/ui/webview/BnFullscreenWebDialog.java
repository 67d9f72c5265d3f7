/*
 * Opens one URL in a full-screen dialog. The caller sets the URL with setData before showing it,
 * and init wraps a BnWebView in a BnBarWebView so the bar's reload and close reach the page and
 * the dialog. Dismissing the dialog destroys the WebView.
 */
package com.jaltano.sdk.ui.webview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Shows one web page full screen under a title bar with back, refresh and close, and a loading or
 * error overlay (BnBarWebView). Links inside the page load in place.
 */
public final class BnFullscreenWebDialog extends BaseDialogFragment {

    private String url;
    private BnWebView webView;

    public static BnFullscreenWebDialog newInstance() {
        Bundle args = new Bundle();
        BnFullscreenWebDialog fragment = new BnFullscreenWebDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read only in init, so it must be set before show. An empty or null URL leaves the page blank
     * under the bar.
     */
    public void setData(String url) {
        this.url = url;
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentWebfullscreen);
    }

    @Override
    protected void init() {
        super.init();
        FrameLayout container = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlWeb));
        BnBarWebView barWebView = new BnBarWebView(getActivity());
        webView = new BnWebView(getActivity(), BnWebView.FULL_SCREEN);
        webView.setFragment(this);
        barWebView.setAdapter(webView);
        barWebView.setOnAcitonListener(new BnBarWebView.OnAcitonListener() {
            @Override
            public void reload() {
                // Reloads the page currently shown, which can differ from url after the user
                // follows links.
                webView.getWebView().reload();
            }

            @Override
            public void close() {
                onClose();
            }
        });
        container.addView(barWebView.getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!StringUtils.isEmpty(url)) {
            webView.getWebView().loadUrl(url);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // webView is null when init never ran.
        if (null != webView && null != webView.getWebView()) {
            webView.getWebView().destroy();
        }
    }
}
