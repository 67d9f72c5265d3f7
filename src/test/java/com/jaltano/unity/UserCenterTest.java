/*
 * Logs in quickly, opens the user center by tapping the float view, and checks its account rows,
 * its three service rows and its logout. Every command is followed by settle, so the main looper
 * has run the resulting UI work before the asserts. Taps go through UnityStart.find, which tries
 * id name, then text, then class name, so "tap FloatView" and "tap 客服" can name a view by class or
 * by text. The service rows are clicked directly on the ListView, and each click is checked by the
 * intent it starts or the text it leaves on the clipboard.
 */
package com.jaltano.unity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user center from the float icon: its rows open their pages, the service list acts, the logout button logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UserCenterTest {

    @Test
    public void rowsServiceListAndLogout() throws Exception {
        UnityStart game = AccountSteps.init(null);
        String name = AccountSteps.quickLogin(game);
        game.command("tap FloatView");
        game.settle(1500);
        // The name that quickLogin returns must be the one the user center shows.
        assertEquals(name, AccountSteps.text(game, "bn_tv_username"));
        assertTrue(AccountSteps.text(game, "bn_tv_version").contains("3.5.7.4"));
        assertEquals("未绑定", AccountSteps.text(game, "bn_tv_right_phone"));
        assertEquals("未验证", AccountSteps.text(game, "bn_tv_right_authentication"));

        game.command("tap bn_rl_phone");
        game.settle(1000);
        assertTrue(AccountSteps.shown(game, "bn_btn_code"));
        game.command("tap yh_iv_back");
        game.settle(1000);
        game.command("tap bn_rl_authentication");
        game.settle(1000);
        assertTrue(AccountSteps.shown(game, "bn_edt_name"));
        game.command("tap yh_iv_back");
        game.settle(1000);
        game.command("tap bn_rl_forget");
        game.settle(1000);
        // The bn_rl_forget row shows its page in a WebView, and the asserted URL is the one that
        // WebView loaded.
        WebView web = (WebView) AccountSteps.findByClass("WebView");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/index/floatPage?type=account"));
        game.command("tap yh_iv_back");
        game.settle(1000);

        game.command("tap 客服");
        game.settle(1000);
        ListView list = (ListView) AccountSteps.findByClass("ListView");
        // A ListView's children are its laid-out rows, so all three contacts must be on screen.
        assertEquals(3, list.getChildCount());
        Application app = RuntimeEnvironment.getApplication();
        // Each row has its own bn_btn_contact, so the id is looked up by name in the app's package
        // and searched within that row.
        list.getChildAt(0).findViewById(app.getResources().getIdentifier("bn_btn_contact", "id", app.getPackageName())).performClick();
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", qq.getDataString());
        list.getChildAt(1).findViewById(app.getResources().getIdentifier("bn_btn_contact", "id", app.getPackageName())).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        list.getChildAt(2).findViewById(app.getResources().getIdentifier("bn_btn_contact", "id", app.getPackageName())).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("stand_in_service", clip.getPrimaryClip().getItemAt(0).getText().toString());

        game.command("tap 账户");
        game.settle(1000);
        game.command("tap bn_tv_login_out");
        game.settle(2000);
        // A yh_btn_right that may appear after the logout tap is tapped only when it is shown.
        AccountSteps.tapIfShown(game, "yh_btn_right");
        assertFalse(AccountSteps.shown(game, "bn_tv_login_out"));
        // The logout arrives as an answer to the earlier login command, because printer records
        // every callback under the command that handed it in.
        assertEquals(6, game.answer("login").code);
    }
}
