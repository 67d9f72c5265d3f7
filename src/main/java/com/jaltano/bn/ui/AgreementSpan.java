/*
 * Clickable text span that opens the "agreement" document through the owning StartProtocolFragment
 * and draws its text in the configured protocol colour.
 */
package com.jaltano.bn.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIGameManager;

final class AgreementSpan extends ClickableSpan {

    private StartProtocolFragment fragment;

    AgreementSpan(StartProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) {
        BnLog.d("StartProtocolFragment", "onClick agreement");
        fragment.showAgreement("agreement");
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The base call applies the standard link styling first, so the colour set after it
        // replaces the link colour.
        super.updateDrawState(ds);
        ds.setColor(UIGameManager.protocolColor());
    }

}
