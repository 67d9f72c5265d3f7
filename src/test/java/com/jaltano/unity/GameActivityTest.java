/*
 * Starts a game and waits for init to answer 64. It then replaces IBnSdk's static channelSdk with
 * a RecordingChannel and fires activity callbacks directly, plus home and return. The test checks
 * that each callback reaches the channel once, in the order made, and that BnSdkStateManager's
 * sdkLifeCycle follows background and foreground. The seen list is the state shared by the test
 * and the inner channel class.
 */
package com.jaltano.unity;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.bn.BnPlatformSdk;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.utils.BnSdkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;

/** BnUnityGameActivity's lifecycle and system callbacks reach IBnSdk and, through it, the channel (here the SDK's own, recording). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class GameActivityTest {

    /**
     * RecordingChannel appends to this list in call order. As an instance field it starts empty
     * for each test.
     */
    private final List<String> seen = new ArrayList<String>();

    @Test
    public void activityCallbacksReachTheChannel() throws Exception {
        UnityStart game = new UnityStart();
        BnUnityGameActivity activity = (BnUnityGameActivity) game.start();
        game.command("init");
        game.settle(1500);
        game.command("tap yh_btn_right");
        game.settle(3000);
        // Waiting for 64 makes sure init has finished before the channel is swapped.
        assertEquals(64, game.answer("init").code);
        // channelSdk is a static field reached by reflection, so setting it with a null target
        // replaces the channel for every caller in this process.
        Field channel = IBnSdk.class.getDeclaredField("channelSdk");
        channel.setAccessible(true);
        channel.set(null, new RecordingChannel());

        // The callbacks are called straight on the activity, so each reaches the channel once and
        // in this order. For example, request 52 with RESULT_OK (-1) and action "pick" is recorded
        // as "result 52 -1 pick".
        activity.onActivityResult(52, Activity.RESULT_OK, new Intent("pick"));
        activity.onNewIntent(new Intent("push"));
        activity.onWindowFocusChanged(false);
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        // home produces pause and stop. return produces restart, start, focus true and resume, as
        // the expected string records.
        game.command("home");
        assertEquals("onStop", BnSdkStateManager.getInstance().sdkLifeCycle);
        game.command("return");
        assertEquals("onResume", BnSdkStateManager.getInstance().sdkLifeCycle);
        assertEquals("[result 52 -1 pick, intent push, focus false, permissions 7, pause, stop, restart, start, focus true, resume]",
                seen.toString());
    }

    /**
     * Overrides only the callbacks the test fires. Each one adds a short token, so the whole
     * sequence can be compared as one string.
     */
    private class RecordingChannel extends BnPlatformSdk {
        public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { seen.add("result " + requestCode + " " + resultCode + " " + data.getAction()); }
        public void onNewIntent(Activity a, Intent intent) { seen.add("intent " + intent.getAction()); }
        public void onWindowFocusChanged(Activity a, boolean hasFocus) { seen.add("focus " + hasFocus); }
        public void onRequestPermissionsResult(Activity a, int requestCode, String[] p, int[] g) { seen.add("permissions " + requestCode); }
        public void onPause(Activity a) { seen.add("pause"); }
        public void onStop(Activity a) { seen.add("stop"); }
        public void onRestart(Activity a) { seen.add("restart"); }
        public void onStart(Activity a) { seen.add("start"); }
        public void onResume(Activity a) { seen.add("resume"); }
    }
}
