/*
 * Chooses drawable resource names for the floating icon in four states: shown logo, hidden,
 * expand-left and expand-right. Each method starts from a default picked by isShowBnInfo, and UI
 * type "2" or "4" overrides it. For the logo and hide icons only, any other UI type with
 * isShowBnInfo false and a non-empty BN_SMALL_APP_ID manifest value selects the C variant. If the
 * UI type or manifest lookup throws, the choice made up to that point is returned.
 */
package com.jaltano.sdk.utils;

import android.text.TextUtils;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;

public class BnFloatIconUtils {

    /**
     * 获取展示小logo
     */
    public static String getIdenIconName() {
        String deName = BnR.DrawableRes.bnTitleBarLogo;
        // This check is outside the try, so an exception from SdkManager here reaches the caller.
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            deName = BnR.DrawableRes.bnFloatLogoB;
        }

        try {
            // UI type "2" wins regardless of isShowBnInfo.
            if ("2".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnUi2FloatLogo;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnFloatLogo4;
            } else {
                // Example: with isShowBnInfo false, UI type "1" and BN_SMALL_APP_ID set, the
                // result is bnFloatLogoC; with BN_SMALL_APP_ID empty, it stays bnFloatLogoB.
                if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                    //获取参数BN_SMALL_APP_ID
                    String smallGameId = ManifestUtils.get("BN_SMALL_APP_ID");
                    if (!TextUtils.isEmpty(smallGameId)) {
                        deName = BnR.DrawableRes.bnFloatLogoC;
                    }
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        return deName;
    }

    /**
     * 获取隐藏悬浮球
     */
    public static String getIdenHideName() {
        String deName = BnR.DrawableRes.bnFloatHide;
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            deName = BnR.DrawableRes.bnFloatHideB;
        }
        try {
            if ("2".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnUi2FloatHide;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnFloatHide4;
            } else {
                // Same precedence as the logo: bnFloatHideC only when isShowBnInfo is false and
                // BN_SMALL_APP_ID is non-empty.
                if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                    //获取参数BN_SMALL_APP_ID
                    String smallGameId = ManifestUtils.get("BN_SMALL_APP_ID");
                    if (!TextUtils.isEmpty(smallGameId)) {
                        deName = BnR.DrawableRes.bnFloatHideC;
                    }
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return deName;
    }

    /**
     * 获取展开左箭头
     */
    public static String getIdenLeftName() {
        // Left and right arrows have no C variant; only isShowBnInfo and UI types "2" and "4"
        // affect them.
        String deName = BnR.DrawableRes.bnFloatLogoLeft;
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            deName = BnR.DrawableRes.bnFloatLogoBLeft;
        }
        try {
            if ("2".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnUi2FloatLogoLeft;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnFloatLogo4Left;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return deName;
    }

    /**
     * 获取展开默认图
     */
    public static String getIdenRightName() {
        String deName = BnR.DrawableRes.bnFloatLogoRight;
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            deName = BnR.DrawableRes.bnFloatLogoBRight;
        }
        try {
            if ("2".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnUi2FloatLogoRight;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                deName = BnR.DrawableRes.bnFloatLogo4Right;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return deName;
    }
}
