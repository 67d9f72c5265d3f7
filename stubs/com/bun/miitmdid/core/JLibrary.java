// Stand-in for the MSA device-id SDK's (v1.0.10/13) native-library loader, needed before
// MdidSdkHelper.InitSdk; there is no native part here, so it only logs.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry " + context.getPackageName());
    }
}
