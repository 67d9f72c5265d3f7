/*
 * Shows the exit-game confirmation dialog, with an advertising image when one is configured and
 * its local file path is known, otherwise a text hint. init reads exitAd and picPath to choose
 * between image and text; unless loadExitData ran before the view was created, both are null and
 * the text is shown. The left button reports a confirm to AdvertSDK with 1, closes the dialog and
 * calls the listener's exitGame; the right button only closes; tapping the image opens the ad's
 * url. init reports the exit view to AdvertSDK with 0.
 */
package com.jaltano.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;

public final class ExitGameDialogFragment extends BaseDialogFragment {
    private Button cancelButton;
    private Button confirmButton;
    private TextView fallbackText;
    private ImageView exitImage;
    InitEntity.ExitAd exitAd;
    /**
     * Local file path of the exit image; the image is shown only when this is non-empty.
     */
    private String picPath;
    /**
     * With no listener set, the confirm button does nothing beyond the AdvertSDK report, and the
     * dialog stays open.
     */
    onActionListener actionListener;

    @Override
    protected final int getStyleId() {
        // Uses the full-screen dialog style instead of the base dialog style.
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    public static ExitGameDialogFragment newInstance() {
        Bundle args = new Bundle();
        ExitGameDialogFragment fragment = new ExitGameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // SDK UI type "4" selects the alternate exit layout; any other value uses the default one.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentExitgame4);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentExitgame);
    }

    @Override
    protected final void init() {
        super.init();
        AdvertSDK.getInstance().openExitView(getActivity(), 0);
        this.exitImage = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvAdvertisement));
        this.fallbackText = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvHint));
        this.confirmButton = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnLeft));
        this.cancelButton = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnRight));
        // The image shows only when all hold: exitAd present, status "1", img non-empty and
        // picPath non-empty; for example status "1" with img set but an empty picPath still shows
        // the text hint.
        if (this.exitAd != null && "1".equals(this.exitAd.status) && !StringUtils.isEmpty(this.exitAd.img)) {
            if (!StringUtils.isEmpty(this.picPath)) {
                this.exitImage.setVisibility(View.VISIBLE);
                this.fallbackText.setVisibility(View.GONE);
                Uri uri = Uri.fromFile(new File(this.picPath));
                this.exitImage.setImageURI(uri);
            } else {
                this.exitImage.setVisibility(View.GONE);
                this.fallbackText.setVisibility(View.VISIBLE);
            }
        } else {
            this.exitImage.setVisibility(View.GONE);
            this.fallbackText.setVisibility(View.VISIBLE);
        }
        // The left button confirms and the right button cancels.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExitGameDialogFragment.this.onConfirmClick(view);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExitGameDialogFragment.this.onCancelClick(view);
            }
        });
        this.exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExitGameDialogFragment.this.onImageClick(view);
            }
        });
    }

    /**
     * Repeats the first steps of init: reports the exit view with 0 and looks up the four views.
     */
    private void bindViews() {
        AdvertSDK.getInstance().openExitView(getActivity(), 0);
        this.exitImage = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvAdvertisement));
        this.fallbackText = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvHint));
        this.confirmButton = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnLeft));
        this.cancelButton = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnRight));
    }

    /**
     * Same image-or-text choice as init; the views must already be bound by bindViews.
     */
    private void refreshImage() {
        if (this.exitAd != null && "1".equals(this.exitAd.status) && !StringUtils.isEmpty(this.exitAd.img)) {
            if (!StringUtils.isEmpty(this.picPath)) {
                this.exitImage.setVisibility(View.VISIBLE);
                this.fallbackText.setVisibility(View.GONE);
                Uri uri = Uri.fromFile(new File(this.picPath));
                this.exitImage.setImageURI(uri);
                return;
            }
            this.exitImage.setVisibility(View.GONE);
            this.fallbackText.setVisibility(View.VISIBLE);
            return;
        }
        this.exitImage.setVisibility(View.GONE);
        this.fallbackText.setVisibility(View.VISIBLE);
    }

    /**
     * Same listeners as init; needs the views bound first.
     */
    private void bindListeners() {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExitGameDialogFragment.this.onConfirmClick(view);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExitGameDialogFragment.this.onCancelClick(view);
            }
        });
        this.exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExitGameDialogFragment.this.onImageClick(view);
            }
        });
    }

    private void onConfirmClick(View v) {
        AdvertSDK.getInstance().openExitView(getActivity(), 1);
        confirmExit();
    }

    private void onCancelClick(View v) {
        onClose();
    }

    private void onImageClick(View v) {
        openExitUrl();
    }

    /**
     * The dialog is asked to close before the game is told to exit.
     */
    private void confirmExit() {
        if (this.actionListener != null) {
            onClose();
            this.actionListener.exitGame();
        }
    }

    private void openExitUrl() {
        // Does nothing without an ad or with an empty url; if no activity can view the url, the
        // exception is logged.
        if (this.exitAd != null && !StringUtils.isEmpty(this.exitAd.url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.exitAd.url));
                startActivity(intent);
            } catch (Throwable e) {
                BnLog.catchLog("ExitGameDialogFragment", "into browser error", e);
            }
        }
    }

    /**
     * Copies the exit ad and image path from the SDK's init data; must run before the view is
     * created for init to see them.
     */
    public final void loadExitData() {
        this.exitAd = BnSdkData.getInstance().getInitData().exit_ad;
        this.picPath = BnSdkData.getInstance().getExitGamePicPath();
    }

    public final void setActionListener(onActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface onActionListener {
        void exitGame();
    }
}
