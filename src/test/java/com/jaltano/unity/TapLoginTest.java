/*
 * Switches the login UI to type 5 and goes through TapTap login. The first attempt, without
 * ticking the agreement box, sends nothing to /account/authorize; the second is made with the box
 * ticked. A second start is then simulated by setting lifeCycle back and clearing answers and
 * logs, so the new login must reuse the same TapTap user without a login page. Logout then clears
 * the TapTap account as well.
 */
package com.jaltano.unity;

import com.jaltano.sdk.utils.BnSdkStateManager;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * TapTap login (UI 5, main_login's bn_ll_tap): the agreement box first, then login_type 20; the next start logs in
 * by itself through TapLoginManager.autoLogin (and opens no login page); logout also logs out of TapTap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class TapLoginTest {

    @Test
    public void tapLoginAutoLoginAndLogout() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.uiType("5");
        LoginSteps.firstLogin(game);
        run(game, "tap bn_ll_tap");
        assertEquals("请先同意用户协议。", ShadowToast.getTextOfLatestToast());
        // No authorize request at all shows that the toast is the whole response to the unticked
        // box.
        assertNull(SdkServer.lastRequest("/account/authorize"));

        run(game, "tap bn_cb", "tap bn_ll_tap");
        assertEquals(0, game.answer("login").code);
        assertEquals("20", SdkServer.lastRequest("/account/authorize").params.get("login_type"));
        String tapUser = SdkServer.lastRequest("/account/authorize").params.get("userId");
        assertNotNull(TapTapLogin.getCurrentTapAccount());

        // The game starts again: nobody is logged in, the saved settings and the TapTap session stay.
        BnSdkStateManager.getInstance().lifeCycle = 1;
        // Clearing answers makes answer("login") read the new login, and clearing ShadowLog keeps
        // the first login's page log out of the check below.
        game.answers.clear();
        ShadowLog.clear();
        run(game, "login");
        assertEquals(0, game.answer("login").code);
        // The same userId as before shows that the kept TapTap session was used, not a new TapTap
        // login.
        assertEquals(tapUser, SdkServer.lastRequest("/account/authorize").params.get("userId"));
        // a login that went through asks for no login page
        assertFalse(RoleReportTest.logs("BN_SDK").contains("into login page:main_login"));

        run(game, "logout");
        assertEquals(21, game.answer("logout").code);
        assertNull(TapTapLogin.getCurrentTapAccount());
    }
}
