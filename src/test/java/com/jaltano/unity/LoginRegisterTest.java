/*
 * Fills the username registration form with its agreement box unticked, which gives a toast and no
 * request. Ticking the box registers with reg_type "1" and the typed name, and logs in.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Register with a user name (username_reg): the unticked agreement box is refused with its toast, a ticked one registers and logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginRegisterTest {

    @Test
    public void usernameRegisterNeedsTheAgreementBox() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        // The first bn_cb ticks the method page's box. The registration page has its own box,
        // which starts unticked.
        run(game, "tap bn_cb", "tap bn_ll_user", "tap bn_tv_reg", "type bn_edt_username player07",
                "type bn_edt_password pass1234", "type bn_edt_password2 pass1234", "tap bn_btn_next");
        assertEquals("请先同意用户协议。", ShadowToast.getTextOfLatestToast());
        // Refusal happens before any request, so no userReg request reaches the server.
        assertNull(SdkServer.lastRequest("/account/userReg"));

        run(game, "tap bn_cb", "tap bn_btn_next");
        assertEquals(0, game.answer("login").code);
        // reg_type "1" is for username registration, against "6" for quick registration in
        // LoginRspTest and "10" for phone in LoginPhoneRegisterTest.
        assertEquals("1", SdkServer.lastRequest("/account/userReg").params.get("reg_type"));
        assertEquals("player07", SdkServer.lastRequest("/account/userReg").params.get("user_name"));
    }
}
