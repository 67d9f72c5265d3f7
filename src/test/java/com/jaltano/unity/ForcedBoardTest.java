/*
 * Starts a game whose init reply turns on a forced board, then checks that the board page stays
 * open after Back and that the page's close link finishes the activity. Every step goes through
 * UpdateBoardTest's run helper against one UnityStart, so the command strings run in the order
 * listed. The init answer is still null at the end.
 */
package com.jaltano.unity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.UpdateBoardTest.page;
import static com.jaltano.unity.UpdateBoardTest.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A forced board (board_type "1"): no close, Back keeps it; the page's close ends the game without an init answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class ForcedBoardTest {

    @Test
    public void forcedBoardHasNoCloseAndItsPageCloseEndsTheGame() throws Exception {
        // The reply is set before the game is created, so this game's init gets it. Status "1"
        // turns the board on and board_type "1" makes it forced.
        SdkServer.setInitJson("{\"board\":{\"status\":\"1\",\"board_type\":\"1\"}}");
        UnityStart game = new UnityStart();
        Activity activity = game.start();
        // Tapping yh_btn_right accepts the start protocol (see InitTest), which lets init go on to
        // the server and then to the board.
        run(game, "init", "tap yh_btn_right", "wait 1");
        assertTrue(page(game).contains("服务器维护公告"));
        assertFalse(LoginSteps.shown(game, "yh_iv_close"));
        run(game, "back");
        assertTrue(page(game).contains("服务器维护公告"));

        // The close arrives as a link command on the page because the forced board has no close
        // view to tap.
        run(game, "link f23ed13e://pclose");
        assertTrue(activity.isFinishing());
        // A null answer shows the game ended before init ever answered.
        assertNull(game.answer("init"));
    }
}
