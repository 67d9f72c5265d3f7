// Stand-in for the Shanyan one-key login SDK's listener of the init result, 1022 on success.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
