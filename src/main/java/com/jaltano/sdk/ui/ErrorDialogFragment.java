/*
 * Shows an error or prompt message as HTML inside a full-screen dialog through an embedded
 * BnWebView. The caller sets the message, which gains a trailing "。", and the prompt type before
 * showing the dialog. init then adapts the title bar and sizes to the prompt type, loads the
 * message, wires the close button and consumes every back-key press, so the dialog closes only
 * through the button or the page. Page callbacks open HTTP links in a full-screen web dialog, load
 * go requests in a hidden web view, or close the dialog, and a completed page gets a bundled font
 * injected. On dismissal, the web view is destroyed and the dismiss listener is notified.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered in init as the web view's listener for in-page commands, HTTP links and page
 * progress.
 */
public final class ErrorDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener, BnWebView.OnHttpInterceptListener, BnWebView.OnProgressListener {

    private BnWebView webView;
    private FrameLayout webContainer;
    private Button closeButton;
    private RelativeLayout contentLayout;
    private RelativeLayout promptLayout;
    private TextView titleText;
    /**
     * Holds the text passed to setMessage, which always ends with "。" once set; init loads it as
     * HTML.
     */
    private String message;
    /**
     * "rnPrompt" gives a compact layout with no title bar, "prompt" sets the title text, and any
     * other value, including null, leaves the layout as inflated.
     */
    private String promptType;
    private InitDismissListener dismissListener;

    /**
     * The arguments bundle is empty; the message and prompt type travel only through their
     * setters.
     */
    public static ErrorDialogFragment newInstance() {
        Bundle args = new Bundle();
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" picks the alternate layout; init looks up all five view ids without null
        // checks, so both layouts must contain them.
        if( "4".equals( UIManager.getSdkUiType() ) )
        {
            return UIManager.getLayout( getActivity(), BnR.LayoutRes.yhDialogFragmentLoginerror4 );
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentLoginerror);
    }

    /**
     * Appends "。" unless the message already ends with it: "登录失败" becomes "登录失败。", while "失败。"
     * stays as it is. A null message throws NullPointerException at endsWith.
     */
    public final void setMessage(String message) {
        if (!message.endsWith("。")) {
            message += "。";
        }
        this.message = message;
    }

    public final void setPromptType(String promptType) {
        this.promptType = promptType;
    }

