/*
 * Logs in, reports a role and moves the main looper clock forward to count the requests the fake
 * server receives. Heartbeats are counted on /kick, with online time on /cash/reportOnline and
 * /cash/onlineClock. count and play are the shared helpers, and the phases must run in this order
 * because each one compares against counts taken in the phase before.
 */
package com.jaltano.unity;

import android.os.Looper;

import com.jaltano.sdk.utils.BnSdkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdkserver.SdkServer;
import unitystart.ShadowFileImageDecoder;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Heartbeat and online time while logged in and in the foreground; background stops them, return restarts; kicked logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = ShadowFileImageDecoder.class)
public class HeartbeatTest {

    /**
     * Returns how many requests SdkServer has recorded at path so far, so a count is always
     * measured against an earlier one.
     */
    static int count(String path) {
        return SdkServer.requests(path).size();
    }

    /**
     * idleFor moves the main looper clock forward by time and runs each delayed task that falls
     * due. settle then gives the replies time to be handled.
     */
    static void play(UnityStart game, Duration time) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        game.settle(1500);
    }

    @Test
    public void heartbeatAndOnlineTimeFollowTheForegroundAndAKickLogsOut() throws Exception {
        UnityStart game = PayWebCashierTest.login();
        game.command("onLoginRoleInfo " + RoleReportTest.ROLE);
        game.settle(1500);
        int beats = count("/kick");
        assertTrue(beats >= 1);
        play(game, Duration.ofMinutes(5));
        // Five minutes add at least four beats. Using >= rather than an exact count leaves slack
        // for a beat that lands right at either edge.
        assertTrue(count("/kick") >= beats + 4);
        assertEquals(1, count("/cash/reportOnline"));
        SdkServer.Request online = SdkServer.lastRequest("/cash/reportOnline");
        assertEquals("r1", online.params.get("role_id"));
        // 299 rather than 300 leaves one second of slack for the time measured before the report.
        assertTrue(Integer.parseInt(online.params.get("online_time")) >= 299);

        // Background: what was played is reported, then nothing runs.
        game.command("home");
        game.settle(1500);
        int atHome = count("/kick");
        int clock = count("/cash/onlineClock");
        // Going home reports the time played at once, raising reportOnline from 1 to 2. After that
        // the counts stay flat for six minutes.
        assertEquals(2, count("/cash/reportOnline"));
        play(game, Duration.ofMinutes(6));
        assertEquals(atHome, count("/kick"));
        assertEquals(clock, count("/cash/onlineClock"));
        assertEquals(2, count("/cash/reportOnline"));

        // Back in the foreground the heartbeat beats at once and goes on.
        game.command("return");
        game.settle(1500);
        // Exactly one more beat right after return shows the heartbeat sends at once instead of
        // waiting a full period.
        assertEquals(atHome + 1, count("/kick"));
        assertTrue(count("/cash/onlineClock") > clock);

        // A heartbeat answer saying kicked: logged out with the notice, and the heartbeat stops.
        SdkServer.setKicked(true);
        // 61 seconds lets at least one more beat run, and that beat receives the kicked reply.
        play(game, Duration.ofSeconds(61));
        assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
        assertEquals("帐号异常，请重新登录。", ShadowToast.getTextOfLatestToast());
        int kicked = count("/kick");
        play(game, Duration.ofMinutes(3));
        // No new beats across three minutes show the heartbeat stopped after the kick.
        assertEquals(kicked, count("/kick"));
    }
}
