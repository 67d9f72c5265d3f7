/*
 * Fixes SdkServer's clock, inits with the child limit on, verifies a quick account with a minor's
 * ID number, and checks that the play-time tip leaves only the exit button, which finishes the
 * activity. The clock is reset in finally, so later tests get the real time again even when an
 * assert fails.
 */
package com.jaltano.unity;

import com.jaltano.sdk.utils.BnSdkStateManager;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A minor (sdk_child_limit) outside the allowed hours by the server's Date header: after the first /real/report the tip only lets the game end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class MinorPlayTimeTest {

    @Test
    public void minorOutsideTheWindowMustLeave() throws Exception {
        // a Tuesday, 10:00 in Beijing
        SdkServer.setClock(ZonedDateTime.parse("2026-12-15T10:00:00+08:00").toInstant().toEpochMilli());
        try {
            // The init JSON turns on verification and sdk_child_limit for this run only.
            UnityStart game = AccountSteps.init("{\"is_verify_v3\":{\"open\":\"1\",\"sdk_child_limit\":\"1\"}}");
            AccountSteps.quickLogin(game);
            game.command("type bn_edt_name 赵六");
            game.command("type bn_edt_code 110101201501011233");
            game.command("tap bn_btn_verify");
            // 3000 ms leaves time for the verify request, the login answer and the /real/report
            // request that brings up the tip.
            game.settle(3000);
            assertEquals(0, game.answer("login").code);
            assertFalse(SdkServer.requests("/real/report").isEmpty());
            assertTrue(AccountSteps.text(game, "yh_tv_content").contains("未成年人帐号"));
            assertEquals("退出游戏", AccountSteps.text(game, "yh_btn_right"));
            game.command("tap yh_btn_right");
            game.settle(1500);
            // The exit tap must leave lifeCycle below 3 and the Unity activity finishing.
            assertTrue(BnSdkStateManager.getInstance().lifeCycle < 3);
            assertTrue(UnityPlayer.currentActivity.isFinishing());
        } finally {
            SdkServer.setClock(null);
        }
    }
}
