// Stand-in for Walle's reader of the channel block in the installed APK. No APK written by a
// Walle signing step runs here, so there is no block and the reader answers null.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    /**
     * Ignores the context; Walle's reader reads the channel block from that context's APK.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
