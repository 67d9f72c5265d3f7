// Stand-in for the Reyun SolarEngine SDK's init callback; 0 means success.
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
