/*
 * Marks a quick-registered account at SdkServer as applying for deletion, logs in with it from the
 * saved-account page, and checks that the notice loaded into a WebView holds back the login answer
 * until it is closed.
 */
package com.jaltano.unity;

import android.webkit.WebView;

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
import static org.robolectric.Shadows.shadowOf;

/** An account applying for deletion (account/info is_logout "1"): the login shows the notice, and goes on when it is closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LogoutNoticeTest {

    @Test
    public void noticeHoldsTheLoginUntilClosed() throws Exception {
        UnityStart game = AccountSteps.init(null);
        String name = AccountSteps.quickLogin(game);
        game.command("logout");
        game.settle(1500);
        // Earlier answers are cleared so that the null check below refers only to this login.
        game.answers.clear();
        assertTrue(SdkServer.setLogoutApplied(name, true));
        game.command("login");
        game.settle(1500);
        game.command("tap bn_tv_username");
        game.settle(3000);
        WebView web = (WebView) AccountSteps.findByClass("WebView");
        // getLastLoadDataWithBaseURL reads the HTML handed to the WebView, not a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("帐号正处于注销申请"));
        assertNull(game.answer("login"));
        game.command("tap yh_btn_close");
        game.settle(2000);
        // A bind-phone hint may follow the notice; tapping its left button when it is shown lets
        // the login finish with code 0.
        AccountSteps.tapIfShown(game, "yh_btn_left");
        assertEquals(0, game.answer("login").code);
    }
}
