/*
 * Lazily created singleton that finds a working OAID SDK wrapper among several versions and keeps
 * it for identifier lookups. init builds a candidate list, newest first, with null for versions
 * whose marker classes are absent. getData then tries the head asynchronously: SUCCESS or
 * CERT_ERROR stores it as mMiitApi, and any other code drops it and tries the next. The list,
 * flags and chosen wrapper are instance state shared by init, the callbacks and the getters.
 * Getters return "" until a callback sets mMiitApi, and a value given to setOaid overrides the
 * OAID.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.oaid.MiitApi;
import com.jaltano.sdk.utils.oaid.MiitUtilsV1010;
import com.jaltano.sdk.utils.oaid.MiitUtilsV1013;
import com.jaltano.sdk.utils.oaid.MiitUtilsV1022;
import com.jaltano.sdk.utils.oaid.MiitUtilsV1210;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 描述: MiitUtils的单例实现
 */
public class BnMiitHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile BnMiitHelper bnMiitHelper = null;
    /**
     * Set only on SUCCESS, after which init returns early. A CERT_ERROR leaves it false.
     */
    private boolean isInit = false;
    private List<MiitApi> list;
    private MiitApi mMiitApi = null;
    /**
     * When true, the next init skips rebuilding the list and calls getData again. The head of the
     * list is still the wrapper that reported the cert error, because that case does not remove
     * it.
     */
    private boolean cert_error = false;
    private String mtOaid = "";

    public boolean isCert_error() {
        return cert_error;
    }

    public static BnMiitHelper getInstance() {
        if (bnMiitHelper == null) {
            synchronized (BnMiitHelper.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new BnMiitHelper();
                }
            }
        }
        return bnMiitHelper;
    }

    private void showLog(String msg) {
        BnLog.d("BnMiitHelper", msg);
    }

    public void init(Context context) {
        try {
            showLog("init MiitUtils start");
            if (cert_error) {
                getData(context);
                return;
            }
            if (isInit) {
                showLog("init MiitUtils Fail , isInit = true");
                return;
            }
            // Insertion order is the try order; entries are null where getMiitApi found no classes
            // for that version.
            list = new ArrayList<>();
            list.add(getMiitApi("1.2.1"));
            list.add(getMiitApi("1.0.22"));
            list.add(getMiitApi("1.0.13"));
            list.add(getMiitApi("1.0.10"));
            getData(context);
        } catch (Throwable e) {
            showLog("init MiitUtils error " + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    public void getData(Context context) {
        try {
            // When the list runs out, mMiitApi keeps its earlier value, which is null if no
            // version ever answered SUCCESS or CERT_ERROR.
            if (list == null || list.size() <= 0) {
                showLog("init MiitUtils Fail, oaid list size = 0");
                return;
            }
            MiitApi miitApi = list.get(0);
            // Example: if only the 1.0.13 classes are present, the null entries for 1.2.1 and
            // 1.0.22 are removed in turn, and 1.0.13 is then tried at index 0.
            if (miitApi == null) {
                list.remove(0);
                getData(context);
                return;
            }
            // The result arrives through the callback, which reads and changes the shared list and
            // flags.
            miitApi.init(context, new ICallback() {
                @Override
                public final void onFinished(int code, JSONObject data) {
                    switch (code) {
                        case MiitApi.Type.SUCCESS:
                            showLog("init MiitUtils End");
                            mMiitApi = miitApi;
                            cert_error = false;
                            isInit = true;
                            break;
                        case MiitApi.Type.CERT_ERROR:
                            showLog("init MiitUtils End, CERT_ERROR");
                            mMiitApi = miitApi;
                            cert_error = true;
                            break;
                        default:
                            //当前版本失败，尝试下一个版本
                            list.remove(0);
                            getData(context);
                            break;
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Maps the version string to a type, then returns that version's singleton wrapper only if its
     * marker class loads. An unknown version maps to -1 and gives null.
     */
    public MiitApi getMiitApi(String version) {
        int versionType;
        switch (version) {
            case "1.2.1":
                versionType = 3;
                break;
            case "1.0.10":
                versionType = 0;
                break;
            case "1.0.13":
                versionType = 1;
                break;
            case "1.0.22":
                versionType = 2;
                break;
            default:
                versionType = -1;
                break;
        }
        switch (versionType) {
            case 0:
                try {
                    Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    return MiitUtilsV1010.getInstance();
                } catch (Throwable e) {
                    showLog("does not exist file, version : v1.0.10");
                    return null;
                }
            case 1:
                try {
                    Class.forName("com.bun.supplier.IIdentifierListener");
                    return MiitUtilsV1013.getInstance();
                } catch (Throwable e) {
                    showLog("does not exist file, version : v1.0.13");
                    return null;
                }
            case 2:
                try {
                    Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                    return MiitUtilsV1022.getInstance();
                } catch (Throwable e) {
                    showLog("does not exist file, version : v1.0.22");
                    return null;
                }
            case 3:
                try {
                    Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
                    return MiitUtilsV1210.getInstance();
                } catch (Throwable e) {
                    showLog("does not exist file, version : v1.2.1");
                    return null;
                }
            default:
                return null;
        }
    }

    public void setOaid(String oaid) {
        showLog("set mtOaid: " + oaid);
        mtOaid = oaid;
    }

    public String getOaid() {
        try {
            // A non-empty mtOaid takes precedence over the SDK; calling setOaid("") brings back
            // the SDK lookup.
            if (!TextUtils.isEmpty(mtOaid)) {
                return mtOaid;
            }

            if (mMiitApi != null) {
                return mMiitApi.getOaid();
            }
            return "";
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    public String getVaid() {
        try {
            // VAID and AAID have no override and come only from the chosen wrapper.
            if (mMiitApi != null) {
                return mMiitApi.getVaid();
            }
            return "";
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    public String getAaid() {
        try {
            if (mMiitApi != null) {
                return mMiitApi.getAaid();
            }
            return "";
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

}
