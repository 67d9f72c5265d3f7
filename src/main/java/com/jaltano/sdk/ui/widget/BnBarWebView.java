/*
 * Builds a web page container: a title bar with back, refresh and close buttons, a content frame
 * holding a caller-supplied WebView, and an optional bottom button bar. The caller supplies a web
 * view through setAdapter, then adds getContentView() to its own layout. Navigation buttons act on
 * the current web view directly, while close, exit and the error panel's reload are forwarded to
 * the OnAcitonListener. When the web view comes wrapped in BnWebView and isEmptyView is set, its
 * progress callbacks drive an overlay panel that shows a loading spinner or an error message over
 * the page, and the title is set once loading ends.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnBarWebView {

    private Context context;
    private View barWebView;
    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivRefresh;
    private TextView tvTitle;
    private FrameLayout flBottom;
    //底部按钮栏
    private BnWebBottomView bnWebBottomView;

    private View emptyView;
    private TextView tvEmptyHide;
    private TextView tvEmptyReload;
    private ImageView ivEmptyPic;
    private ProgressBar pbEmptyLoad;

    private WebView mWebView;
    private BnWebView bnWebView;

    /**
     * Read only inside setAdapter, so setIsEmptyView must be called before setAdapter; changing it
     * afterwards has no effect until the next setAdapter.
     */
    private boolean isEmptyView = true;
    /**
     * Overlay load state: LOAD_ING after a page starts, LOAD_OVER after an error or timeout,
     * LOAD_NC otherwise. LOAD_OVER stops finish callbacks from hiding the error panel until the
     * next page start resets it.
     */
    private final static int LOAD_NC = 0;
    private final static int LOAD_ING = 1;
    private final static int LOAD_OVER = 2;
    private int loadState = LOAD_NC;

    /**
     * Receives close (title close button and bottom exit) and reload (error panel button); every
     * use checks it for null, so it may stay unset.
     */
    private OnAcitonListener onAcitonListener;

    public BnBarWebView(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView () {
        // Layouts and view ids are resolved at runtime through UIManager; inflating with a null
        // parent means layout params come from whatever parent this view is later added to.
        barWebView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.yhBarwebview), null);
        rlTitle = barWebView.findViewById(UIManager.getID(context, BnR.ViewIds.yhRlTitle));
        flContent = barWebView.findViewById(UIManager.getID(context, BnR.ViewIds.yhFlContent));
        ivBack = barWebView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvBack));
        ivClose = barWebView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvClose));
        ivRefresh = barWebView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvUpdate));
        tvTitle = barWebView.findViewById(UIManager.getID(context, BnR.ViewIds.yhTvTitle));
        flBottom = barWebView.findViewById(UIManager.getID(context, BnR.ViewIds.yhFlBottom));

        // The empty view is inflated once here and reused; setAdapter re-adds it to the content
        // frame each time.
        emptyView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.yhWebEmptyview), null);
        tvEmptyHide = emptyView.findViewById(UIManager.getID(context, BnR.ViewIds.yhTvEmptyHide));
        tvEmptyReload = emptyView.findViewById(UIManager.getID(context, BnR.ViewIds.yhTvEmptyReload));
        ivEmptyPic = emptyView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvEmptyPic));
        pbEmptyLoad = emptyView.findViewById(UIManager.getID(context, BnR.ViewIds.yhPbEmptyLoad));

        // The bottom bar is built inside flBottom and starts hidden; setBottomBarState(true)
        // reveals it.
        bnWebBottomView = new BnWebBottomView();
        bnWebBottomView.initView(context, flBottom);
        bnWebBottomView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        flBottom.addView(bnWebBottomView.getContentView());
        flBottom.setVisibility(View.GONE);
    }

    private void initListener() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAcitonListener != null) {
                    onAcitonListener.close();
                }
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView!=null) {
                    mWebView.reload();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.goBack();
                }
            }
        });

        // The error panel's reload goes to the listener rather than reloading mWebView, so without
        // a listener the button does nothing.
        tvEmptyReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAcitonListener != null) {
                    onAcitonListener.reload();
                }
            }
        });

        // Bottom bar back, forward and refresh act on whichever web view setAdapter last
        // installed; exit shares the close path.
        bnWebBottomView.setOnActionListener(new BnWebBottomView.OnActionListener() {
            @Override
            public void onBack() {
                if (mWebView != null) {
                    mWebView.goBack();
                }
            }

            @Override
            public void onForward() {
                if (mWebView != null) {
                    mWebView.goForward();
                }
            }

            @Override
            public void onUpdate() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }

            @Override
            public void onExit() {
                if (onAcitonListener != null) {
                    onAcitonListener.close();
                }
            }
        });

    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Replaces whatever the content frame held, including a previous empty view, then adds the
     * empty view above the page. With a plain WebView and no earlier BnWebView, addWebLoadListener
     * returns early, so the overlay stays hidden.
     */
    public void setAdapter(WebView webView) {
        mWebView = webView;
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.removeAllViews();
        flContent.addView(mWebView);
        addEmptyView();
    }

    /**
     * Keeps the BnWebView so its progress callbacks can drive the overlay, and shows its inner
     * WebView filling the content frame.
     */
    public void setAdapter(BnWebView webView) {
        bnWebView = webView;
        mWebView = bnWebView.getWebView();
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.removeAllViews();
        flContent.addView(mWebView);
        addEmptyView();
    }

    /**
     * Order matters: the empty view is added after the web view so it draws on top, and starts
     * GONE until a load begins.
     */
    private void addEmptyView() {
        if (isEmptyView) {
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            flContent.addView(emptyView);
            emptyView.setVisibility(View.GONE);
            addWebLoadListener();
        }
    }

    /**
     * Both references are needed: callbacks come from bnWebView, and mWebView must already be
     * installed in the frame.
     */
    private void addWebLoadListener() {

        if (bnWebView == null || mWebView == null) {
            return;
        }

        bnWebView.setOnProgressListener(new BnWebView.OnProgressListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the loading panel and moves out of LOAD_OVER, so a reload
                // after an error can hide the panel again.
                loadState = LOAD_ING;
                emptyView.setVisibility(View.VISIBLE);
                showEmptyLoad();
                if (bnWebView != null) {
                    //获取标题
                    if (bnWebView.getWebView().getTitle() != null) {
                        tvTitle.setText("");
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only resets the state; the panel is hidden by onPageRealFinish, not here. After
                // an error, LOAD_OVER is kept so the error panel stays.
                if (loadState != LOAD_OVER) {
                    loadState = LOAD_NC;
                }
            }

            @Override
            public void onPageRealFinish(WebView view) {
                // Example: start, then error, then real finish leaves the state at LOAD_OVER, so
                // this branch is skipped and the error panel remains; start then real finish alone
                // hides the panel and copies the page title into the bar.
                if (loadState != LOAD_OVER) {
                    loadState = LOAD_NC;
                    emptyView.setVisibility(View.GONE);
                    if (bnWebView != null) {
                        //获取标题
                        if (bnWebView.getWebView().getTitle() != null) {
                            tvTitle.setText(bnWebView.getWebView().getTitle());
                        }
                    }
                }
            }

            @Override
            public void onPageError(WebView view) {
                // Error and timeout end the same way: LOAD_OVER plus the error panel with its
                // reload button.
                loadState = LOAD_OVER;
                emptyView.setVisibility(View.VISIBLE);
                showEmptyError();
            }

            @Override
            public void onPageTimeOut() {
                loadState = LOAD_OVER;
                emptyView.setVisibility(View.VISIBLE);
                showEmptyError();
            }
        });

    }

    /**
     * Switches the panel to a loading message with a spinner, hiding the reload button and
     * picture.
     */
    public void showEmptyLoad () {
        tvEmptyHide.setText("网页正在加载中，请稍等。");
        tvEmptyReload.setVisibility(View.GONE);
        ivEmptyPic.setVisibility(View.GONE);
        pbEmptyLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the panel to a failure message with the picture and reload button, hiding the
     * spinner.
     */
    public void showEmptyError () {
        tvEmptyHide.setText("网页加载失败，请重试。");
        tvEmptyReload.setVisibility(View.VISIBLE);
        ivEmptyPic.setVisibility(View.VISIBLE);
        pbEmptyLoad.setVisibility(View.GONE);
    }

    public View getContentView() {
        return barWebView;
    }

    /**
     * Each of the setXxxState methods toggles one part between VISIBLE and GONE and ignores the
     * call if that view was not found in the layout.
     */
    public void setBarState(boolean isVisible) {
        if (rlTitle == null) {
            return;
        }
        rlTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setBottomBarState(boolean isVisible) {
        if (flBottom == null) {
            return;
        }
        flBottom.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    public void setBackState(boolean isVisible) {
        if (ivBack == null) {
            return;
        }
        ivBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitleState(boolean isVisible) {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setUpdateState(boolean isVisible) {
        if (ivRefresh == null) {
            return;
        }
        ivRefresh.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setCloseState(boolean isVisible) {
        if (ivClose == null) {
            return;
        }
        ivClose.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setIsEmptyView(boolean isEmptyView) {
        this.isEmptyView = isEmptyView;
    }

    /**
     * Unlike the state setters there is no null check here; a later real finish with a non-null
     * page title overwrites this text.
     */
    public void setTitle (String title) {
        tvTitle.setText(title);
    }

    public interface OnAcitonListener {

        void reload();

        void close();

    }

    public void setOnAcitonListener(OnAcitonListener onAcitonListener) {
        this.onAcitonListener = onAcitonListener;
    }

}
