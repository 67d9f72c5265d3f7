// Stand-in for the Reyun SolarEngine SDK's custom event: a name with preset and custom
// properties.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SECustomEventModel {
    private final String name;
    private final JSONObject presetProperties;
    private final JSONObject customProperties;

    public SECustomEventModel(String name, JSONObject presetProperties, JSONObject customProperties) {
        this.name = name;
        this.presetProperties = presetProperties;
        this.customProperties = customProperties;
    }

    @Override
    public String toString() {
        return "custom{name=" + name + ", preset=" + presetProperties + ", custom=" + customProperties + "}";
    }
}
