/*
 * Watches the given path with FileObserver and logs each event's code and path through BnLog once
 * startWatching() has been called.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.os.FileObserver;

import com.jaltano.sdk.statistics.BnLog;

public class SDCardListener extends FileObserver {
    private Context context = null;

    public SDCardListener(Context context, String path) {
        super(path);
        this.context = context;
    }

    @Override
    public void onEvent(int event, String path) {
        BnLog.d("SDCardListener", "event: " + event + "path: " + path);
    }

}
