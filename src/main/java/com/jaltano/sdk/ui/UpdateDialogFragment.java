/*
 * Shows the update notice at init from an InitEntity.Update that is set before the dialog is
 * shown. init builds a BnWebView inside the layout's web container, loads update.msg into it, and
 * wires the close icon and the update button. The page's close link also ends in onClose. Links in
 * the notice open a BnFullscreenWebDialog on top, and every dismissal destroys the WebView and
 * then calls the dismiss listener.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Update notice shown at init: update.msg as HTML, and an update button that hands update.link to
 * the system (browser or store), which downloads the new version. Closing it (close icon or Back)
 * goes to the dismiss listener, which goes on with init, or ends the game for a forced update
 * (update_type "1").
 */
public final class UpdateDialogFragment extends BaseDialogFragment implements BnWebView.OnHttpInterceptListener {

    private InitEntity.Update update;
    private BnWebView webView;
    private InitDismissListener dismissListener;

    public static UpdateDialogFragment newInstance() {
        Bundle args = new Bundle();
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" uses its own update layout and any other type uses the default one. init
        // looks up the close icon, update button and web container in whichever layout is chosen.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentUpdate4);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentUpdate);
    }

    @Override
    protected void init() {
        super.init();
        ImageView closeIcon = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        Button updateButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnUpdate));
        FrameLayout webContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlWeb));
        webView = new BnWebView(getActivity(), BnWebView.UPDATA);
        webView.setFragment(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        webView.setOnBnInterceptListener(new ClosePageListener(this::onClose));
        // A transparent WebView lets the dialog layout's background show behind the notice text.
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView.getWebView());
        // With no update or an empty msg, the web area stays blank while the buttons still work.
        if (null != update && !StringUtils.isEmpty(update.msg)) {
            webView.loadData(update.msg);
        }
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });
    }

    /**
     * The dialog stays open, so the player can tap again if the first attempt did not start.
     */
    private void openLink() {
        if (null == update || StringUtils.isEmpty(update.link)) {
            return;
        }
        try {
            // ACTION_VIEW leaves the choice of app to the system. When no app can open the link,
            // startActivity throws and the error is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.link));
            startActivity(intent);
        } catch (Throwable e) {
            BnLog.catchLog("UpdateDialogFragment", "open update link error", e);
        }
    }

    /**
     * Call this before the dialog is shown. init reads update once, so a later call changes only
     * what openLink uses.
     */
    public void setUpdate(InitEntity.Update update) {
        this.update = update;
    }

    /**
     * Set this before the dialog can be dismissed, since onDismiss reads the field at that moment.
     */
    public void setDismissListener(InitDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Links in the notice open in the full-screen web dialog.
     */
    @Override
    public void interceptHttp(String httpUrl) {
        try {
            BnFullscreenWebDialog fullDialog = BnFullscreenWebDialog.newInstance();
            fullDialog.setData(httpUrl);
            // The notice dialog stays open underneath, so closing the full-screen page returns to
            // it.
            fullDialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable e) {
            BnLog.catchLog("UpdateDialogFragment", "show fullscreen webview error", e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The WebView is destroyed first, so the listener runs after this dialog's page is gone.
        // The listener is called on every dismissal, whatever closed the dialog.
        if (null != webView && null != webView.getWebView()) {
            webView.getWebView().destroy();
        }
        if (null != dismissListener) {
            dismissListener.dismiss();
        }
    }
}
