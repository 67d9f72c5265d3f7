/*
 * Each login page implements this so the dialog can route by tag, host the page as a Fragment and
 * offer it key presses first.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.view.KeyEvent;

/**
 * A page of the login dialog.
 */
public interface BnLoginBaseFragment {

    /**
     * The tag the dialog routes by, e.g. "user_login".
     */
    String getFragmentTag();

    Fragment getMyFragment();

    /**
     * True when the page consumed the key itself.
     */
    boolean getInterceptKey(int keyCode, KeyEvent event);
}
