// Stand-in for TapTap's in-app update check. There is no newer version on a TapTap store here,
// so no prompt is shown and the callback (called only when a shown prompt is cancelled) is not.
package com.taptap.sdk.update;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapUpdate {
    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        if (!TapTapSdk.isInitialized()) {
            throw new IllegalStateException("TapTapSdk not initialized");
        }
        Log.d("TapTapUpdate", "updateGame: no newer version");
    }
}
