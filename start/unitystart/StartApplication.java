/*
 * Prepares the process before the SDK's ProxyApplication starts. It sets the domains first, then a
 * fixed Android ID, then the meta-data from start.meta. With start.data, it also links the kept
 * folders into FOLDER and loads the saved accounts into SdkServer. Only after all of that does
 * super.onCreate run, so the SDK sees every one of these settings from its first step. saveData is
 * the other half of start.data and is called by UnityStart at the end of a script or from its
 * shutdown hook.
 */
package unitystart;

import android.app.QueuedWork;
import android.os.Bundle;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's application as the start and the tests run it: ProxyApplication, after the server stand-in is up
 * and BnBaseEntity's five hosts point at it (before anything reads BnConstant). The system property
 * sdkserver.init names another /api/init answer file; start.meta=KEY=VALUE[,KEY=VALUE] sets manifest meta-data
 * for the run (e.g. BN_CHANGE_PAY_PAGE=true for the native cashier); start.data=FOLDER keeps the game's data
 * between runs, as a device keeps it between launches (and the server stand-in its accounts).
 */
public class StartApplication extends ProxyApplication {

    /** The device's Android ID (Settings.Secure.ANDROID_ID), which Robolectric's device lacks. */
    static final String ANDROID_ID = "5d1c4e7a90b3f268";
    /**
     * Read once, when the class loads; null means nothing is kept and saveData does nothing.
     */
    private static final String DATA = System.getProperty("start.data");
    /** What a device keeps of the game between launches (the server stand-in's accounts go to sdkserver.json). */
    private static final String[] KEPT = {"shared_prefs", "databases"};

    @Override
    public void onCreate() {
        SdkServer.configureDomains();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        String meta = System.getProperty("start.meta", "");
        Bundle metaData = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
        // Pairs are split on commas, each on its first '=', and trimmed: "A=1, B = x=y" sets A to
        // "1" and B to "x=y", and a piece with no '=', such as the empty default, is skipped.
        for (String pair : meta.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                metaData.putString(kv[0].trim(), kv[1].trim());
            }
        }
        if (DATA != null) {
            try {
                // The app's folders are links into FOLDER: the game reads and writes its data there, and it stays.
                for (String kept : KEPT) {
                    // The absolute path makes the link's target independent of the directory the
                    // run started in.
                    File folder = new File(DATA, kept).getAbsoluteFile();
                    File link = new File(getDataDir(), kept);
                    Files.createDirectories(folder.toPath());
                    // Only the files directly inside are deleted, so the folder the app made at
                    // start can be removed and replaced by the link.
                    File[] made = link.listFiles();
                    for (int i = 0; made != null && i < made.length; i++) {
                        Files.delete(made[i].toPath());
                    }
                    Files.deleteIfExists(link.toPath());
                    Files.createSymbolicLink(link.toPath(), folder.toPath());
                }
                File server = new File(DATA, "sdkserver.json");
                if (server.exists()) {
                    SdkServer.load(Files.readString(server.toPath()));
                }
            } catch (IOException e) {
                // An unusable FOLDER makes onCreate fail, so the run stops rather than going on
                // without the kept data.
                throw new IllegalStateException("start.data: cannot use " + DATA, e);
            }
        }
        super.onCreate();
    }

    /** At the end of a run with start.data: writes out the shared preferences still pending, and saves the server's accounts. */
    static synchronized void saveData() {
        // Called from the end of UnityStart.run and from its shutdown hook; synchronized so two
        // calls cannot write sdkserver.json at once.
        if (DATA == null) {
            return;
        }
        try {
            // Flushes SharedPreferences writes queued by apply, so they reach the linked folder
            // before the process ends.
            QueuedWork.waitToFinish();
            Files.writeString(new File(DATA, "sdkserver.json").toPath(), SdkServer.save());
        } catch (IOException e) {
            // The failure is only printed, so a failed save does not change how the run ends.
            System.out.println("start.data: cannot save " + DATA + ": " + e);
        }
    }
}