    /**
     * setMessage and setPromptType must run first, because this is the only place that reads them.
     */
    @Override
    protected final void init() {
        super.init();
        contentLayout = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlContent));
        promptLayout = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhRlTitle));
        titleText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));
        closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnClose));
        webContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlWeb));

        // The compact "rnPrompt" form hides the title bar, fixes the content height at 300dp
        // converted to pixels, and gives the web frame 10dp of top and bottom padding.
        if ("rnPrompt".equals(promptType)) {
            promptLayout.setVisibility(View.GONE);
            contentLayout.getLayoutParams().height = DisplayUtils.dp2px(getActivity(), 300);
            webContainer.setPadding(0, DisplayUtils.dp2px(getActivity(), 10), 0, DisplayUtils.dp2px(getActivity(), 10));
        } else if ("prompt".equals(promptType)) {
            // A plain "prompt" keeps the title bar and sets its text to "提示" ("notice").
            titleText.setText("提示");
        }
        // Unlike the board dialog, this web view uses LOGIN_ERROR mode and keeps the default
        // scroll setting.
        webView = new BnWebView(getActivity(), BnWebView.LOGIN_ERROR);
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setOnHttpInterceptListener(this);
        webView.setOnProgressListener(this);
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView.getWebView());
        //展示本地的webview界面
        if (!StringUtils.isEmpty(message)) {
            webView.loadData(message);
        } else {
            BnLog.d("BnErrorDialogFragment", "is not data, can not show webview content");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // The back-key down event is consumed for every prompt type, so back never dismisses this
        // dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
            }
        });
    }

    /**
     * Repeats init's view lookups and prompt-type layout changes.
     */
    private void bindViews() {
        contentLayout = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlContent));
        promptLayout = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhRlTitle));
        titleText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));
        closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnClose));
        webContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlWeb));

        if ("rnPrompt".equals(promptType)) {
            promptLayout.setVisibility(View.GONE);
            contentLayout.getLayoutParams().height = DisplayUtils.dp2px(getActivity(), 300);
            webContainer.setPadding(0, DisplayUtils.dp2px(getActivity(), 10), 0, DisplayUtils.dp2px(getActivity(), 10));
        } else if ("prompt".equals(promptType)) {
            titleText.setText("提示");
        }
    }

    /**
     * Repeats init's web view setup and handlers, and expects webContainer and closeButton to be
     * bound already.
     */
    private void setupWebView() {
        webView = new BnWebView(getActivity(), BnWebView.LOGIN_ERROR);
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setOnHttpInterceptListener(this);
        webView.setOnProgressListener(this);
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView.getWebView());
        //展示本地的webview界面
        if (!StringUtils.isEmpty(message)) {
            webView.loadData(message);
        } else {
            BnLog.d("BnErrorDialogFragment", "is not data, can not show webview content");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
            }
        });
    }

    /**
     * Page start, finish, error and timeout need no action here; font injection is done in
     * onPageRealFinish instead.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onPageError(WebView view) {

    }

    @Override
    public void onPageTimeOut() {

    }

    /**
     * The web view is destroyed first, then the listener runs; both steps are skipped when their
     * object is null.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != webView && null != webView.getWebView()) {
            webView.getWebView().destroy();
        }
        if (null != dismissListener) {
            dismissListener.dismiss();
        }
    }

    public void setDismissListener(InitDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    /**
     * Creating the dialog and setting its URL happen outside the try block, so only a failure in
     * show, such as a null activity, is caught and logged.
     */
    @Override
    public void interceptHttp(String httpUrl) {
        BnFullscreenWebDialog fullDialog = BnFullscreenWebDialog.newInstance();
        fullDialog.setData(httpUrl);
        try {
            fullDialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable e) {
            BnLog.catchLog("BnErrorDialogFragment", "show fullscreen webview error", e);
        }
    }

    @Override
    public void interceptOpenView(String url, String openType, String title) {
    }

    @Override
    public void interceptRealName() {
    }

    @Override
    public void interceptLogout() {
    }

    @Override
    public void interceptChgpwd(String targetUrl) {
    }

    /**
     * Each call builds a new hidden, unattached BnWebView. When data is present, it is URL-decoded
     * as UTF-8 and sent as the Referer header with the decoded target URL; for example, "a%20b"
     * becomes "a b". An empty target URL loads nothing.
     */
    @Override
    public void interceptGo(String targetUrl, String data) {
        BnWebView targetWeb = new BnWebView(getActivity(), BnWebView.HIDE);
        targetWeb.setOnBnInterceptListener(this);
        targetWeb.setScrollShow(false);
        targetWeb.setOnHttpInterceptListener(this);

        if (!StringUtils.isEmpty(data)) {

            if (StringUtils.isEmpty(targetUrl)) {
                return;
            }
            try {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", URLDecoder.decode(data, "UTF-8"));
                targetWeb.getWebView().loadUrl(URLDecoder.decode(targetUrl, "UTF-8"), extraHeaders);

            } catch (Throwable e) {
                // A malformed escape in either value makes decode throw; it is logged, and nothing
                // loads.
                BnLog.catchLog(e);
            }
            return;
        }
        if (StringUtils.isEmpty(targetUrl)) {
            return;
        }
        try {
            targetWeb.getWebView().loadUrl(URLDecoder.decode(targetUrl, "UTF-8"));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * closeMode is ignored; every close request from the page simply dismisses this dialog.
     */
    @Override
    public void interceptClos(int closeMode) {
        onClose();
    }

    @Override
    public void interceptBindTel(int closeMode, String targetUrl) {

    }

    @Override
    public void interceptFromWM(String[] params) {

    }

    @Override
    public void onPageRealFinish(WebView view) {
        if (null != UIManager.getFonts(getActivity())) {
            webView.getWebView().loadUrl("javascript:(function() {var style = document.createElement('style');" +
                    "style.innerHTML = \"@font-face { font-family: 'MyFont'; " +
                    "src: url('file:///android_asset/bnsdk/config/res/fonts/JXPD-BOLD.TTF'); }" +
                    " body, * { font-family: 'MyFont' !important; }\";document.head.appendChild(style);})();");
        }

    }
}
