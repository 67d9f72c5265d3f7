/*
 * Drives the identifier library through JLibrary: init stores the callback, runs
 * JLibrary.InitEntry and then getData. getData finds MdidSdkHelper.InitSdk by reflection and calls
 * it with this object as the listener. The library returns the identifiers through OnSupport,
 * which copies them into the inherited fields. One lazily created instance is shared, so the
 * callback and the identifiers live on it.
 */
package com.jaltano.sdk.utils.oaid;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.supplier.IdSupplier;
import com.jaltano.sdk.statistics.BnLog;

import java.lang.reflect.Method;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class MiitUtilsV1010 extends MiitApi implements IIdentifierListener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile MiitUtilsV1010 instance;

    public static MiitUtilsV1010 getInstance() {
        if (instance == null) {
            synchronized (MiitUtilsV1010.class) {
                if (instance == null) {
                    instance = new MiitUtilsV1010();
                }
            }
        }
        return instance;
    }

    private void showLog(String log) {
        BnLog.d("BnMiitHelper", log);
    }

    /**
     * Holds the last InitSdk return value, which is logged but never compared.
     */
    private int code;

    /**
     * 初始化并获取oaid等标识
     * @param context
     */
    public void init(Context context, ICallback callback) {
        try {
            showLog("init MiitUtils start, version : v1.0.10");
            this.mCallback = callback;

            // InitEntry runs before getData. If it throws, getData is skipped and no callback is
            // sent at all.
            JLibrary.InitEntry(context);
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
            // The lookup needs this exact name and parameter list, with the core listener type. A
            // library without it throws here, and the catch reports FAIL.
            initSdkMethod = idProviderImpl.getMethod("InitSdk", Context.class, Boolean.TYPE, IIdentifierListener.class);
            //invoke method
            code = (Integer) initSdkMethod.invoke(null, context, false, this);
            showLog("get data result is " + code);
            showLog("init MiitUtils Success, version : v1.0.10");
            // SUCCESS only means that InitSdk returned without throwing. The returned code is not
            // checked, and the identifiers arrive separately through OnSupport.
            callback(Type.SUCCESS);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("init MiitUtils fail, version : v1.0.10");
            callback(Type.FAIL);
        }
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Nothing is stored when support is false or the supplier is null, so the getters keep
        // their earlier values, which are empty by default.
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
