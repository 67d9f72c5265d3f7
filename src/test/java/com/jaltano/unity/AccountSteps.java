/*
 * Helpers that bring a UnityStart game through init and a quick-registration login, plus the
 * polling and lookup helpers they rely on. Every command is followed by a settle so the looper
 * runs. until then polls a condition in 250 ms steps, because server answers arrive after a
 * varying number of looper turns. View visibility and text come from LoginSteps; findByClass walks
 * the window trees itself.
 */
package com.jaltano.unity;

import android.view.View;

import sdkserver.SdkServer;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;

/** The start's steps up to a login on the SDK's own account path (quick registration), shared by the V3 tests. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** Starts the game with this /api/init answer merged over the default, and inits (code 64). */
    static UnityStart init(String initJson) throws Exception {
        // Set before the game starts, so the init request already sees the merged answer.
        SdkServer.setInitJson(initJson);
        UnityStart game = new UnityStart();
        game.start();
        game.command("init");
        game.settle(1500);
        // Passes the dialog that init shows, before the init answer is waited for.
        game.command("tap yh_btn_right");
        game.settle(2000);
        // Polls instead of trusting the fixed 2000 ms, since the answer may take longer.
        until(game, () -> game.answer("init") != null);
        assertEquals(64, game.answer("init").code);
        return game;
    }

    /** login, the game protocol and the real-name notice if shown, quick registration; returns the account name. */
    static String quickLogin(UnityStart game) throws Exception {
        game.command("login");
        game.settle(2000);
        // Optional dialogs are tapped only when shown, so the same steps work whether or not the
        // init answer turns them on.
        tapIfShown(game, "yh_btn_right");
        tapIfShown(game, "yh_btn_close");
        game.command("tap bn_cb");
        game.command("tap bn_ll_fast");
        game.settle(2000);
        until(game, () -> shown(game, "bn_tv_username"));
        // The greedy pattern keeps the text after the last full-width colon, e.g. "label：abc123"
        // gives "abc123". Without such a colon the whole text stays.
        String name = text(game, "bn_tv_username").replaceAll("^.*：", "");
        game.command("tap bn_btn_next");
        game.settle(3000);
        // Stops on either a login answer or the bn_edt_name field, and returns the name in both
        // cases, so callers must check which one happened.
        until(game, () -> game.answer("login") != null || shown(game, "bn_edt_name"));
        return name;
    }

    /** Runs the looper on (up to 10 s of its clock) until the server stand-in's answers have come in. */
    static void until(UnityStart game, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 40 rounds of 250 ms each. If the condition never holds, the loop just ends and
        // returns normally, leaving the failure to the caller's asserts.
        for (int i = 0; i < 40 && !done.call(); i++) {
            game.settle(250);
        }
    }

    static boolean shown(UnityStart game, String id) throws Exception {
        return LoginSteps.shown(game, id);
    }

    static void tapIfShown(UnityStart game, String id) throws Exception {
        if (shown(game, id)) {
            game.command("tap " + id);
            game.settle(1500);
        }
    }

    static String text(UnityStart game, String id) throws Exception {
        return LoginSteps.text(game, id);
    }

    /** Finds a shown view of this class in any window, topmost first, or null. */
    static View findByClass(String simpleName) throws Exception {
        java.util.List<View> windows = UnityStart.windows();
        // Goes from the last window to the first, so a dialog over the activity is searched before
        // the activity.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = findByClass(windows.get(i), simpleName);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findByClass(View view, String simpleName) {
        // Depth-first, parent before children. isShown is false for any view under a hidden
        // ancestor, so only visible matches are returned.
        if (view.isShown() && view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByClass(g.getChildAt(i), simpleName);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
