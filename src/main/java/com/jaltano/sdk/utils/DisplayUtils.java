/*
 * Converts dp to pixels by delegating to UIManager.dip2px.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return UIManager.dip2px(context, dp);
    }
}
