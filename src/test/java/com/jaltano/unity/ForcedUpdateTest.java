/*
 * Runs init against a reply with a forced update and an open board, and closes the update dialog.
 * It then checks three things: the activity is finishing, init never answered, and no WebView for
 * the board exists on the top window.
 */
package com.jaltano.unity;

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

/** A forced update (update_type "1"): closing it ends the game; neither the board nor an init answer follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class ForcedUpdateTest {

    @Test
    public void closingAForcedUpdateEndsTheGame() throws Exception {
        // The board is turned on as well, so the final WebView check proves that closing the
        // update stops the flow before the board appears.
        SdkServer.setInitJson("{\"update\":{\"status\":\"1\",\"update_type\":\"1\"},\"board\":{\"status\":\"1\"}}");
        UnityStart game = new UnityStart();
        android.app.Activity activity = game.start();
        run(game, "init", "tap yh_btn_right", "wait 1");
        assertTrue(page(game).contains("发现新版本"));
        // Checked before the close so that the later isFinishing proves the close, not the
        // update's arrival, ended the activity.
        assertFalse(activity.isFinishing());
        run(game, "tap yh_iv_close", "wait 1");
        assertTrue(activity.isFinishing());
        assertNull(game.answer("init"));
        // Null means the top window holds no WebView, so the board page never opened.
        assertNull(UpdateBoardTest.webView(game.topWindow()));
    }
}
