/*
 * Shows the web cashier. setContentView builds a BnWebView in buy mode inside a BnBarWebView and
 * loads the url given to setData, so setData and the result listener must be set before the view
 * is created. The web view reports back through interceptClos with a result type and through
 * interceptBuyAmount with an amount. answer lets only the first result reach the listener, and
 * onDismiss supplies 0 when none came.
 */
package com.jaltano.sdk.bnbuy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnWebView;

/**
 * Web cashier: the pay page in a BnWebView ("buy") under a title bar. The page ends the payment
 * with f23ed13e://pclose/<type>[/<amount>]; the type goes to OnBuyDialogResult as it is (0
 * cancelled, 1 paid, 2 failed, 3 paid without ad report, -3 ask the order state again) and the
 * amount to BnBuySDK. Closing the dialog without such a link answers 0. Payment app links in the
 * page are opened by BnWebView itself.
 */
public class BnH5BDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener, BnWebView.OnBuyInterceptListener {

    public interface OnBuyDialogResult {
        void onResult(int i);
    }

    private String url;
    private OnBuyDialogResult onBuyDialogResult;
    private BnWebView webView;
    /**
     * Set by the first answer and never cleared, so each dialog instance reports one result at
     * most.
     */
    private boolean answered;

    public static BnH5BDialogFragment newInstance() {
        Bundle args = new Bundle();
        BnH5BDialogFragment fragment = new BnH5BDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setData(String url) {
        this.url = url;
    }

    public void setOnBuyDialogResult(OnBuyDialogResult onBuyDialogResult) {
        this.onBuyDialogResult = onBuyDialogResult;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean isGetLayoutId() {
        return false;
    }

    @Override
    protected View setContentView() {
        webView = new BnWebView(getActivity(), BnWebView.BUY);
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setOnBuyInterceptListener(this);
        BnBarWebView barWebView = new BnBarWebView(getActivity());
        barWebView.setAdapter(webView);
        barWebView.setOnAcitonListener(new BnBarWebView.OnAcitonListener() {
            @Override
            public void reload() {
                // Loads the same url again and does not reset answered.
                webView.getWebView().loadUrl(url);
            }

            @Override
            public void close() {
                onClose();
            }
        });
        BnLog.d("BnH5BDialogFragment", "load buy page: " + url);
        webView.getWebView().loadUrl(url);
        return barWebView.getContentView();
    }

    private void answer(int i) {
        if (answered) {
            return;
        }
        // Marked before the listener runs, so a dismiss that follows cannot answer again; for
        // example, type 1 answers 1 and the later answer(0) from onDismiss is dropped.
        answered = true;
        if (onBuyDialogResult != null) {
            onBuyDialogResult.onResult(i);
        }
    }

    @Override
    public void interceptClos(int type) {
        answer(type);
        onClose();
    }

    @Override
    public void interceptBuyAmount(String price) {
        try {
            // intValue truncates toward zero, so "12.9" stores 12 and "600" stores 600. Null or
            // non-numeric text throws, is logged, and leaves the amount as it was, -1 unless
            // already set in this payment.
            BnBuySDK.getInstance().setmAmount(Double.valueOf(price).intValue());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // webView is null when the view was never created; the WebView is destroyed before the
        // result goes out.
        if (webView != null) {
            webView.getWebView().destroy();
        }
        // A dismiss without an earlier result answers 0, which BnBuySDK maps to 34.
        answer(0);
    }

    // A pay page has no links of the kinds below.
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
