// Stand-in for the TapTap SDK's update-prompt callback.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
