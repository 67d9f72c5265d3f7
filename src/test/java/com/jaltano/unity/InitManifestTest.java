/*
 * Removes YH_PAY_SIGN from the app's manifest metadata before the game starts, then accepts the
 * protocol and runs init. Init answers 65 with its config-failure message, and the fake server
 * records no /api/init request.
 */
package com.jaltano.unity;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A required manifest value missing (YH_PAY_SIGN): init answers 65 and never asks the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class InitManifestTest {

    @Test
    public void missingPaySignAnswers65() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info gives the metaData bundle the app reads. Removing the
        // key here changes it for this test only, and it must happen before start.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("YH_PAY_SIGN");
        UnityStart game = new UnityStart();
        game.start();
        game.command("init");
        game.settle(1500);
        // The protocol is accepted so that init can pass it and reach the configuration check.
        game.command("tap yh_btn_right");
        game.settle(3000);
        assertEquals(65, game.answer("init").code);
        assertEquals("初始化失败，请检查配置参数是否完整。", game.answer("init").msg);
        // An empty request list shows the failure happens before any server call.
        assertTrue(SdkServer.requests("/api/init").isEmpty());
    }
}
