// Stand-in for the Shanyan one-key login SDK's auth page theme. With no page drawn here, the
// config only holds what was set (by setter name without "set", e.g. get("backPressedAvailable"))
// and the custom views with their click listeners, for OneKeyLoginManager and tests.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    private final Map<String, Object> values;
    private final List<CustomView> customViews;

    private ShanYanUIConfig(Builder builder) {
        values = new HashMap<>(builder.values);
        customViews = new ArrayList<>(builder.customViews);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * In the order they were added.
     */
    public List<CustomView> getCustomViews() {
        return customViews;
    }

    /**
     * A view added to the page; finishOnClick closes the page before the listener runs.
     */
    public static final class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishOnClick, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        /**
         * type chooses where the view sits on the page; no page is drawn here.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean type, ShanYanCustomInterface listener) {
            customViews.add(new CustomView(view, finishOnClick, listener));
            return this;
        }

        public Builder setDialogTheme(boolean v1, int v2, int v3, int v4, int v5, boolean v6) { return put("dialogTheme", new Object[]{v1, v2, v3, v4, v5, v6}); }
        public Builder setAuthBGImgPath(Drawable v) { return put("authBGImgPath", v); }
        public Builder setNavText(String v) { return put("navText", v); }
        public Builder setLogoHidden(boolean v) { return put("logoHidden", v); }
        public Builder setLogoImgPath(Drawable v) { return put("logoImgPath", v); }
        public Builder setLogoWidth(int v) { return put("logoWidth", v); }
        public Builder setLogoHeight(int v) { return put("logoHeight", v); }
        public Builder setLogoOffsetY(int v) { return put("logoOffsetY", v); }
        public Builder setBackPressedAvailable(boolean v) { return put("backPressedAvailable", v); }
        public Builder setNavReturnImgHidden(boolean v) { return put("navReturnImgHidden", v); }
        public Builder setNavReturnImgPath(Drawable v) { return put("navReturnImgPath", v); }
        public Builder setNavReturnBtnOffsetX(int v) { return put("navReturnBtnOffsetX", v); }
        public Builder setNavReturnBtnOffsetY(int v) { return put("navReturnBtnOffsetY", v); }
        public Builder setNavReturnBtnWidth(int v) { return put("navReturnBtnWidth", v); }
        public Builder setNavReturnBtnHeight(int v) { return put("navReturnBtnHeight", v); }
        public Builder setAuthNavHidden(boolean v) { return put("authNavHidden", v); }
        public Builder setNumFieldOffsetY(int v) { return put("numFieldOffsetY", v); }
        public Builder setNumberBold(boolean v) { return put("numberBold", v); }
        public Builder setNumberSize(int v) { return put("numberSize", v); }
        public Builder setNumberColor(int v) { return put("numberColor", v); }
        public Builder setSloganOffsetY(int v) { return put("sloganOffsetY", v); }
        public Builder setSloganTextColor(int v) { return put("sloganTextColor", v); }
        public Builder setSloganTextSize(int v) { return put("sloganTextSize", v); }
        public Builder setLogBtnOffsetY(int v) { return put("logBtnOffsetY", v); }
        public Builder setLogBtnWidth(int v) { return put("logBtnWidth", v); }
        public Builder setLogBtnHeight(int v) { return put("logBtnHeight", v); }
        public Builder setLogBtnText(String v) { return put("logBtnText", v); }
        public Builder setLogBtnTextSize(int v) { return put("logBtnTextSize", v); }
        public Builder setLogBtnTextColor(int v) { return put("logBtnTextColor", v); }
        public Builder setLogBtnImgPath(Drawable v) { return put("logBtnImgPath", v); }
        public Builder setCheckedImgPath(Drawable v) { return put("checkedImgPath", v); }
        public Builder setUncheckedImgPath(Drawable v) { return put("uncheckedImgPath", v); }
        public Builder setCheckBoxWH(int v1, int v2) { return put("checkBoxWH", new Object[]{v1, v2}); }
        public Builder setCheckBoxMargin(int v1, int v2, int v3, int v4) { return put("checkBoxMargin", new Object[]{v1, v2, v3, v4}); }
        public Builder setPrivacyOffsetX(int v) { return put("privacyOffsetX", v); }
        public Builder setcheckBoxOffsetXY(int v1, int v2) { return put("checkBoxOffsetXY", new Object[]{v1, v2}); }
        public Builder setPrivacyOffsetBottomY(int v) { return put("privacyOffsetBottomY", v); }
        public Builder setPrivacyOffsetGravityLeft(boolean v) { return put("privacyOffsetGravityLeft", v); }
        public Builder setPrivacyTextSize(int v) { return put("privacyTextSize", v); }
        public Builder setOperatorPrivacyAtLast(boolean v) { return put("operatorPrivacyAtLast", v); }
        public Builder setPrivacySmhHidden(boolean v) { return put("privacySmhHidden", v); }
        public Builder setPrivacyState(boolean v) { return put("privacyState", v); }
        public Builder setAppPrivacyColor(int v1, int v2) { return put("appPrivacyColor", new Object[]{v1, v2}); }
        public Builder setAppPrivacyOne(String v1, String v2) { return put("appPrivacyOne", new Object[]{v1, v2}); }
        public Builder setAppPrivacyTwo(String v1, String v2) { return put("appPrivacyTwo", new Object[]{v1, v2}); }
        public Builder setAppPrivacyThree(String v1, String v2) { return put("appPrivacyThree", new Object[]{v1, v2}); }
        public Builder setPrivacyText(String v1, String v2, String v3, String v4, String v5) { return put("privacyText", new Object[]{v1, v2, v3, v4, v5}); }
        public Builder setPrivacyCustomToastText(String v) { return put("privacyCustomToastText", v); }
        public Builder setDialogDimAmount(float v) { return put("dialogDimAmount", v); }
        public Builder setTextSizeIsdp(boolean v) { return put("textSizeIsdp", v); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
