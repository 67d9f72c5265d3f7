/*
 * One test follows the float icon through a whole session: quick login, the red dot after a role
 * report, hiding under an SDK page, removal on logout, side docking after a drag, and the hide
 * question. The icon is read from FloatWindowManager each time. Drawables are compared by the
 * resource id Robolectric records for them, looked up by name with drawable.
 */
package com.jaltano.unity;

import android.app.Application;
import android.view.View;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float icon: shown after login, its red dot (open_redot, /account/reddot) until tapped, hidden under an SDK dialog, removed by logout, drag-to-hide asks and hides it until the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class FloatWindowTest {

    private static FloatWindowManager.FloatView icon() {
        return FloatWindowManager.getInstance().getFloatView();
    }

    /**
     * Returns 0 when no drawable has that name, so a misspelt name fails the equality checks.
     */
    private static int drawable(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    @Test
    public void iconFollowsDialogsLogoutAndHide() throws Exception {
        UnityStart game = AccountSteps.init("{\"open_redot\":\"1\"}");
        AccountSteps.quickLogin(game);
        assertTrue(icon().isShown());
        // After this role report exactly one /account/reddot request is expected, and the icon
        // shows the dotted logo.
        game.command("onLoginRoleInfo {\"uid\":\"u\",\"rid\":\"r1\",\"rn\":\"hero\",\"rl\":\"1\",\"vl\":\"0\",\"sid\":\"1\",\"sn\":\"s1\"}");
        game.settle(1500);
        assertEquals(1, SdkServer.requests("/account/reddot").size());
        assertEquals(drawable("bn_float_logo_left_dot"), shadowOf(icon().getDrawable()).getCreatedFromResId());

        // Tapping the icon opens an SDK page. The icon hides under it and loses its dot.
        game.command("tap FloatView");
        game.settle(1500);
        assertTrue(icon().isHidden());
        assertTrue(drawable("bn_float_logo_left_dot") != shadowOf(icon().getDrawable()).getCreatedFromResId());
        game.command("tap yh_iv_close");
        game.settle(1500);
        assertTrue(icon().isShown());

        // Logout removes the icon entirely, so icon() is null until the next login.
        game.command("logout");
        game.settle(1500);
        assertNull(icon());
        game.command("login");
        game.settle(1500);
        game.command("tap bn_tv_username");
        game.settle(3000);
        // An optional dialog after login is dismissed with its left button when it shows.
        AccountSteps.tapIfShown(game, "yh_btn_left");
        assertTrue(icon().isShown());

        // dragged towards a side it docks there; to the bottom centre it asks, and cancel docks it
        View parent = (View) icon().getParent();
        // Dragged to 80% of the width, the icon docks on the right edge: x becomes parent width
        // minus icon width, e.g. 1080 − 150 = 930.
        game.command("drag FloatView 80% 50%");
        game.settle(1000);
        assertEquals(parent.getWidth() - icon().getWidth(), icon().getX(), 0);
        game.command("drag FloatView 50% 97%");
        game.settle(1500);
        // yh_btn_close cancels the hide question; the icon stays and docks on one of the two
        // edges.
        game.command("tap yh_btn_close");
        game.settle(1500);
        assertTrue(icon().isShown());
        assertTrue(icon().getX() == 0 || icon().getX() == parent.getWidth() - icon().getWidth());

        game.command("drag FloatView 50% 97%");
        game.settle(1500);
        // bn_btn_dismiss confirms the hide and removes the icon.
        game.command("tap bn_btn_dismiss");
        game.settle(1500);
        assertNull(icon());
        game.command("logout");
        game.settle(1500);
        game.command("login");
        game.settle(1500);
        game.command("tap bn_tv_username");
        game.settle(3000);
        AccountSteps.tapIfShown(game, "yh_btn_left");
        // Login still succeeds with code 0, yet the icon stays absent, so the hide outlasts logout
        // and login.
        assertEquals(0, game.answer("login").code);
        assertNull(icon());
    }
}
