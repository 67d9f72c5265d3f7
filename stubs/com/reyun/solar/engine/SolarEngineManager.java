// Stand-in for the Reyun SolarEngine (attribution) SDK: accepts and logs the account and event
// calls, no network. initialize answers 0 (success) on the main looper; tracking before it is
// dropped.
package com.reyun.solar.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

public class SolarEngineManager {
    private static final String TAG = "SolarEngine";
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private String channel;
    private boolean initialized = false;

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context, String appKey) {
        Log.d(TAG, "preInit, appKey: " + appKey);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, final OnInitializationCallback callback) {
        Log.d(TAG, "initialize, appKey: " + appKey + ", channel: " + channel + ", debug: " + config.debugModel + ", log: " + config.logEnabled);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onInitializationCompleted(0);
            }
        });
    }

    public void login(String accountId) {
        report("login " + accountId);
    }

    public void logout() {
        report("logout");
    }

    public void trackAppRegister(SERegisterEventModel model) {
        report(String.valueOf(model));
    }

    public void trackAppLogin(SELoginEventModel model) {
        report(String.valueOf(model));
    }

    public void track(SECustomEventModel model) {
        report(String.valueOf(model));
    }

    public void appDeeplinkOpenURI(Uri uri) {
        report("deeplink " + uri);
    }

    private void report(String what) {
        Log.d(TAG, (initialized ? "track: " : "not initialized, dropped: ") + what);
    }
}
