/*
 * Uses the same set-up as the out-of-hours test, with the clock inside the allowed window. The
 * online seconds are then set at SdkServer, and the looper is advanced in large steps to reach
 * first the remaining-time tip and then the limit. The clock is reset in finally.
 */
package com.jaltano.unity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.ZonedDateTime;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A minor inside the allowed hours by the server's Date header (a Friday, 20:00): the tip at 10 minutes left, then the limit ends the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class MinorPlayWindowTest {

    @Test
    public void minorInsideTheWindowPlaysToTheLimit() throws Exception {
        SdkServer.setClock(ZonedDateTime.parse("2026-12-18T20:00:00+08:00").toInstant().toEpochMilli());
        try {
            UnityStart game = AccountSteps.init("{\"is_verify_v3\":{\"open\":\"1\",\"sdk_child_limit\":\"1\"}}");
            String name = AccountSteps.quickLogin(game);
            game.command("type bn_edt_name 赵六");
            game.command("type bn_edt_code 110101201501011233");
            game.command("tap bn_btn_verify");
            game.settle(3000);
            assertEquals(0, game.answer("login").code);
            // A right button is tapped only if some tip is shown after login, so the timed part
            // starts from a clear screen either way.
            AccountSteps.tapIfShown(game, "yh_btn_right");

            // Sets 50 minutes of online time for this account at the server; the next 61 s of
            // looper time must bring up the remaining-time tip.
            SdkServer.setOnlineSeconds(name, 50 * 60);
            game.settle(61000);
            assertTrue(AccountSteps.text(game, "yh_tv_content").contains("剩余时间"));
            game.command("tap yh_btn_right");

            // Ten more minutes of looper time must reach the limit, where the right button has
            // become the exit button; tapping it finishes the activity.
            game.settle(10 * 60000);
            assertEquals("退出游戏", AccountSteps.text(game, "yh_btn_right"));
            game.command("tap yh_btn_right");
            game.settle(1500);
            assertTrue(UnityPlayer.currentActivity.isFinishing());
        } finally {
            SdkServer.setClock(null);
        }
    }
}
