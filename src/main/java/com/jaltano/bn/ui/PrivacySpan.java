/*
 * Clickable text span that opens the "privacy" document through the owning StartProtocolFragment,
 * shown in the configured protocol colour.
 */
package com.jaltano.bn.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIGameManager;

final class PrivacySpan extends ClickableSpan {

    private StartProtocolFragment fragment;

    PrivacySpan(StartProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) {
        BnLog.d("StartProtocolFragment", "onClick privacy");
        fragment.showAgreement("privacy");
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The base call applies the standard link styling first, so the colour set after it
        // replaces the link colour.
        super.updateDrawState(ds);
        ds.setColor(UIGameManager.protocolColor());
    }
}
