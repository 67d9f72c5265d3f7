// Stand-in for the Gism (UC attribution) SDK's event builder factory.
package com.gism.sdk;

import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.GismEvent;
import com.gism.sdk.event.PayGismEvent;

public class GismEventBuilder {
    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static GismEvent.Builder<?> onRoleEVent() {
        return new GismEvent.Builder<>("role");
    }

    public static UpgradeBuilder onUpgradeEvent() {
        return new UpgradeBuilder();
    }

    public static PayGismEvent.Builder onPayEvent() {
        return new PayGismEvent.Builder();
    }

    public static CustomGismEvent.Builder onCustomEvent() {
        return new CustomGismEvent.Builder();
    }

    public static class RegisterBuilder extends GismEvent.Builder<RegisterBuilder> {
        RegisterBuilder() {
            super("register");
        }

        public RegisterBuilder isRegisterSuccess(boolean success) {
            return put("isRegisterSuccess", success);
        }

        public RegisterBuilder registerType(String type) {
            return put("registerType", type);
        }
    }

    public static class UpgradeBuilder extends GismEvent.Builder<UpgradeBuilder> {
        UpgradeBuilder() {
            super("upgrade");
        }

        public UpgradeBuilder level(int level) {
            return put("level", level);
        }
    }
}
