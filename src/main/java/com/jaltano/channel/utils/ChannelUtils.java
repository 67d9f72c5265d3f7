/*
 * Static helpers used across the channel layer: a shared progress dialog, main-thread toasts,
 * small JSON result builders, manifest meta-data lookup and request signing. getManifestData and
 * getSign ask HandleSdkUtils for the current sdk type on every call and route to the "fx" platform
 * classes, the "bn" classes or a local fallback, so their results depend on that type being set
 * first.
 */
package com.jaltano.channel.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 渠道工具类
 */
public class ChannelUtils {

    /**
     * One dialog is shared by every caller, and it keeps the Context it was first built with until
     * closeDialog drops it.
     */
    public static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
            }
            // A dialog that is already visible is cancelled and shown again, so a second call
            // while it is up just switches to the new message.
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void closeDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                // Dropping the reference makes the next showDialog build a fresh dialog on the
                // Context it is then given.
                dialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showText(final Context context, final String text) {
        try {
            if (context == null || TextUtils.isEmpty(text)) {
                return;
            }

            // Posting to the main looper lets this be called from any thread, such as a network
            // callback; the toast appears later, not before the method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static JSONObject jsonMsg(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject jsonData(String msg, String orderID, int code, String clz) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("yh_order_id", orderID);
            json.put("code", code);
            json.put("class", clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * For "fx" and "bn" the lookup goes to that SDK's ChannelManager; any other type, including
     * the unset "", reads the app's meta-data directly through getChannelXml.
     */
    public static String getManifestData(Context context, String key) {
        String data = "";
        if (HandleSdkUtils.SdkType.FX.equals(HandleSdkUtils.getInstance().getSdkType())) {
            data = ChannelManager.getInstance().getChannelXml(context, key);
        } else if (HandleSdkUtils.SdkType.BN.equals(HandleSdkUtils.getInstance().getSdkType())) {
            data = com.jaltano.channel.sdk.ChannelManager.getInstance().getManifestData(context, key);
        } else {
            data = getChannelXml(context, key);
        }
        return data;
    }

    /**
     * 获取manifest中渠道标识
     */
    public static String getChannelXml(Context context, String name) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key leaves obj null and toString throws, as does an app with no meta-data
            // bundle; the catch then returns "".
            Object obj = appInfo.metaData.get(name);
            channel = obj.toString();
            // Strips a leading "YH_", so a stored value of "YH_abc" is returned as "abc".
            if (channel.startsWith("YH_")) {
                channel = channel.substring(3, channel.length());
            }
        } catch (Throwable e) {
            channel = "";
        }
        return channel;
    }

    public static boolean existCallBack(String sdkType) {
        try {
            if (HandleSdkUtils.SdkType.BN.equals(sdkType)) {
                Class.forName("com.jaltano.channel.sdk.ChannelCallback");
                return true;
            } else if (HandleSdkUtils.SdkType.FX.equals(sdkType)) {
                Class.forName("prj.iyinghun.platform.sdk.iapi.ICallback");
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String unixTimeString() {
        String unixTime = "";
        try {
            // Integer division drops the milliseconds, so 1700000000999 ms becomes "1700000000".
            unixTime = String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Throwable e) {
            e.printStackTrace();
            unixTime = "19970701";
        }
        return unixTime;
    }

    public static String getSign(HashMap<String, Object> params) {
        String sortStr = "";
        // The TreeSet sorts keys in natural string order, so the signature does not depend on
        // HashMap iteration order.
        Set<String> set = new TreeSet<>(params.keySet());
        for (String key : set) {
            // Pairs are joined with no separator, so {b=2, a=1} gives "a=1b=2"; a null value is
            // appended as the text "null".
            sortStr += (key + "=" + params.get(key));
        }
        String paySign = "";
        // For "fx" and "bn" the joined string plus that SDK's pay sign value is hashed with MD5;
        // any other type returns the joined string unhashed.
        if (HandleSdkUtils.SdkType.FX.equals(HandleSdkUtils.getInstance().getSdkType())) {
            paySign = prj.iyinghun.platform.sdk.common.Cryptography.md5(sortStr + ChannelManager.getInstance().getPaySign());
        } else if (HandleSdkUtils.SdkType.BN.equals(HandleSdkUtils.getInstance().getSdkType())) {
            paySign = HashUtils.md5(sortStr + SdkManager.getInstance().getSdkInfo().paySign);
        } else {
            paySign = sortStr;
        }
        return paySign;
    }

}
