/*
 * Drives a started UnityStart through init when the local server's init answer turns on both
 * update and board, and asserts on what each step shows or starts. Every step goes through run,
 * which sends one command line and then runs the main looper for 1.5 s of the SDK's clock, so
 * server answers and posted UI changes have landed before the asserts. Pages are checked through
 * page, which reads the HTML text of the topmost window's WebView. Intents are checked through the
 * shadow application's queue of started activities, which this test drains itself.
 */
package com.jaltano.unity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

/**
 * init with update and board on: the update dialog (its action opens the link, its page's close link closes it), then the board, whose http link
 * opens BnFullscreenWebDialog and whose f23ed13e:// links copy, open the browser and close; closing the board lets init answer 64.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UpdateBoardTest {

    @Test
    public void updateThenBoardThenInit() throws Exception {
        // Set before the init command is sent, so the init request gets this answer.
        SdkServer.setInitJson("{\"update\":{\"status\":\"1\"},\"board\":{\"status\":\"1\"}}");
        UnityStart game = new UnityStart();
        game.start();
        run(game, "init", "tap yh_btn_right", "wait 1");
        assertTrue(page(game).contains("发现新版本"));
        run(game, "tap yh_btn_update");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/res/update.apk"));

        run(game, "link f23ed13e://pclose");
        assertTrue(page(game).contains("服务器维护公告"));
        // answer scans every answer recorded under init, so null means none has come while the
        // board is still open.
        assertNull(game.answer("init"));

        run(game, "link http");
        WebView full = webView(game.topWindow());
        assertTrue(shadowOf(full).getLastLoadedUrl().endsWith("/index/agreements?type=user"));
        // find throws IllegalArgumentException when no shown view matches, so this line asserts
        // that a view with id yh_iv_update is shown.
        game.find("yh_iv_update");
        run(game, "tap yh_iv_close", "link f23ed13e://copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        run(game, "link f23ed13e://outweb");
        assertEquals("http://127.0.0.1/service", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(game.answer("init"));

        // The extra second gives the board's close and the init answer time to arrive before the
        // code is read.
        run(game, "link f23ed13e://pclose", "wait 1");
        assertEquals(64, game.answer("init").code);
    }

    /**
     * Unlike UnityStart.run, it leaves started activities in the queue, so the
     * getNextStartedActivity calls above see what each command opened.
     */
    static void run(UnityStart game, String... lines) throws Exception {
        for (String line : lines) {
            game.command(line);
            game.settle(1500);
        }
    }

    /** The HTML text the topmost window's WebView shows. */
    static String page(UnityStart game) throws Exception {
        return shadowOf(webView(game.topWindow())).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Searches depth-first, a parent before its children, and returns the first WebView found,
     * shown or not, or null.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
