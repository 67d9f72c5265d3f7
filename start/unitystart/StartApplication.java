package unitystart;

import android.os.Bundle;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's application as the start and the tests run it: ProxyApplication, after the server stand-in is up
 * and BnBaseEntity's five hosts point at it (before anything reads BnConstant). The system property
 * sdkserver.init names another /api/init answer file; start.meta=KEY=VALUE[,KEY=VALUE] sets manifest meta-data
 * for the run (e.g. BN_CHANGE_PAY_PAGE=true for the native cashier).
 */
public class StartApplication extends ProxyApplication {

    @Override
    public void onCreate() {
        SdkServer.configureDomains();
        String meta = System.getProperty("start.meta", "");
        Bundle metaData = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
        for (String pair : meta.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                metaData.putString(kv[0].trim(), kv[1].trim());
            }
        }
        super.onCreate();
    }
}
