// Stand-in for the Gism (UC attribution) SDK's init config (app id, name, channel).
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    final String packageName;
    final String appId;
    final String appName;
    final String appChannel;

    private GismConfig(Builder builder) {
        packageName = builder.application.getPackageName();
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application application;
        private String appId;
        private String appName;
        private String appChannel;

        Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
