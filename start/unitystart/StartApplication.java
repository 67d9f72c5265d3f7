package unitystart;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import sdkserver.SdkServer;

/**
 * The game's application as the start and the tests run it: ProxyApplication, after the server stand-in is up
 * and BnBaseEntity's five hosts point at it (before anything reads BnConstant). The system property
 * sdkserver.init names another /api/init answer file.
 */
public class StartApplication extends ProxyApplication {

    @Override
    public void onCreate() {
        SdkServer.configureDomains();
        super.onCreate();
    }
}
