// Stand-in for the Reyun SolarEngine (attribution) SDK's init config.
package com.reyun.solar.engine;

public class SolarEngineConfig {
    final boolean logEnabled;
    final boolean debugModel;

    private SolarEngineConfig(Builder builder) {
        logEnabled = builder.logEnabled;
        debugModel = builder.debugModel;
    }

    public static class Builder {
        private boolean logEnabled = false;
        private boolean debugModel = false;

        public Builder logEnabled() {
            logEnabled = true;
            return this;
        }

        public Builder isDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
