/*
 * Implemented by dialogs that host child pages. back and onBackResult let a child return, with a
 * request code and data, and showFragment switches to a page by tag.
 */
package com.jaltano.sdk.ui;

import android.os.Bundle;

/**
 * Navigation requests from a child page to the dialog hosting it. The intent* requests open other
 * pages of the float window; hosts without such pages ignore them.
 */
public interface FragmentIntent {
    void back();

    void onBackResult(int requestCode, Bundle data);

    void showFragment(String tag);

    default void intentAccount() {
    }

    default void intentBindPhone() {
    }

    default void intentRealName() {
    }
}
