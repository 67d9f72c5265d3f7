/*
 * Runs exit over UC with a SecurityManager that turns System.exit into a SecurityException and
 * records each status. The test checks for exactly one exit, with status 0, and a finishing
 * activity.
 */
package com.jaltano.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Exit over UC: UC's exit event (15) answers 27, the game's activity finishes and the process ends with status 0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UcExitTest {

    /**
     * Statuses seen by checkExit, in call order.
     */
    private final List<Integer> exits = new ArrayList<Integer>();

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void ucExitEventEndsTheGame() throws Exception {
        UnityStart game = UcSteps.initGame();
        // Held before exit, so the finishing check still has the activity that exit started from.
        Activity activity = UnityPlayer.currentActivity;
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, or installing this manager would block the test's
            // own code, including the removal in allowExit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        UcSteps.run(game, "exit");
        assertEquals(1, exits.size());
        assertEquals(0, (int) exits.get(0));
        assertTrue(activity.isFinishing());
    }
}
