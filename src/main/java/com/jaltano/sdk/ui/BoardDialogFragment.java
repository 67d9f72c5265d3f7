/*
 * Shows a board's HTML message in a full-screen dialog through an embedded BnWebView, and acts on
 * requests raised by that page. The caller creates it with newInstance, hands over the board with
 * setBoard and may register a dismiss listener before showing it, because init reads the board
 * when the dialog is built. init binds the views and builds the web view with this fragment as its
 * intercept, HTTP and progress listener. It then loads board.msg, picks which close control is
 * visible from board_type, and for board_type "1" swallows the back key. Later, page callbacks
 * open links in a full-screen web dialog, load go requests in a hidden web view, or close the
 * dialog; onDismiss destroys the web view and then notifies the listener.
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
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the web view's listener for in-page commands, plain HTTP links and page progress, so
 * every callback below comes from the BnWebView built in init.
 */
public final class BoardDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener, BnWebView.OnHttpInterceptListener, BnWebView.OnProgressListener {

    /**
     * Set only through setBoard and read by init, the back-key handler and interceptClos; while it
     * is null, no message is loaded and the layout's own visibility is kept.
     */
    InitEntity.Board board;
    private BnWebView webView;
    private FrameLayout webContainer;
    private Button actionButton;
    private ImageView closeIcon;
    /**
     * Called from onDismiss after the web view is destroyed; when it is null, dismissal just skips
     * the notification.
     */
    private InitDismissListener dismissListener;

    /**
     * The arguments bundle stays empty, so the board lives only in the field set by setBoard.
     */
    public static BoardDialogFragment newInstance() {
        Bundle args = new Bundle();
        BoardDialogFragment fragment = new BoardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" selects the alternate board layout; both layouts are looked up for the same
        // view ids in init.
        if( "4".equals( UIManager.getSdkUiType() ) )
        {
            return UIManager.getLayout( getActivity(), BnR.LayoutRes.yhDialogFragmentBoard4 );
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentBoard);
    }

