// Stand-in for the Shanyan one-key login SDK's listener of the auth page open result, 1000 when shown.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
