/*
 * Turns the red envelope on at init, quick-logs in and follows the floating icon. The icon is
 * added but hidden after login, shown with the envelope drawable after the role's login report,
 * and still shown after a level update. Each role step is also checked to reach /cash/reportLevel
 * with the role's id and level.
 */
package com.jaltano.unity;

import android.app.Application;

import com.jaltano.bn.bnfloat.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red envelope (init's is_open_redpack 1, env_config: added at login_rsp, shown at the game step): the envelope icon and the role reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class RedEnvelopeTest {

    @Test
    public void envelopeFloatFollowsTheRoleSteps() throws Exception {
        UnityStart game = AccountSteps.init("{\"is_open_redpack\":1}");
        AccountSteps.quickLogin(game);
        FloatWindowManager.FloatView icon = FloatWindowManager.getInstance().getFloatView();
        assertTrue(FloatWindowManager.getInstance().getIsAdd());
        assertTrue(icon.isHidden());

        // One role template serves both steps: %d is filled with the level, 5 at login and 12 at
        // the update, so the second report's rl reads 12.
        String role = "{\"uid\":\"u\",\"rid\":\"r1\",\"rn\":\"hero\",\"rl\":\"%d\",\"vl\":\"0\",\"sid\":\"1\",\"sn\":\"s1\",\"rcoin\":\"0\",\"party\":\"\",\"rctime\":\"1700000000\"}";
        game.command("onLoginRoleInfo " + String.format(role, 5));
        game.settle(1500);
        assertTrue(icon.isShown());
        Application app = RuntimeEnvironment.getApplication();
        // The drawable is compared by the resource id it was created from, looked up by name in
        // the app's package.
        assertEquals(app.getResources().getIdentifier("bn_env_float_logo", "drawable", app.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("r1", SdkServer.lastRequest("/cash/reportLevel").params.get("rid"));

        game.command("onUpdateRoleInfo " + String.format(role, 12));
        game.settle(1500);
        assertEquals("12", SdkServer.lastRequest("/cash/reportLevel").params.get("rl"));
        assertTrue(icon.isShown());
    }
}
