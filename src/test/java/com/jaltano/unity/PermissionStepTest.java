/*
 * Sets Build.VERSION.SDK_INT to 28 for the test and restores it in finally. It then drives init
 * through the permission tips dialog, the permission request and the retry dialog. Robolectric
 * records each request on the activity, and the test answers by calling
 * BnUnityGameActivity.onRequestPermissionsResult directly with the same code and permissions. The
 * application holds no grant until grantPermissions is called on it. The init answer stays null
 * until the final grant.
 */
package com.jaltano.unity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission step on a device of API 28, where permission_config.json's READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE are asked for: the tips dialog lists both groups, a denial blocks init with the retry
 * dialog, coming back from the settings screen without granting asks again, a grant lets init answer 64. The
 * answers come through BnUnityGameActivity.onRequestPermissionsResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class PermissionStepTest {

    /**
     * The permissions the request must contain; the result arrays passed back below are given in
     * this order.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void tipsThenRequestDenialBlocksSettingsAsksAgainGrantGoesOn() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Set through ReflectionHelpers because SDK_INT is a static final field; the saved value
        // is restored even if an assert fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            UnityStart game = new UnityStart();
            BnUnityGameActivity activity = (BnUnityGameActivity) game.start();
            game.command("init");
            game.settle(1500);
            game.command("tap yh_btn_right");
            game.settle(1500);
            // Two rows in the tips list, one for each asked group.
            assertEquals(2, ((ListView) game.find("bn_lv_pt")).getAdapter().getCount());

            game.command("tap bn_btn_next");
            game.settle(500);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Each onRequestPermissionsResult call below passes back this same code.
            assertEquals(3809, request.requestCode);
            // containsAll lets the request hold more than these two permissions.
            assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(ASKED)));

            // Both denied: the retry dialog must show and init must stay unanswered.
            activity.onRequestPermissionsResult(3809, ASKED, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            game.settle(1500);
            AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(retry.isShowing());
            assertEquals("获取权限失败", shadowOf(retry).getTitle().toString());
            assertNull(game.answer("init"));

            // The negative button, then home and return: coming back must start a new request, so
            // the recorded request is no longer the old one.
            retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            game.settle(500);
            game.command("home");
            game.command("return");
            game.settle(1500);
            assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
            assertNull(game.answer("init"));
            activity.onRequestPermissionsResult(3809, ASKED, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            game.settle(1500);
            retry = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(retry.isShowing());

            Application app = RuntimeEnvironment.getApplication();
            // Grants at the Robolectric application before the retry's positive button, so a later
            // check of the granted state sees both permissions; the granted result then lets init
            // answer 64.
            shadowOf(app).grantPermissions(ASKED);
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            game.settle(500);
            activity.onRequestPermissionsResult(3809, ASKED, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // 3000 ms leaves time for init to finish and answer after the grant.
            game.settle(3000);
            assertEquals(64, game.answer("init").code);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
