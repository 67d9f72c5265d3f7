/*
 * Gives the device's maker and model as one display name, its primary ABI, and memory figures for
 * the device and for this process's Java heap. One instance is built when the class loads and
 * serves every caller. It holds no state, and getAppMemoryInfo is static.
 */
package com.jaltano.nativecrashcatching.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

/**
 * Device name, ABI and memory figures of the running device and app.
 */
public class DevicesUtils {
    private static DevicesUtils ourInstance = new DevicesUtils();

    /**
     * The context argument is ignored, and every call returns the same instance.
     */
    public static DevicesUtils getInstance(Context context) {
        return ourInstance;
    }

    private DevicesUtils() {
    }

    /**
     * 获取设备名字 品牌、型号
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive check that keeps the maker from appearing twice. Maker "acme" with model
        // "acme x1" gives "Acme x1", and with model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input yields "" instead of failing at charAt(0), and only the first
        // character is ever changed.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * ABI
     */
    public String getABI() {
        return Build.CPU_ABI;
    }

    /**
     * 手机内存
     */
    private String getMemoryInfo(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // The first line uses integer division, so 3,000,000,000 bytes shows as 2861MB, while the
        // second line uses the platform formatter's own rounding and units.
        return "可用RAM:" + (mi.availMem / 1024 / 1024) + "MB" + ",总RAM:" + (mi.totalMem / 1024 / 1024) + "MB" + "\r\n" + Formatter.formatFileSize(activity, mi.availMem) + "," + Formatter.formatFileSize(activity, mi.totalMem);
    }

    /**
     * 获取应用程序内存大小
     */
    public static String getAppMemoryInfo() {
        // 获取最大的运行内存 单位 MB
        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        // 获取当前app分配的运行内存 单位 MB
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        // 获取当前app剩余的运行内存 单位 MB
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));

        // Prints the three figures to standard output as well as returning them. Each is in MB, so
        // a 268435456-byte maximum prints as 256.0.
        System.out.println("maxMemory: " + maxMemory);
        System.out.println("totalMemory: " + totalMemory);
        System.out.println("freeMemory: " + freeMemory);

        return "\n最大分配内存：" + maxMemory + "MB"
                + "\n当前app分配内存：" + totalMemory + "MB"
                + "\n剩余内存：" + freeMemory + "MB";
    }
}
