/*
 * Shows a loading fragment on the activity passed to show, calls lazyShowDialog on it only if it
 * is still reported shown 500 ms later, and replaces it with a fresh fragment on dismiss. Both
 * show and dismiss key off showState, so a second show before a dismiss does nothing.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.statistics.BnLog;

/**
 * One process-wide instance wrapping a loading fragment, a new one after each dismiss. showState
 * is set by the fragment's show callback and cleared by dismiss or the fragment's dismiss callback.
 */
public class BnLoadingDialog implements BnLoadingDialogFragment.OnDialogActionListener {
    private boolean showState = false;
    public static BnLoadingDialog bnLoadingDialog;
    private BnLoadingDialogFragment bnLoadingDialogFragment;

    /**
     * Lazily creates the single instance with double-checked locking on the class.
     */
    public static BnLoadingDialog getInstance () {
        if (bnLoadingDialog == null) {
            synchronized (BnLoadingDialog.class) {
                if (bnLoadingDialog == null) {
                    bnLoadingDialog = new BnLoadingDialog();
                }
            }
        }
        return bnLoadingDialog;
    }

    private BnLoadingDialog(){
        bnLoadingDialogFragment = BnLoadingDialogFragment.newInstance();
        bnLoadingDialogFragment.setOnDialogActionListener(this);
    }

    /**
     * context must be an Activity, since it is cast to one to reach its fragment manager; a null
     * context returns without showing.
     */
    public void show(Context context, String text) {
        if (context == null) {
            return;
        }
        if (bnLoadingDialogFragment != null && !showState) {
            BnLog.d("BnLoadingDialog", "loading will show");
            bnLoadingDialogFragment.setText(text);
            bnLoadingDialogFragment.show(((Activity) context).getFragmentManager(), "loading_dialog");
            // The runnable reads the fragment field when it runs, so after an early dismiss it
            // targets the replacement fragment and skips it unless that one has reported shown.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (showState) {
                            BnLog.d("BnLoadingDialog", "show loading");
                            bnLoadingDialogFragment.lazyShowDialog();
                        }
                    } catch (Throwable th) {
                        BnLog.catchLog(th);
                    }
                }
            }, 500);
        }
    }

    public void dismiss() {
        BnLog.d("BnLoadingDialog", "loading will close " + (bnLoadingDialogFragment != null) + "   shownow:" + showState);
        if (bnLoadingDialogFragment != null && showState) {
            BnLog.d("BnLoadingDialog", "close loading");
            bnLoadingDialogFragment.dismissDialog();
            // The old fragment's dismiss callback comes later; a show before it takes a new fragment.
            bnLoadingDialogFragment.setOnDialogActionListener(null);
            bnLoadingDialogFragment = BnLoadingDialogFragment.newInstance();
            bnLoadingDialogFragment.setOnDialogActionListener(this);
            showState = false;
        }
    }

    /**
     * Updates the current fragment, which after a dismiss is the fresh replacement rather than the
     * one on screen.
     */
    public void setText (String text) {
        if (bnLoadingDialogFragment != null) {
            bnLoadingDialogFragment.setText(text);
        }
    }

    @Override
    public void onDialogShow() {
        showState = true;
    }

    @Override
    public void onDialogDismiss() {
        showState = false;
    }
}
