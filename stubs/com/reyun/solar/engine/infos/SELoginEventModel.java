// Stand-in for the Reyun SolarEngine SDK's login event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SELoginEventModel {
    private final String type;
    private final String status;
    private final JSONObject properties;

    public SELoginEventModel(String type, String status, JSONObject properties) {
        this.type = type;
        this.status = status;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "login{type=" + type + ", status=" + status + ", properties=" + properties + "}";
    }
}
