/*
 * Click handler for the protocol cancel button: closes the fragment, finishes its activity and
 * then kills the current process.
 */
package com.jaltano.bn.ui;

import android.view.View;

import com.jaltano.sdk.statistics.BnLog;

final class CancelClickListener implements View.OnClickListener {

    private StartProtocolFragment fragment;

    CancelClickListener(StartProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // If any step throws, for example when the fragment has no activity, the error is logged
        // and the later steps, including the process kill, are skipped.
        try {
            BnLog.d("StartProtocolFragment", "onClick cancel");
            fragment.onClose();
            fragment.getActivity().finish();
            int pid = android.os.Process.myPid();
            if (0 != pid) {
                android.os.Process.killProcess(pid);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

}
