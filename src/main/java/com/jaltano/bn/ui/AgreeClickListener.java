/*
 * Click handler for the protocol agree button: saves acceptance under
 * StartProtocolFragment.SHOW_PROTOCOL_KEY, then closes the fragment.
 */
package com.jaltano.bn.ui;

import android.view.View;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.SharePreUtils;

final class AgreeClickListener implements View.OnClickListener {

    private StartProtocolFragment fragment;

    AgreeClickListener(StartProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BnLog.d("StartProtocolFragment", "onClick agree");
        // The flag is written before closing, so it is already set when onClose runs.
        SharePreUtils.putBoolean(StartProtocolFragment.SHOW_PROTOCOL_KEY, true);
        fragment.onClose();
    }

}
