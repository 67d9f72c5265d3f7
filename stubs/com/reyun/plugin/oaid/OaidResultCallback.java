// Stand-in for the Reyun OAID plugin's callback.
package com.reyun.plugin.oaid;

public interface OaidResultCallback {
    void doGetSuccess(OaidInfo info);

    void doGetFailed(String message);
}
