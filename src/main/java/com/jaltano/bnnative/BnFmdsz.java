/*
 * Declares four native string methods, each taking a Context, implemented by the library loaded
 * when the class first initializes.
 */
package com.jaltano.bnnative;

import android.content.Context;

public class BnFmdsz {
    public native String dataEncode(Context context, String key, String data);

    public native String textDecode(Context context, String text);

    public native String getTextData(Context context, String key);

    public native String ulRole(Context context, String uid, String roleId, String roleName, String serverId);

    static {
        System.loadLibrary("ibnfmdsz");
    }
}
