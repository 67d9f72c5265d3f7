/*
 * Helpers shared by the UC tests: starting on the UC path, logging in, running commands with a
 * settle after each, and editing manifest meta-data. initGame sets the init answer before start,
 * and loggedIn builds on initGame. meta must be called before the step that should see the value.
 */
package com.jaltano.unity;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start's commands that the UC channel tests share: the server answers is_sw_bn "0", so the SDK runs over UC. */
final class UcSteps {

    /**
     * A pay command with amount 600 for role r1 on server s1, the values the UC pay and logout
     * tests check.
     */
    static final String PAY = "pay {\"cp_order_id\":\"cp1\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"5\","
            + "\"vip_level\":\"0\",\"server_id\":\"s1\",\"server_name\":\"Server 1\",\"amount\":\"600\",\"product_count\":\"1\","
            + "\"product_name\":\"60 gems\",\"product_type\":\"1\",\"product_id\":\"p60\",\"desc\":\"gems\",\"rate\":\"10\","
            + "\"notify_url\":\"http://127.0.0.1/notify\"}";

    private UcSteps() {
    }

    /** Starts the game on the UC path, runs init and agrees to the start protocol. */
    static UnityStart initGame() throws Exception {
        SdkServer.setInitJson("{\"is_sw_bn\":\"0\"}");
        UnityStart game = new UnityStart();
        game.start();
        run(game, "init", "tap yh_btn_right");
        return game;
    }

    /** initGame, then login (agreeing to the game protocol) and checks the game got 0. */
    static UnityStart loggedIn() throws Exception {
        UnityStart game = initGame();
        run(game, "login", "tap yh_btn_right");
        assertEquals(0, game.answer("login").code);
        return game;
    }

    static void run(UnityStart game, String... lines) throws Exception {
        for (String line : lines) {
            game.command(line);
            // A fixed 1.5 s settle follows each command, so a tap in the same call finds what the
            // previous command opened.
            game.settle(1500);
        }
    }

    /** Sets (or with null removes) a manifest meta-data value for this run. */
    static void meta(String key, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info Robolectric holds for the app, so later meta-data reads in the
        // same run see the change.
        android.os.Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            metaData.remove(key);
        } else {
            metaData.putString(key, value);
        }
    }
}
