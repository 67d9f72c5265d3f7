/*
 * Opens the phone dialer with a number filled in, without placing the call.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltano.sdk.statistics.BnLog;

public class BnIntentUtils {

    /**
     * 打开拨号盘 with the number filled in.
     */
    public static void intentTel(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // NEW_TASK lets a context that is not an Activity, such as the application context,
            // start the dialer; any failure is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
