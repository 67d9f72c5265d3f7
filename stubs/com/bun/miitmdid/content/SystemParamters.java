// Stand-in for the MSA device-id SDK's (v1.0.22) build parameters.
package com.bun.miitmdid.content;

public class SystemParamters {
    private static final SystemParamters INSTANCE = new SystemParamters();

    public static SystemParamters getIns() {
        return INSTANCE;
    }

    public String getSdkVname() {
        return "1.0.22";
    }
}
