/*
 * Shows one of three agreement texts in a dialog with a tab for each text, a title, a scrollable
 * body and a close button. The tab to open first is stored before the dialog is built. init wires
 * every tab to showAgreement and then calls it once with that stored type. Each later tab click
 * goes through the same method, which swaps the title and text and recolors the tabs.
 */
package com.jaltano.bn.login.ui;

import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.UIManager;

/**
 * The agreements to read, one tab each (user agreement, privacy policy, children's privacy).
 */
public final class UserAgreementDialog extends BaseDialogFragment {

    /**
     * init reads this once to pick the first tab. showAgreement also writes it, so it always holds
     * the type last shown.
     */
    private String agreement = "agreement";
    private TextView titleText;
    private TextView contentText;
    private TextView[] tabs;
    /**
     * Parallel to the tabs array built in init: the view at index i shows TYPES[i]. Reordering one
     * without the other makes a tab open the wrong text.
     */
    private static final String[] TYPES = {"agreement", "privacy", "child"};

    public static UserAgreementDialog newInstance() {
        return new UserAgreementDialog();
    }

    public static UserAgreementDialog create() {
        return new UserAgreementDialog();
    }

    /**
     * The tab shown first: "agreement", "privacy" or "child".
     */
    public void setAgreement(String type) {
        // Only takes effect if called before init runs. After that, the shown tab changes only
        // through showAgreement.
        this.agreement = type;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentAgreement);
    }

    @Override
    protected void init() {
        super.init();
        titleText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));
        contentText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvContent));
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The confirm button is hidden, so the close icon is the only way out of the dialog.
        contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnSure)).setVisibility(View.GONE);
        tabs = new TextView[]{
                contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvService)),
                contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvHide)),
                contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvChild))};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own type rather than reading
            // the loop index later.
            final String type = TYPES[i];
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAgreement(type);
                }
            });
        }
        contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        showAgreement(agreement);
    }

    final void showAgreement(String type) {
        agreement = type;
        titleText.setText(ProtocolDialog.getTitle(type));
        contentText.setText(ProtocolDialog.readAgreement(getActivity(), type));
        // Resets the scroll so a newly chosen text starts at its top instead of where the previous
        // text was left.
        contentText.scrollTo(0, 0);
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab gets the first color when type matches an entry of TYPES. An unknown
            // type leaves all three tabs in the grey.
            tabs[i].setTextColor(TYPES[i].equals(type) ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
        }
    }
}
