// Stand-in for the Gism (UC attribution) SDK's event: a name and its values, built by the
// builders of GismEventBuilder and sent with GismSDK.onEvent.
package com.gism.sdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEvent {
    private final String name;
    private final Map<String, Object> values;

    GismEvent(String name, Map<String, Object> values) {
        this.name = name;
        this.values = new LinkedHashMap<>(values);
    }

    @Override
    public String toString() {
        return name + values;
    }

    /**
     * Collects the values of one event; build() freezes them.
     */
    public static class Builder<B extends Builder<B>> {
        private final String name;
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder(String name) {
            this.name = name;
        }

        @SuppressWarnings("unchecked")
        protected B put(String key, Object value) {
            values.put(key, value);
            return (B) this;
        }

        public GismEvent build() {
            return new GismEvent(name, values);
        }
    }
}
