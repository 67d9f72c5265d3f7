/*
 * Sets UI type 2 and registers by phone. It fills in the code and passwords with the agreement box
 * unticked, which gives a toast and no request. Ticking the box registers with reg_type "10" and a
 * prefixed phone number, and logs in.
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

/** Register with phone (phone_register, UI 2): the unticked agreement box is refused with its toast, then code and password register and log in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginPhoneRegisterTest {

    @Test
    public void phoneRegisterNeedsTheAgreementBox() throws Exception {
        UnityStart game = LoginSteps.initGame();
        // The UI type is set before firstLogin, so the login pages in this test are built as UI 2.
        LoginSteps.uiType("2");
        LoginSteps.firstLogin(game);
        // bn_rl_fast switches to phone registration and bn_tv_phone_code makes the server send the
        // code read next.
        run(game, "tap bn_ll_phone", "tap bn_rl_fast", "type bn_edt_phone 13900139003", "tap bn_tv_phone_code");
        String code = SdkServer.lastSmsCode("13900139003");
        run(game, "type bn_edt_verify " + code, "type bn_edt_password pass1234", "type bn_edt_password2 pass1234", "tap bn_btn_next");
        assertEquals("请同意用户协议。", ShadowToast.getTextOfLatestToast());
        // lastRequest returns null when no request has reached that path.
        assertNull(SdkServer.lastRequest("/account/userReg"));

        run(game, "tap bn_cb", "tap bn_btn_next");
        assertEquals(0, game.answer("login").code);
        assertEquals("10", SdkServer.lastRequest("/account/userReg").params.get("reg_type"));
        // The number is sent with the 86+ prefix in front of the typed digits, as the expected
        // "86+13900139003" shows.
        assertEquals("86+13900139003", SdkServer.lastRequest("/account/userReg").params.get("tel_num"));
    }
}