    /**
     * setBoard must run before this, since the loaded content, the visible close control and the
     * back-key rule all depend on board.
     */
    @Override
    protected void init() {
        super.init();
        // closeIcon is used without a null check, so it must exist in the layout; actionButton is
        // checked everywhere because a layout may omit it.
        closeIcon = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        actionButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnSure));
        webContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlWeb));
        // The web view is created in code and placed into the container frame rather than inflated
        // from the layout.
        webView = new BnWebView(getActivity(), BnWebView.BOARD);
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        webView.setOnProgressListener(this);
        // A transparent background lets the dialog's own background show behind the HTML.
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView.getWebView());
        //展示本地的webview界面
        if (null != board && !StringUtils.isEmpty(board.msg)) {
            webView.loadData(board.msg);
        }

        // For board_type "1", both the icon and the button are hidden. For any other type, the
        // icon shows only when the layout has no button; otherwise the button shows and the icon
        // is hidden. For example, type "2" with a button present gives icon GONE and button
        // VISIBLE.
        if (null != board) {
            if ("1".equals(board.board_type)) {
                closeIcon.setVisibility(View.GONE);
                if (null != actionButton) {
                    closeIcon.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                closeIcon.setVisibility(View.VISIBLE);
                if (null != actionButton) {
                    closeIcon.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Both controls go through the base class's onClose, so closing works the same from either
        // control.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        if (null != actionButton) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }

        // Returning true consumes the back press, but only on ACTION_DOWN for board_type "1";
        // every other key or type returns false and the dialog handles it normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //屏蔽公告拦截返回点击事件，用户强制阅读
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && null != board && "1".equals(board.board_type));
            }
        });
    }

    /**
     * Must be called before the dialog is shown; a later call does not refresh views already set
     * up in init.
     */
    public final void setBoard(InitEntity.Board board) {
        this.board = board;
    }

    /**
     * Performs the same three view lookups as the start of init.
     */
    private void bindViews() {
        closeIcon = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        actionButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnSure));
        webContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlWeb));
    }

    /**
     * Repeats the web view and control setup from init and needs the view fields to be bound and
     * getDialog() to be non-null first.
     */
    private void setupWebView() {
        webView = new BnWebView(getActivity(), BnWebView.BOARD);
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        webView.setOnProgressListener(this);
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView.getWebView());
        //展示本地的webview界面
        if (null != board && !StringUtils.isEmpty(board.msg)) {
            webView.loadData(board.msg);
        }

        if (null != board) {
            if ("1".equals(board.board_type)) {
                closeIcon.setVisibility(View.GONE);
                if (null != actionButton) {
                    closeIcon.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                closeIcon.setVisibility(View.VISIBLE);
                if (null != actionButton) {
                    closeIcon.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        if (null != actionButton) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //屏蔽公告拦截返回点击事件，用户强制阅读
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && null != board && "1".equals(board.board_type));
            }
        });
    }

    /**
     * Opens the link in a separate full-screen web dialog on the activity's fragment manager; any
     * Throwable, such as a null activity, is logged instead of crashing the board.
     */
    @Override
    public void interceptHttp(String httpUrl) {
        try {
            BnFullscreenWebDialog fullDialog = BnFullscreenWebDialog.newInstance();
            fullDialog.setData(httpUrl);
            fullDialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable e) {
            BnLog.catchLog("BoardDialogFragment", "into bnFullscreenWebDialog error", e);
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
     * Each call builds a new hidden BnWebView that is never added to a container and only issues
     * the request. When data is present, both values are URL-decoded as UTF-8 and data is sent as
     * the Referer header; for example, "a%20b" becomes "a b".
     */
    @Override
    public void interceptGo(String targetUrl, String data) {
        BnWebView targetWeb = new BnWebView(getActivity(), BnWebView.HIDE);
        targetWeb.setOnBnInterceptListener(this);
        targetWeb.setScrollShow(false);
        targetWeb.setOnHttpInterceptListener(this);

        if (!StringUtils.isEmpty(data)) {

            // A go request with data but no target URL does nothing.
            if (StringUtils.isEmpty(targetUrl)) {
                return;
            }
            try {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", URLDecoder.decode(data, "UTF-8"));
                targetWeb.getWebView().loadUrl(URLDecoder.decode(targetUrl, "UTF-8"), extraHeaders);

            } catch (Throwable e) {
                // A malformed percent escape makes decode throw; it is logged, and no page is
                // loaded.
                BnLog.catchLog(e);
            }
            return;
        }
        // Without data, only the decoded target URL is loaded, with no extra headers.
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
     * closeMode is ignored. For board_type "1", the FinishApplicationManager over and killGame
     * calls run before the dialog's own onClose.
     */
    @Override
    public void interceptClos(int closeMode) {
        if (null != board) {
            if ("1".equals(board.board_type)) {
                FinishApplicationManager.getInstance().over(1);
                FinishApplicationManager.getInstance().killGame(getActivity());
            }
        }
        onClose();
    }

    @Override
    public void interceptBindTel(int closeMode, String targetUrl) {

    }

    @Override
    public void interceptFromWM(String[] params) {

    }

    @Override
    public void onPageRealFinish(WebView webView) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != UIManager.getFonts(getActivity())) {
            webView.getWebView().loadUrl("javascript:(function() {var style = document.createElement('style');" +
                    "style.innerHTML = \"@font-face { font-family: 'MyFont'; " +
                    "src: url('file:///android_asset/bnsdk/config/res/fonts/JXPD-BOLD.TTF'); }" +
                    " body, * { font-family: 'MyFont' !important; }\";document.head.appendChild(style);})();");
        }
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
     * Destroys the web view before notifying the listener; the null checks cover a dismissal that
     * happens before init has built the web view.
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

    /**
     * Must be set before the dialog is dismissed to receive the dismiss() call.
     */
    public void setDismissListener(InitDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

}
