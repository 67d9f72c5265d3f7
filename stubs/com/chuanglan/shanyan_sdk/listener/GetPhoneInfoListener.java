// Stand-in for the Shanyan one-key login SDK's listener of the phone number pre-fetch result, 1022 on success.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
