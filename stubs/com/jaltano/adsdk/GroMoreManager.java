// Stand-in for the optional GroMore ad aggregation module: init and onDestroy are accepted and
// logged; no ads are loaded and there is no network.
package com.jaltano.adsdk;

import android.app.Activity;
import android.util.Log;

public class GroMoreManager {
    private static final GroMoreManager INSTANCE = new GroMoreManager();

    public static GroMoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        Log.d("GroMoreManager", "init with " + activity);
    }

    public void onDestroy() {
        Log.d("GroMoreManager", "onDestroy");
    }
}
