/*
 * Makes the fake server require an activate code, logs in over UC and checks that the login is
 * held while the code is asked for. Typing the code repeats /account/authorize with the same
 * channel_sid and login_type plus the code. The game finally gets 0, and the registration of the
 * new account is reported.
 */
package com.jaltano.unity;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A UC login the server refuses without an activate code: ActivateCodeFragment asks, the same channel login goes again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UcActivateCodeTest {

    /**
     * The required code is server state shared by every test, so it is cleared after each one.
     */
    @After
    public void noCode() {
        SdkServer.setActivateCode(null);
    }

    @Test
    public void ucLoginAsksForTheCodeAndRepeats() throws Exception {
        SdkServer.setActivateCode("UC2026");
        UnityStart game = UcSteps.initGame();
        UcSteps.run(game, "login", "tap yh_btn_right");
        assertNull(game.answer("login"));
        assertEquals("请输入激活码", ((TextView) game.find("yh_tv_content")).getText().toString());
        // Kept so the repeated request can be checked to carry the same UC session.
        String sid = SdkServer.lastRequest("/account/authorize").params.get("channel_sid");

        UcSteps.run(game, "type bn_edt_code UC2026", "tap yh_btn_sure");
        assertEquals(0, game.answer("login").code);
        SdkServer.Request again = SdkServer.lastRequest("/account/authorize");
        assertEquals("UC2026", again.params.get("active_code"));
        assertEquals(sid, again.params.get("channel_sid"));
        assertEquals("31", again.params.get("login_type"));
        // the account made by the activated login is new: its registration is reported
        assertTrue(RoleReportTest.logs("BN_SDK").contains("[AdvertSDK] signUp, type: normal, success: true, repeat: true"));
    }
}
