// Stand-in for the Gism (UC attribution) SDK's custom event builder.
package com.gism.sdk.event;

public final class CustomGismEvent {
    private CustomGismEvent() {
    }

    public static class Builder extends GismEvent.Builder<Builder> {
        public Builder() {
            super("custom");
        }

        public Builder action(String action) {
            return put("action", action);
        }

        public Builder putKeyValue(String key, String value) {
            return put(key, value);
        }
    }
}
