/*
 * Identifier helper for the library variant that ships SystemParamters and the interfaces package.
 * init first reads the library's version name for logging, then stores the callback and calls
 * getData, without any JLibrary.InitEntry step. getData invokes MdidSdkHelper.InitSdk by
 * reflection with this object as the listener and reports SUCCESS or FAIL. OnSupport copies the
 * delivered identifiers into the shared MiitApi fields on the single lazily created instance.
 */
package com.jaltano.sdk.utils.oaid;

import android.content.Context;

import com.bun.miitmdid.content.SystemParamters;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.jaltano.sdk.statistics.BnLog;

import java.lang.reflect.Method;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class MiitUtilsV1022 extends MiitApi implements IIdentifierListener {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a complete
     * object.
     */
    private static volatile MiitUtilsV1022 instance;

    public static MiitUtilsV1022 getInstance() {
        if (instance == null) {
            synchronized (MiitUtilsV1022.class) {
                if (instance == null) {
                    instance = new MiitUtilsV1022();
                }
            }
        }
        return instance;
    }

    private void showLog(String log) {
        BnLog.d("BnMiitHelper", log);
    }

    /**
     * Last InitSdk return value, used only in the log.
     */
    private int code;

    /**
     * Fallback shown in the logs when the library's version name cannot be read.
     */
    private String version = "1.0.22";

    /**
     * 初始化并获取oaid等标识
     * @param context
     */
    public void init(Context context, ICallback callback) {
        try {
            // 获取SDK版本
            version = SystemParamters.getIns().getSdkVname();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        try {
            showLog("init MiitUtils start, version : v" + version);
            this.mCallback = callback;

            // Unlike the JLibrary-based helpers, this goes straight to getData.
            getData(context);
        } catch (Throwable e) {
            showLog("init MiitUtils error " + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    public void getData(Context context) {
        try {
            //get class
            Class<?> idProviderImpl = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            //get method
            Method initSdkMethod = null;
            // Requires InitSdk(Context, boolean, IIdentifierListener) with the interfaces-package
            // listener. A missing method throws here and ends in FAIL.
            initSdkMethod = idProviderImpl.getMethod("InitSdk", Context.class, Boolean.TYPE, IIdentifierListener.class);
            //invoke method
            code = (Integer) initSdkMethod.invoke(null, context, false, this);
            showLog("get data result is " + code);
            showLog("init MiitUtils Success, version : v" + version);
            // SUCCESS is sent whenever InitSdk returns, whatever code it gave. The identifiers
            // reach this object only through OnSupport.
            callback(Type.SUCCESS);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("init MiitUtils fail, version : v" + version);
            callback(Type.FAIL);
        }
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With no support or no supplier, nothing is overwritten, so earlier or empty values
        // remain.
        if (isSupport && null != supplier) {
            try {
                setOaid(supplier.getOAID());
                setVaid(supplier.getVAID());
                setAaid(supplier.getAAID());
                showLog("get data , OAID : " + getOaid() + " , VAID : " + getVaid() + " , AAID : " + getAaid());
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }

}
