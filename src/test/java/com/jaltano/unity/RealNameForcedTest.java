/*
 * Logs in with the forced real-name form on and no visitor limit, and checks that the form offers
 * only a way out. It then checks that taking that way out gives the game no login answer, drops
 * the SDK state below 3 and finishes the activity.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jaltano.sdk.utils.BnSdkStateManager;
import com.unity3d.player.UnityPlayer;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A forced real-name form (is_verify_v3 open, no visitor time): leaving it logs out and ends the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class RealNameForcedTest {

    @Test
    public void leavingTheForcedFormEndsTheGame() throws Exception {
        UnityStart game = AccountSteps.init("{\"is_verify_v3\":{\"open\":\"1\"}}");
        AccountSteps.quickLogin(game);
        assertEquals("退出游戏", AccountSteps.text(game, "bn_btn_cancel"));
        game.command("tap bn_btn_cancel");
        game.settle(2000);
        // There is no login answer at all: the form held the login back, and leaving the form
        // never releases it.
        assertNull(game.answer("login"));
        assertTrue(BnSdkStateManager.getInstance().lifeCycle < 3);
        assertTrue(UnityPlayer.currentActivity.isFinishing());
    }
}
