/*
 * getInstance reuses the dialog only while it is attached. A request made while the dialog is on
 * screen gets that same object; any later request gets a fresh one with type "agreement" and no
 * callback. The caller sets the type and callback before showing it. init then picks the title,
 * reads the matching text from the bnsdk/config assets and makes the text scroll. Both buttons go
 * through finish, which closes the dialog first and then answers the callback, if one is set, with
 * a null message.
 */
package com.jaltano.bn.login.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.UIManager;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * One agreement ("agreement", "privacy" or "child") with a confirm button: confirm answers 1
 * (the page ticks its agreement box), close answers 0.
 */
public final class ProtocolDialog extends BaseDialogFragment {

    /**
     * Held statically so getInstance can hand back the dialog that is currently shown.
     */
    private static ProtocolDialog instance;

    /**
     * Any value other than "privacy" or "child" falls back to the user agreement's title and file.
     */
    private String type = "agreement";
    private ICallback callback;

    /**
     * The dialog on screen, or a new one when none is shown.
     */
    public static ProtocolDialog getInstance() {
        if (instance == null || !instance.isAdded()) {
            instance = new ProtocolDialog();
        }
        return instance;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentAgreement);
    }

    @Override
    protected void init() {
        super.init();
        TextView titleText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));
        TextView contentText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvContent));
        Button sureButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnSure));
        ImageView closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        // This container is hidden for every type, leaving only the title, the text and the
        // buttons.
        contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlContent)).setVisibility(View.GONE);
        titleText.setText(getTitle(type));
        contentText.setText(readAgreement(getActivity(), type));
        // Lets a long agreement scroll inside the TextView itself.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(0);
            }
        });
    }

    final void finish(int code) {
        // Closes before notifying, so the callback always runs after the dialog is dismissed; a
        // null callback is skipped.
        onClose();
        if (callback != null) {
            callback.onFinished(code, null);
        }
    }

    /**
     * Unknown types, including null, get the user agreement title, because the equals calls are
     * made on the literals.
     */
    static String getTitle(String type) {
        if ("privacy".equals(type)) {
            return "隐私政策";
        } else if ("child".equals(type)) {
            return "儿童隐私政策";
        }
        return "用户协议";
    }

    /**
     * The agreement text shipped in the assets: bn_service.txt, bn_hide.txt (privacy) or
     * bn_child.txt.
     */
    static String readAgreement(Context context, String type) {
        // Used for "agreement" and for every unrecognised type.
        String file = "bn_service.txt";
        if ("privacy".equals(type)) {
            file = "bn_hide.txt";
        } else if ("child".equals(type)) {
            file = "bn_child.txt";
        }
        // The path is relative to the assets root; what a missing file yields is up to
        // AssetsUtils.getFile.
        return AssetsUtils.getFile(context, "bnsdk/config/" + file);
    }
}
