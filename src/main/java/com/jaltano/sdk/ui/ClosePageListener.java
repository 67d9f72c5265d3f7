/*
 * Adapts a BnWebView page to a host that only needs closing: the host passes its close action in,
 * and every close request from the page runs it. All other page requests fall through empty
 * methods and do nothing.
 */
package com.jaltano.sdk.ui;

import com.jaltano.sdk.ui.widget.BnWebView;

/**
 * For a notice page that only closes: the page's close link (f23ed13e://pclose) runs the given close, as the
 * dialog's own close button does; the page's other requests are not taken.
 */
final class ClosePageListener implements BnWebView.OnBnInterceptListener {

    private final Runnable close;

    ClosePageListener(Runnable close) {
        this.close = close;
    }

    /**
     * The type is not looked at, so every kind of close request runs the same action.
     */
    @Override
    public void interceptClos(int type) {
        close.run();
    }

    @Override
    public void interceptFromWM(String[] urls) {
    }

    @Override
    public void interceptGo(String url, String postData) {
    }

    @Override
    public void interceptOpenView(String type, String url, String postData) {
    }

    @Override
    public void interceptChgpwd(String url) {
    }

    @Override
    public void interceptBindTel(int type, String telNum) {
    }

    @Override
    public void interceptRealName() {
    }

    @Override
    public void interceptLogout() {
    }
}
