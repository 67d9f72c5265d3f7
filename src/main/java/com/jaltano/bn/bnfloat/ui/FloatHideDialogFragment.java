/*
 * Full-screen confirmation dialog that asks whether to hide the floating entry and reports the
 * choice through a callback. init wires a confirm button that sets hideConfirmed to true and a
 * close button that sets it to false, each dismissing the dialog, and starts a frame animation.
 * onDismiss then passes hideConfirmed to the listener, so a dismissal without a button press
 * reports false. The listener must be set before the dialog is dismissed to receive the result.
 */
package com.jaltano.bn.bnfloat.ui;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.UIManager;

public final class FloatHideDialogFragment extends BaseDialogFragment {

    /**
     * Starts false and is changed only by the two button handlers.
     */
    private boolean hideConfirmed = false;

    private FloatHideResult resultListener;

    public static FloatHideDialogFragment newInstance() {

        Bundle args = new Bundle();

        FloatHideDialogFragment fragment = new FloatHideDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface FloatHideResult {
        /**
         * 是否确认隐藏
         *
         * @param hide false 展示浮点
         *             true 隐藏浮点
         */
        void result(boolean hide);
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentFloathide);
    }

    @Override
    protected final void init() {
        super.init();
        ImageView gifImg = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvGif));
        Button closeBtn = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnClose));
        Button confirmBtn = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnDismiss));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConfirmed = true;
                dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConfirmed = false;
                dismiss();
            }
        });
        gifImg.setImageResource(UIManager.getDrawable
                (getActivity(), BnFloatIconUtils.getIdenHideName()));
        // The cast requires the drawable named by getIdenHideName to be an animation-list; any
        // other drawable type throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) gifImg.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected final int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no listener registered, the choice is dropped.
        if (null != resultListener) {
            resultListener.result(this.hideConfirmed);
        }
    }

    public final void setResultListener(FloatHideResult resultListener) {
        this.resultListener = resultListener;
    }
}
