/*
 * Helpers the login tests share, built on UnityStart's text commands. Every step sends one command
 * and then lets the looper run 1500 ms, so the dialog a command opens is on screen before the next
 * command or find. shown turns find's IllegalArgumentException into false, and laterBindPhone uses
 * it to act only on a button that is present.
 */
package com.jaltano.unity;

import android.widget.TextView;

import unitystart.UnityStart;

/** The start's commands that the login tests share: init with its start protocol, the login dialog's first page. */
final class LoginSteps {

    private LoginSteps() {
    }

    /** Starts the game, runs init and agrees to the start protocol. */
    static UnityStart initGame() throws Exception {
        UnityStart game = new UnityStart();
        game.start();
        // The tap on the right button accepts the protocol dialog that init shows; the tests start
        // from this point.
        run(game, "init", "tap yh_btn_right");
        return game;
    }

    /** Runs the start's commands one after another, letting the looper run after each. */
    static void run(UnityStart game, String... lines) throws Exception {
        for (String line : lines) {
            game.command(line);
            // 1500 ms of looper time after every command, whether or not it opened anything; tests
            // that need longer call settle themselves.
            game.settle(1500);
        }
    }

    /** login, then agree to the game protocol shown before the first login. */
    static void firstLogin(UnityStart game) throws Exception {
        run(game, "login", "tap yh_btn_right");
    }

    /** Sets the UI type (manifest BN_SDK_UI_TYPE) at run time, as UIManager keeps it after its first read. */
    static void uiType(String type) throws Exception {
        // Writes the static field by reflection, so the value holds for the rest of the process
        // until it is set again; set with a null target works because the field is static.
        java.lang.reflect.Field field = com.jaltano.sdk.utils.UIManager.class.getDeclaredField("uiType");
        field.setAccessible(true);
        field.set(null, type);
    }

    /** Taps the first link (ClickableSpan) of a shown TextView, as a finger on it would. */
    /** Answers the bind-phone hint that follows some logins ("下次再说"), when it is shown. */
    static void laterBindPhone(UnityStart game) throws Exception {
        // Checks the button text as well as the id, so a left button with another label on some
        // other dialog is not tapped.
        if (shown(game, "yh_btn_left") && "下次再说".equals(text(game, "yh_btn_left"))) {
            run(game, "tap yh_btn_left");
        }
    }

    static String text(UnityStart game, String id) throws Exception {
        return ((TextView) game.find(id)).getText().toString();
    }

    /** Whether a shown view has this id. */
    static boolean shown(UnityStart game, String id) throws Exception {
        try {
            game.find(id);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
