/*
 * Static helpers for the fx SDK type; the one here returns a constant and never uses its activity.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;

/**
 * Helpers of the fx SDK type.
 */
public class MyCommon {

    /**
     * The YSDK sandbox flag. No YSDK channel is built in, so the answer is 2, as HandleSdkUtils
     * gives when no SDK type knows it.
     */
    public static int getYsdkSandBox(Activity activity) {
        return 2;
    }
}
