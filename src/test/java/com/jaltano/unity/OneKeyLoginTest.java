/*
 * Turns on one-key login through SdkServer's init JSON and drives OneKeyLoginManager's auth page
 * with the onekey commands. The other-way choice opens the phone login page, its back arrow
 * returns to the auth page, the back command cancels with code 2, and a new login through the auth
 * page succeeds.
 */
package com.jaltano.unity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static com.jaltano.unity.LoginSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One-key phone login (init use_one_click_login "1"): "other way" goes to main_login, Back closes, the login button logs in with login_type 15. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class OneKeyLoginTest {

    @Test
    public void oneKeyPageOtherWayBackAndLogin() throws Exception {
        SdkServer.setInitJson("{\"use_one_click_login\":\"1\",\"sy_app_id\":\"sy_app_1\"}");
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        // The auth page comes up right after the first login's protocol, in place of the login
        // dialog.
        assertTrue(OneKeyLoginManager.isAuthPageShowing());
        run(game, "onekey other");
        assertTrue(shown(game, "bn_ll_phone"));

        run(game, "tap yh_iv_back");
        assertTrue(OneKeyLoginManager.isAuthPageShowing());
        run(game, "onekey back");
        assertEquals(2, game.answer("login").code);

        run(game, "login", "onekey login");
        assertEquals(0, game.answer("login").code);
        // login_type 15 in the authorize request sets this login apart from the quick
        // registrations in other tests.
        assertEquals("15", SdkServer.lastRequest("/account/authorize").params.get("login_type"));
    }
}
