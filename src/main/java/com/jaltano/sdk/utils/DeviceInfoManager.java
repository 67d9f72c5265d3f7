/*
 * Collects device identifiers and traits for request parameters through the application context
 * that SdkManager provides. It returns the Android ID, a random UUID kept across launches, the
 * IMEI where the platform still allows it, the model name and an emulator guess. Getters catch
 * errors and fall back to an empty string.
 */
package com.jaltano.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;

import java.util.UUID;

/**
 * 设备信息 for the request parameters; every value is non-null.
 */
public class DeviceInfoManager {

    private static final DeviceInfoManager instance = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    private DeviceInfoManager() {
    }

    /**
     * Resolved on every call, so values read before SdkManager.create can still use the init
     * activity's application.
     */
    private Context context() {
        return SdkManager.getInstance().getAppContext();
    }

    public String getAndroidID() {
        try {
            String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    public String getOS() {
        return BnConstant.C_ANDROID;
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    public String getDeviceUUID() {
        // With the default prefix this opens the preferences file bn_device.
        SharePreDataUtils pre = new SharePreDataUtils("device");
        String uuid = pre.getString(BnConstant.DEVICE_ID);
        // The first call, or the first after app data is cleared, creates and saves a new UUID;
        // later calls return the saved one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            pre.putString(BnConstant.DEVICE_ID, uuid);
        }
        return uuid;
    }

    /**
     * "" from Android 10 on, where apps can no longer read it, or without the permission.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            // A missing permission throws SecurityException; that and any other error give an
            // empty string, without logging.
            return "";
        }
    }

    public String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 模拟器检测 by the build marks emulator images carry.
     */
    public boolean isEmulator(Activity activity) {
        // String.valueOf turns a null build field into the text "null", so none of the checks
        // below can throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
    }
}
