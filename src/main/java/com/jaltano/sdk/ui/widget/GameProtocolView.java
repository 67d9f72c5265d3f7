/*
 * Builds the protocol dialog's content view in code: a translucent full-size frame with a centered
 * card. The card holds a title, a scrolling text area and an agree button that calls the
 * fragment's onClose. The card gets its real size from updateWindow, first in the constructor and
 * again whenever the owner calls it. The text is loaded only when the owner calls initData.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.GameProtocolDialogFragment;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

/**
 * Content of the game protocol dialog, built in code: a title, the protocol text from
 * yhsdk/config/yh_hide_protocol.txt in a scrolling area, and an agree button that closes the
 * dialog.
 */
public class GameProtocolView extends FrameLayout {
    /**
     * Kept only so the agree button can close the dialog it belongs to.
     */
    private final GameProtocolDialogFragment fragment;
    private final LinearLayout card;
    private final TextView contentText;

    public GameProtocolView(Context context, GameProtocolDialogFragment fragment) {
        super(context);
        this.fragment = fragment;
        setBackgroundColor(Color.parseColor("#80000000"));
        int pad = DisplayUtils.dp2px(context, 16);

        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("游戏协议");
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        contentText = new TextView(context);
        contentText.setTextColor(Color.parseColor("#444444"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setPadding(0, pad / 2, 0, pad / 2);
        scrollView.addView(contentText);
        card.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button agreeButton = new Button(context);
        // The button takes the resource id yhBtnRight, so code that looks up that id in the dialog
        // finds it.
        agreeButton.setId(UIManager.getID(context, BnR.ViewIds.yhBtnRight));
        agreeButton.setText("同意");
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setBackgroundColor(Color.parseColor("#2F7CF6"));
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameProtocolView.this.fragment.onClose();
            }
        });
        card.addView(agreeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The card is added before updateWindow runs, because updateWindow casts and changes the
        // FrameLayout.LayoutParams set here. The 0 by 0 size lasts only until that call.
        addView(card, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
        updateWindow();
    }

    /**
     * Fills in the protocol text.
     */
    public void initData() {
        // A null result shows as empty text.
        String content = SdkManager.getInstance().readAssetsTxt(getContext(), "yhsdk/config/yh_hide_protocol.txt");
        contentText.setText(content == null ? "" : content);
    }

    /**
     * Sizes the card to the current screen: 85% of the width (at most 420dp) and 80% of the
     * height (at most 360dp), so it fits in landscape and portrait.
     */
    public void updateWindow() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card.getLayoutParams();
        // At 1080 by 2340 pixels, with 420dp at 1260 and 360dp at 1080 pixels, portrait gives a
        // card of 918 by 1080. Turned to 2340 by 1080, the card becomes 1260 by 864.
        lp.width = Math.min((int) (dm.widthPixels * 0.85f), DisplayUtils.dp2px(getContext(), 420));
        lp.height = Math.min((int) (dm.heightPixels * 0.8f), DisplayUtils.dp2px(getContext(), 360));
        // setLayoutParams is needed for the new size to take effect on the next layout.
        card.setLayoutParams(lp);
    }
}
