/*
 * Drives one game session through the saved-account page of the login dialog. LoginSteps runs the
 * start's commands, UnityStart holds the answers and SdkServer records the requests. Setting
 * BnSdkStateManager's lifeCycle back to 1 stands for a new start of the game in the same process,
 * so manifest meta-data and saved accounts carry over from step to step, and each step depends on
 * the ones before it. loadings and has count the loading dialogs by searching each shown dialog's
 * view tree for its text.
 */
package com.jaltano.unity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltano.sdk.utils.BnSdkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static com.jaltano.unity.LoginSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved accounts (user_login): closing the dialog answers cancelled, picking a saved account logs in with its token;
 * at the next start of the game the login runs by itself, unless BN_CANNCEL_AUTO_LOGIN is "true"; refused for an activate
 * code, it tries the saved password, each under the loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginSavedAccountTest {

    @Test
    public void savedAccountCancelAndAutoLogin() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        // Registers a quick account, logs out and asks for login again so the saved-account page
        // appears; closing it must answer code 2 with its cancel message.
        run(game, "tap bn_cb", "tap bn_ll_fast", "tap bn_btn_next", "logout", "login", "tap yh_iv_close");
        assertEquals(2, game.answer("login").code);
        assertEquals("登录取消", game.answer("login").msg);

        run(game, "login", "tap bn_tv_username");
        LoginSteps.laterBindPhone(game);
        assertEquals(0, game.answer("login").code);
        // Picking the saved name sends login_type 2 in the authorize request.
        assertEquals("2", SdkServer.lastRequest("/account/authorize").params.get("login_type"));

        // The game starts again: nobody is logged in, the saved settings and accounts stay.
        BnSdkStateManager.getInstance().lifeCycle = 1;
        // Counted before the automatic login, so the asserts below check for exactly one new
        // authorize request whatever earlier steps sent.
        int authorized = SdkServer.requests("/account/authorize").size();
        run(game, "login");
        LoginSteps.laterBindPhone(game);
        assertEquals(authorized + 1, SdkServer.requests("/account/authorize").size());
        assertEquals(0, game.answer("login").code);
        // The login finished without a tap on the saved-account page, so its username view is not
        // shown.
        assertFalse(shown(game, "bn_tv_username"));

        BnSdkStateManager.getInstance().lifeCycle = 1;
        // Robolectric's mutable package info is changed in place, so the meta-data read after this
        // sees the new flag. The authorize count staying at authorized + 1 shows that no login
        // request went out and the page waits for a choice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("BN_CANNCEL_AUTO_LOGIN", "true");
        run(game, "login");
        assertEquals(authorized + 1, SdkServer.requests("/account/authorize").size());
        assertTrue(shown(game, "bn_tv_username"));

        // With auto login again and an activate code asked: the token, then the saved password, each under the loading dialog.
        run(game, "tap yh_iv_close");
        // The page left open by the previous step is closed first, then lifeCycle is reset and
        // auto login is turned back on with "false".
        BnSdkStateManager.getInstance().lifeCycle = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("BN_CANNCEL_AUTO_LOGIN", "false");
        // The activate code is set only for this one login and reset to null right after it.
        SdkServer.setActivateCode("ACT2026");
        // Taken before the login: two more loading dialogs must follow, one for the token try and
        // one for the password try.
        int loadings = loadings();
        run(game, "login");
        SdkServer.setActivateCode(null);
        // The last authorize request carries login_type 1, the saved-password try that followed
        // the refused token.
        assertEquals("1", SdkServer.lastRequest("/account/authorize").params.get("login_type"));
        assertEquals(loadings + 2, loadings());
    }

    /** The loading dialogs ("正在登陆") shown so far. */
    private static int loadings() {
        // Counts every dialog ShadowDialog recorded as shown, so callers compare a count taken
        // before and after a step rather than an absolute number.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += has(d.getWindow().getDecorView(), "正在登陆") ? 1 : 0;
        }
        return n;
    }

    /**
     * Depth-first search from v for a TextView whose text equals text exactly; it returns true at
     * the first match and false once no child matches.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // The instanceof check in the loop condition keeps a plain view out of the loop, so the
        // casts to ViewGroup only happen on groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
