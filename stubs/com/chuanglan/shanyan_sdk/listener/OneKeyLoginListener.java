// Stand-in for the Shanyan one-key login SDK's listener of the one-key login result, 1000 with {"token":...};
// 1011 when back is pressed.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
