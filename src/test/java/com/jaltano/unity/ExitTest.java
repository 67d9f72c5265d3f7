/*
 * Runs init with an exit_ad status of "1", so the exit picture is fetched. Exit is then opened
 * twice: first showing the downloaded picture and cancelled, then, after the status is switched to
 * "0" in BnSdkData, showing the text and confirmed. A SecurityManager catches the process exit
 * that confirming asks for, so the JVM keeps running and the status can be checked.
 */
package com.jaltano.unity;

import android.app.Activity;
import android.widget.ImageView;

import com.jaltano.sdk.entity.BnSdkData;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;

import sdkserver.SdkServer;
import unitystart.ShadowFileImageDecoder;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** BnUnitySDK.exit: init's exit picture (or the text), cancel goes on, confirm finishes the game and ends the process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = ShadowFileImageDecoder.class)
public class ExitTest {

    @Test
    public void exitShowsThePictureOrTextAndConfirmEndsTheGame() throws Exception {
        SdkServer.setInitJson("{\"exit_ad\":{\"status\":\"1\"}}");
        UnityStart game = new UnityStart();
        game.start();
        game.command("init");
        game.settle(1500);
        game.command("tap yh_btn_right");
        game.settle(3000);
        assertEquals(64, game.answer("init").code);
        // Exactly one download of the exit picture happens during init, before exit is ever
        // called.
        assertEquals(1, SdkServer.requests("/res/exit_ad.png").size());

        // The downloaded picture; cancel closes the dialog and the game goes on.
        game.command("exit");
        game.settle(1500);
        ImageView picture = (ImageView) game.find("bn_iv_advertisement");
        assertNotNull(picture.getDrawable());
        game.command("tap yh_btn_right");
        game.settle(1500);
        // Taken after cancel, to check that the activity still runs and its window is on top
        // again.
        Activity activity = UnityPlayer.currentActivity;
        assertFalse(activity.isFinishing());
        assertEquals(activity.getWindow().getDecorView(), game.topWindow());

        // With the picture off, the text; confirming finishes the activity and asks for the process end.
        BnSdkData.getInstance().getInitData().exit_ad.status = "0";
        // Changing the loaded init data switches this exit to the text dialog without a new init.
        game.command("exit");
        game.settle(1500);
        assertEquals("确定要退出游戏吗？", ((android.widget.TextView) game.find("yh_tv_hint")).getText().toString());
        // An array, so the anonymous SecurityManager can write into it; -1 stays if no exit was
        // asked for.
        final int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so installing this manager and other calls in the test are
        // not refused; only checkExit steps in.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit from ending the test JVM.
                throw new SecurityException("exit blocked by the test");
            }
        });
        try {
            game.command("tap yh_btn_left");
            game.settle(1500);
        } finally {
            // Restored in finally, so later tests run without this manager even if the tap throws.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
        // Only the init answer is recorded; exit adds no answer of its own.
        assertTrue(game.answers.size() == 1);
    }
}
