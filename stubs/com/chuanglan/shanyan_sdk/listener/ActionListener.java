// Stand-in for the Shanyan one-key login SDK's listener for user actions on the auth page.
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
