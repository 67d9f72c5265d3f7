// Stand-in for the Unity engine's UnityPlayer: the view that hosts the game and the static
// reference to the current game activity that Unity-side code reaches the SDK through.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /**
     * The activity showing the game; set by UnityPlayerActivity.onCreate.
     */
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Resumes the game loop; there is no engine here, so the call is only logged.
     */
    public void resume() {
        Log.d("UnityPlayer", "resume");
    }
}
