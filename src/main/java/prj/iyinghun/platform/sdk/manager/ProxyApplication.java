/*
 * Application subclass that publishes itself in a static field during onCreate and passes itself
 * to HandleSdkUtils; the other overrides only call super.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.jaltano.channel.utils.HandleSdkUtils;

public class ProxyApplication extends Application {

    public static ProxyApplication context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the HandleSdkUtils call, so code reading ProxyApplication.context during
        // that call sees this instance; it is null before onCreate runs.
        context = this;
        HandleSdkUtils.getInstance().onCreate(context);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
