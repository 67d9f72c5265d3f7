/*
 * Opens the game-spirit page from a logged-in game and types into its EditText. It sends the text
 * with the "发送" button and checks the JavaScript passed to the WebView. It then closes the page
 * twice, once through the link command and once through the WebViewClient with a typed close URL.
 * Views are found through AccountSteps.findByClass and the local button search.
 */
package com.jaltano.unity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** showGameSpirit: the game-spirit page (init's game_url) in its WebView, the input sent to the page, the page's close link returns to the game, also one of type 1 with an amount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class GameSpiritTest {

    /**
     * Depth-first search below view for the first Button whose text equals text, checking each
     * view before its children. contentEquals compares the CharSequence from getText directly. It
     * returns null when nothing matches, so a wrong label fails at performClick.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void pageInputAndClose() throws Exception {
        // AccountSteps.init and quickLogin supply an initialised, logged-in game before the page
        // is opened.
        UnityStart game = AccountSteps.init(null);
        AccountSteps.quickLogin(game);
        game.command("showGameSpirit");
        game.settle(1500);
        WebView web = (WebView) AccountSteps.findByClass("WebView");
        // Only the path end is checked, so the host taken from init's game_url does not matter
        // here.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index/spirit"));
        ((EditText) AccountSteps.findByClass("EditText")).setText("充值没到账");
        button(game.topWindow(), "发送").performClick();
        // Sending passes the text to the page as one quoted string argument to
        // window.inputCallBack. The next assertion shows the field is cleared afterwards.
        assertEquals("window.inputCallBack(\"充值没到账\")", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("", ((EditText) AccountSteps.findByClass("EditText")).getText().toString());

        game.command("link f23ed13e://pclose");
        game.settle(1000);
        assertNull(AccountSteps.findByClass("EditText"));
        // The EditText is gone and UnityPlayer can be found, so control is back in the game view.
        assertTrue(AccountSteps.findByClass("UnityPlayer") != null);

        // a close of type 1 with an amount (a cashier's close) closes this page too
        game.command("showGameSpirit");
        game.settle(1500);
        web = (WebView) AccountSteps.findByClass("WebView");
        // The URL goes straight to the page's WebViewClient, as a navigation from the page would.
        // The path /1/6 carries type 1 and an amount of 6.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "f23ed13e://pclose/1/6");
        game.settle(1000);
        assertNull(AccountSteps.findByClass("EditText"));
    }
}
