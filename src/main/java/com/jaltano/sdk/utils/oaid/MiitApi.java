/*
 * Holds three device identifier strings (oaid, vaid, aaid) and a completion callback for the
 * versioned identifier helpers that extend it. A subclass overrides init to store the callback,
 * fills the identifiers through the setters when the library reports them, and calls callback with
 * a Type code. The getters turn null or empty values into empty strings.
 */
package com.jaltano.sdk.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class MiitApi {

    /**
     * Result codes that callback passes on to ICallback.onFinished.
     */
    public class Type {
        public static final int SUCCESS = 0;
        public static final int FAIL = -1;
        public static final int CERT_ERROR = 1;
    }


    /**
     * Set by a subclass's init; while it is null, callback does nothing.
     */
    public ICallback mCallback;
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
    public void setVaid(String vaid) {
        this.vaid = vaid;
    }
    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    /**
     * A null or empty value, for example after setOaid(null), is returned as "", so callers never
     * receive null.
     */
    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            return "";
        }
        return oaid;
    }

    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) {
            return "";
        }
        return vaid;
    }

    public String getAaid() {
        if (TextUtils.isEmpty(aaid)) {
            return "";
        }
        return aaid;
    }

    /**
     * Does nothing by default, so a subclass that does not override it never stores a callback and
     * never reports a result.
     */
    public void init(Context context, ICallback callback){}

    /**
     * Forwards code with a null JSON object. Any Throwable from the listener is logged and
     * swallowed, so it does not reach whoever called callback.
     */
    public void callback(int code) {
        try {
            if (null != mCallback) {
                mCallback.onFinished(code, null);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
