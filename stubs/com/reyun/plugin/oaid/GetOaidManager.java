// Stand-in for the Reyun OAID plugin: this device has no OAID provider, so every request fails
// (on the main looper) with no id.
package com.reyun.plugin.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GetOaidManager {
    private static final GetOaidManager INSTANCE = new GetOaidManager();

    public static GetOaidManager getInstance() {
        return INSTANCE;
    }

    public void doGetOaid(Context context, final OaidResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.doGetFailed("device does not support OAID");
            }
        });
    }
}
