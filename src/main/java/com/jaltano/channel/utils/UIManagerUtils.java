/*
 * Resolves resources by name at run time, looking in the package of the Context passed in. Each
 * lookup goes through Resources.getIdentifier with the matching resource type and returns 0 when
 * no resource of that name and type exists. It also converts between dp and px using the screen
 * density, and loads images from the app's assets.
 */
package com.jaltano.channel.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.jaltano.sdk.statistics.BnLog;

import java.io.InputStream;

/**
 * UI工具类
 */

public class UIManagerUtils {

    /**
     * 获取控件ID
     */
    public static int getID(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * 获取资源文件
     */
    public static int getLayout(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getAttr(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
    }

    /**
     * 获取颜色
     */
    public static int getColor(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    /**
     * 获取尺寸
     */
    public static int getDimen(Context context, String dimenName) {
        return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
    }

    /**
     * 获取图片资源
     */
    public static int getDrawable(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * 获取菜单ID
     */
    public static int getMenu(Context context, String menuName) {
        return context.getResources().getIdentifier(menuName, "menu", context.getPackageName());
    }

    /**
     * 获取字符串
     */
    public static int getString(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    /**
     * 获取数组
     */
    public static int getArray(Context context, String arrayName) {
        return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
    }

    public static int getStyle(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * 根据手机的分辨率从dp转为px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 2.75, 10dp is 27.5 + 0.5,
        // which becomes 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px转为dip
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 100px at density 2.75 is 36.36 + 0.5, cast to
        // 36dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取图片资源
     *
     * @param fileName 文件名
     */
    public static Drawable getDrawableImg(Context ctx, String fileName) {
        Drawable bmp = null;
        try {
            AssetManager am = ctx.getAssets();
            // The name is resolved under the assets folder "bnsdk/config/img/"; a missing file
            // throws, is logged through BnLog, and null is returned, so callers must handle null.
            InputStream is = am.open("bnsdk/config/img/" + fileName);
            bmp = Drawable.createFromStream(is, null);
            is.close();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return bmp;
    }

}
