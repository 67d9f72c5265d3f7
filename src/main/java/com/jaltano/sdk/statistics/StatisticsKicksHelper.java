/*
 * Runs a heartbeat on the main looper: start posts a Runnable that sends a signed POST with the
 * user id and then reposts itself every KICK_TIME until stop clears running. Each reply is checked
 * for is_kick 1; on that, the helper closes itself for good and calls the listener. stop only
 * pauses, while close is final.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 心跳: while the account plays in the foreground it posts to KICE_URL every KICK_TIME; an answer
 * whose content has is_kick 1 means the account was logged in elsewhere or blocked, and the
 * listener is told once.
 */
public class StatisticsKicksHelper {

    public interface OnKickListener {
        void onKick();
    }

    /**
     * 60000 ms, so one request a minute while running.
     */
    static final long KICK_TIME = 60 * 1000;

    private final String uid;
    private final OnKickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;
    private boolean closed = false;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when a beat runs after stop cleared the flag; otherwise each beat
            // reposts itself, keeping a single pending beat.
            if (!running) {
                return;
            }
            request();
            handler.postDelayed(this, KICK_TIME);
        }
    };

    public StatisticsKicksHelper(String uid, OnKickListener listener) {
        this.uid = uid == null ? "" : uid;
        this.listener = listener;
    }

    /**
     * Beats at once, then every KICK_TIME; a running or closed helper stays as it is.
     */
    public void start() {
        if (running || closed) {
            return;
        }
        running = true;
        handler.post(beat);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(beat);
    }

    public void close() {
        stop();
        // Nothing resets closed, so start is ignored from now on; a new heartbeat needs a new
        // helper.
        closed = true;
    }

    private void request() {
        HashMap<String, Object> params = StatisticsSDK.getInstance().baseParams();
        // Added before sign, so the signature covers the user id.
        params.put(BnConstant.USER_ID, uid);
        StatisticsSDK.getInstance().sign(params);
        new BnHttpHelper.Builder().build().doPost(BnConstant.KICE_URL, params, new HttpCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> content, int code, String msg) {
                // Replies arriving after close, a second kick reply included, are ignored, so
                // onKick fires at most once; after a plain stop, replies are still handled.
                if (closed || content == null) {
                    return;
                }
                // optInt gives 0 when is_kick is missing and also reads the string "1" as 1, so
                // both 1 and "1" trigger a kick.
                if (new JSONObject(content).optInt("is_kick") == 1) {
                    BnLog.d("StatisticsKicksHelper", "account kicked, uid: " + uid);
                    close();
                    if (listener != null) {
                        listener.onKick();
                    }
                }
            }

            @Override
            public void onError(Map<String, Object> content, int errorCode, String errorMessage) {
                BnLog.d("StatisticsKicksHelper", "heartbeat fail: " + errorCode + " " + errorMessage);
            }
        });
    }
}
