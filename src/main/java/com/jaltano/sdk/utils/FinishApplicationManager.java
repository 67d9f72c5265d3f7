/*
 * Handles the end of the game. init stores a context and a listener, over reports an exit status
 * to that listener, and killGame finishes an activity and then kills the current process. over
 * ends nothing by itself.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.jaltano.sdk.statistics.BnLog;

/**
 * 游戏销毁管理: tells the SDK the game ends (over) and ends the game (killGame).
 */
public class FinishApplicationManager {

    private static final FinishApplicationManager instance = new FinishApplicationManager();

    public static FinishApplicationManager getInstance() {
        return instance;
    }

    public interface OnFinishApplicationListener {
        void onExitGame(int status);
    }

    private Context context;
    private OnFinishApplicationListener listener;

    public void init(Context context, OnFinishApplicationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void over(int status) {
        BnLog.d("FinishApplicationManager", "game over, status: " + status);
        if (listener != null) {
            listener.onExitGame(status);
        }
    }

    public void killGame(Activity activity) {
        BnLog.d("FinishApplicationManager", "kill game");
        // With no activity argument, the context given to init is used when it is an Activity.
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            activity.finish();
        }
        // Runs even when no activity was found, so the process always ends here.
        Process.killProcess(Process.myPid());
    }
}
