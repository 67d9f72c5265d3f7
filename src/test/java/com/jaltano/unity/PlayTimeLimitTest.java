/*
 * Drives a visitor login with a one-hour daily limit against a fixed server clock. It then plants
 * 52 minutes of play on the server, so that the next report brings the remaining-time tip, and
 * advances eight more minutes to reach the forced form. Leaving that form is checked to wind the
 * SDK state down and finish the game's activity.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jaltano.sdk.utils.BnSdkStateManager;
import com.unity3d.player.UnityPlayer;

import java.time.ZonedDateTime;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A visitor's play time (is_verify_v3 sdk_visitor_limit, 1 hour a day): the clock reports to /real/report, the tip at 10 minutes left, the forced form at the limit eight minutes on, and leaving it ends the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class PlayTimeLimitTest {

    @Test
    public void visitorGetsTheTipThenTheLimit() throws Exception {
        // a fixed server day (the age of the ID numbers, today's play time)
        SdkServer.setClock(ZonedDateTime.parse("2026-12-15T10:00:00+08:00").toInstant().toEpochMilli());
        // The clock must be reset in finally, or later tests in the same run would keep this fixed
        // day.
        try {
            UnityStart game = AccountSteps.init("{\"is_verify_v3\":{\"open\":\"1\",\"sdk_visitor_limit\":\"1\"}}");
            String name = AccountSteps.quickLogin(game);
            game.command("tap bn_btn_cancel");
            game.settle(2000);
            assertEquals(0, game.answer("login").code);

            // 52 minutes played leaves 8 of the 60, which is under the 10 at which the tip
            // appears; settling for 61 seconds lets the clock send its next report.
            SdkServer.setOnlineSeconds(name, 52 * 60);
            game.settle(61000);
            assertFalse(SdkServer.requests("/real/report").isEmpty());
            assertTrue(AccountSteps.text(game, "yh_tv_content").contains("还剩下"));
            game.command("tap yh_btn_right");

            // the server counts the play time by its clock, which moves with the SDK's
            game.settle(8 * 60000);
            assertTrue(AccountSteps.text(game, "yh_tv_content").contains("已超时"));
            game.command("tap bn_btn_cancel");
            game.settle(1500);
            assertTrue(BnSdkStateManager.getInstance().lifeCycle < 3);
            assertTrue(UnityPlayer.currentActivity.isFinishing());
        } finally {
            SdkServer.setClock(null);
        }
    }
}
