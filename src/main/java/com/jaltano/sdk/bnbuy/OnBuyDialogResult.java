/*
 * Code-and-message result callback, distinct from the one-int interface of the same name nested in
 * BnH5BDialogFragment.
 */
package com.jaltano.sdk.bnbuy;

/**
 * Result of the native cashier: 32 paid, 40 paid without ad report, 33 failed, 34 closed.
 */
public interface OnBuyDialogResult {

    void onResult(int code, String msg);
}
