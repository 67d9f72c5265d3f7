/*
 * One Robolectric test checks the packaged resources and manifest through the live application.
 * UIManager looks up a layout and a view id by name, and the layout is inflated. The package
 * manager's meta-data must then hold the expected YH_PAY_SIGN value, read there without any prefix
 * handling.
 */
package com.jaltano.unity;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltano.sdk.utils.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unitystart.StartApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The build's resources: an SDK layout inflates by name and a manifest meta-data value reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class BuildTest {

    @Test
    public void layoutInflatesByNameAndManifestValueReadsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Inflated without a parent, so only the layout's own view tree is searched for
        // yh_tv_title.
        View view = LayoutInflater.from(app).inflate(UIManager.getLayout(app, "yh_dialog_fragment_loginerror"), null);
        assertNotNull(view.findViewById(UIManager.getID(app, "yh_tv_title")));
        // GET_META_DATA is required; without it metaData is null and the next line throws.
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals("testpaysign", info.metaData.getString("YH_PAY_SIGN"));
    }
}
