/*
 * Logs out twice over UC to get both logout answers, then logs in again. It fires UC's switch
 * event and checks that a pay afterwards finds no session.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.uc.gamesdk.UCGameSdk;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;

/**
 * Logout over UC answers 21 (22 when nobody is logged in); an account switch from UC's own screen (event 23) reaches
 * the game's login callback as 6 and ends the session, so a pay then answers 33.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UcLogoutTest {

    @Test
    public void logoutAnswers21AndUcSwitchAnswers6() throws Exception {
        UnityStart game = UcSteps.loggedIn();
        UcSteps.run(game, "logout");
        assertEquals(21, game.answer("logout").code);
        // The second logout has no session left, which is what makes its answer 22.
        UcSteps.run(game, "logout");
        assertEquals(22, game.answer("logout").code);

        UcSteps.run(game, "login");
        assertEquals(0, game.answer("login").code);
        // Sent straight through UC's SDK, as UC's own screen would send it, and not through a game
        // command.
        UCGameSdk.sendEvent(23, "switch");
        game.settle(500);
        assertEquals(6, game.answer("login").code);
        UcSteps.run(game, UcSteps.PAY);
        assertEquals(33, game.answer("pay").code);
    }
}
