/*
 * Sets an activate code on the fake server, starts a username registration and checks that it
 * stops at the activate-code dialog without a login answer. Entering the code then resends
 * registration with active_code and the same user_name and logs in. The After method clears the
 * code.
 */
package com.jaltano.unity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The activate-code dialog when the server asks for one (needActivateCode 1), then the same request again with the code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginActivateCodeTest {

    /**
     * SdkServer's activate code is static state. Clearing it after each test keeps later
     * registrations from being asked for a code.
     */
    @After
    public void noCode() {
        SdkServer.setActivateCode(null);
    }

    @Test
    public void registerAsksForTheCodeAndRepeats() throws Exception {
        SdkServer.setActivateCode("ACT2026");
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        // The second bn_cb ticks the registration page's own box, which LoginRegisterTest shows
        // starts unticked.
        run(game, "tap bn_cb", "tap bn_ll_user", "tap bn_tv_reg", "tap bn_cb", "type bn_edt_username player08",
                "type bn_edt_password pass1234", "type bn_edt_password2 pass1234", "tap bn_btn_next");
        assertEquals("请输入激活码", LoginSteps.text(game, "yh_tv_content"));
        // With the dialog open, the registration has not finished, so no login answer exists yet.
        assertNull(game.answer("login"));

        run(game, "type bn_edt_code ACT2026", "tap yh_btn_sure");
        assertEquals(0, game.answer("login").code);
        // The retried userReg carries the typed code together with the user name from the first
        // attempt.
        assertEquals("ACT2026", SdkServer.lastRequest("/account/userReg").params.get("active_code"));
        assertEquals("player08", SdkServer.lastRequest("/account/userReg").params.get("user_name"));
    }
}
