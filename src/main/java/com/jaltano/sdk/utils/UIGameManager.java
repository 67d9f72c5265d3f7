/*
 * Picks colours and drawables for SDK widgets from the UI type and game UI type that UIManager
 * reads from the manifest. Each method branches on the same pair of values, with UI type "5" split
 * further by game UI type "2". Drawables are looked up by resource name through
 * UIManager.getDrawableView. No state is kept here; each call re-reads the values UIManager has
 * cached.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.jaltano.sdk.BnR;

public class UIGameManager {
    /** UI主色盘 **/
    private final static String COLOR_UI5BACK = "#EF771E";
    private final static String COLOR_GAME2 = "#FF1A9F";	// 游戏2

    /** 游戏 UiType 5 */
    public static String getColor() {
        return getColor(null);
    }

    /** 游戏 UiType 5 */
    public static String getColor(String srcColor) {
        // srcColor is returned unchanged unless the UI type is "5": getColor("#000000") gives
        // "#000000" under type "3", but COLOR_GAME2 under type "5" with game "2".
        String color = srcColor;
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("2".equals(UIManager.getGameUiType())) {
                color = COLOR_GAME2;
            }else {
                color = COLOR_UI5BACK;
            }
        }
        return color;
    }

    /** 协议控件颜色 */
    public static int protocolColor() {
        // Default for any UI type without its own branch, including the "3" that getSdkUiType
        // falls back to.
        String colStr = "#29B6EB";
        if ("2".equals(UIManager.getSdkUiType())) {
            colStr = "#818DBD";
        }else if ("4".equals(UIManager.getSdkUiType())) {
            colStr = "#E6B877";
        }else if ("5".equals(UIManager.getSdkUiType())) {
            if ("2".equals(UIManager.getGameUiType())) {
                colStr = COLOR_GAME2;
            }else {
                colStr = COLOR_UI5BACK;
            }
        }
        // Color.parseColor turns the hex text into an ARGB int and throws on malformed text.
        return Color.parseColor(colStr);
    }

    /** 获取返回按钮图片 */
    public static Drawable getBtnBackImg(Context context) {
        Drawable back;
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("2".equals(UIManager.getGameUiType())) {
                // Names are resolved at runtime through getIdentifier; a misspelt name yields id
                // 0, and Resources.getDrawable then throws NotFoundException.
                back = UIManager.getDrawableView(context, "bn_ui5_2_back");
            }else {
                back = UIManager.getDrawableView(context, "yh_ui5_back");
                back = UIManager.setColorFilter(back);
            }
        }else {
            back = UIManager.getDrawableView(context, BnR.DrawableRes.yhBack);
        }
        return back;
    }

    /** 获取 ui3 及其他 登录button图片 */
    public static Drawable getBtnLoginImg(Context context) {
        Drawable drawable;
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("2".equals(UIManager.getGameUiType())) {
                drawable = UIManager.getDrawableView(context, "bn_ui5_2_btn_ok");
            }else {
                drawable = UIManager.getDrawableView(context, "yh_orange_selete_5");
                drawable = UIManager.setColorFilter(drawable);
            }
        }else {
            drawable = UIManager.getDrawableView(context, BnR.DrawableRes.bnButtonBlue);
        }
        return drawable;
    }

    /** 获取手机图片 */
    public static Drawable getPhoneImg(Context context) {
        Drawable img;
        // Each UI type has its own phone icon, and type "5" splits again by game type; unknown
        // types use "bn_phone".
        if ("2".equals(UIManager.getSdkUiType())) {
            img = UIManager.getDrawableView(context, "bn_ui2_iv_phone_icon");
        }else if ("4".equals(UIManager.getSdkUiType())) {
            img = UIManager.getDrawableView(context, "bn_phone_4");
        }else if ("5".equals(UIManager.getSdkUiType())) {
            if ("2".equals(UIManager.getGameUiType())) {
                img = UIManager.getDrawableView(context, "bn_ui5_2_iv_phone_icon");
            }else {
                img = UIManager.getDrawableView(context, "bn_ui5_iv_phone_icon");
            }
        }else {
            img = UIManager.getDrawableView(context, "bn_phone");
        }
        return img;
    }

    /** 获取checkbox图片 */
    public static Drawable getCheckImg(Context context, boolean isCheck) {
        // Starts at the unchecked type "2" image, which UI types "2" and "5" keep when isCheck is
        // false; type "4" and the remaining types choose both names explicitly.
        String drawableName = "bn_ui2_check_un";
        if ("2".equals(UIManager.getSdkUiType())) {
            if (isCheck) {
                drawableName = "bn_ui2_check";
            }
        }else if ("4".equals(UIManager.getSdkUiType())) {
            drawableName = isCheck  ? "bn_check_4" : "bn_check_un_4";
        }else if ("5".equals(UIManager.getSdkUiType())) {
            if ("2".equals(UIManager.getGameUiType())) {
                if (isCheck) {
                    drawableName = "bn_ui5_2_check";
                }
            }else {
                if (isCheck) {
                    drawableName = "bn_ui5_check";
                }
            }
        }else {
            // Other UI types, including the default "3", use the buy-selection images named in
            // BnR.
            drawableName = isCheck ? BnR.DrawableRes.bnBuySelect : BnR.DrawableRes.bnBuyUnselect;
        }
        return UIManager.getDrawableView(context, drawableName);
    }
}
