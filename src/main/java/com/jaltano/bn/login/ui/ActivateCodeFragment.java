/*
 * The dialog shows an optional message above an input field. The caller sets the message and the
 * listener before showing it, because init reads them once when the view is built. Confirm trims
 * the input, refuses an empty code with a toast and stays open; otherwise it closes the dialog and
 * then passes the code to dismiss. Close shuts the dialog and calls cancel. Both paths skip the
 * listener when none was set.
 */
package com.jaltano.bn.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Asks for the activation code the server requires (needActivateCode 1). Confirm hands the code
 * to the listener so the same request runs again; close cancels.
 */
public final class ActivateCodeFragment extends BaseDialogFragment {

    /**
     * Empty by default, which keeps the layout's own text unless a message was set.
     */
    private String message = "";
    private ActivateCodeDismissListener dismissListener;

    public static ActivateCodeFragment newInstance() {
        ActivateCodeFragment fragment = new ActivateCodeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDismissListener(ActivateCodeDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentActivateCode);
    }

    @Override
    protected void init() {
        super.init();
        TextView messageText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvContent));
        final EditText codeEdit = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtCode));
        Button sureButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnSure));
        ImageView closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and keeps the dialog open.
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入激活码");
                    return;
                }
                BnLog.d("ActivateCodeFragment", "activate code entered");
                // The dialog closes before the listener runs, so the listener always finds this
                // dialog already dismissed.
                onClose();
                if (dismissListener != null) {
                    dismissListener.dismiss(code);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
                if (dismissListener != null) {
                    dismissListener.cancel();
                }
            }
        });
    }
}
