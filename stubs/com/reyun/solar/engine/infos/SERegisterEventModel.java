// Stand-in for the Reyun SolarEngine SDK's register event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SERegisterEventModel {
    private final String type;
    private final String status;
    private final JSONObject properties;

    public SERegisterEventModel(String type, String status, JSONObject properties) {
        this.type = type;
        this.status = status;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "register{type=" + type + ", status=" + status + ", properties=" + properties + "}";
    }
}
