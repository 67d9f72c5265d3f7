/*
 * Shows one bottom-anchored text banner as a PopupWindow over an activity, styled from a JSON
 * config string, but only when the caller's trigger timing equals the config's show_timing. The
 * static hideWindow field holds the one live popup: while it is set, further show calls return
 * early. It is cleared when hideWindow() dismisses the popup on the main thread, or when showing
 * fails.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltano.sdk.statistics.BnLog;

import org.json.JSONObject;

public class GameVnView {

    /**
     * Non-null means a banner is showing, which blocks new ones; it is set before showAtLocation
     * and reset to null if that call throws.
     */
    private static PopupWindow hideWindow;

    /**
     * 显示底部悬浮框
     */
    public static void showWindow(Activity activity, String hideConfig, String triggerTiming) {
        try {
            if (activity == null || TextUtils.isEmpty(hideConfig)) {
                return;
            }
            if (hideWindow != null) {
                return;
            }
            BnLog.d("GameVnView", "showWindow");
            JSONObject hideJson = new JSONObject(hideConfig);
            // 显示时机
            String showTiming = hideJson.optString("show_timing", "loginRsp");
            // With no show_timing key the default "loginRsp" applies, so only that trigger shows
            // the banner; a null triggerTiming throws here and is swallowed by the outer catch.
            if (!triggerTiming.equals(showTiming)) {
                // 不符合预期的显示时机，不展示弹框
                return;
            }
            // Defaults when keys are absent: 40 dp minimum height, 10 dp text and 12 dp up from
            // the bottom edge.
            int m_height = hideJson.optInt("l_m_height", 40);
            String text = hideJson.optString("text");
            String text_color = hideJson.optString("text_color", "#000000");
            String background_color = hideJson.optString("background_color", "#FFFFFF");
            int text_size = hideJson.optInt("text_size", 10);// 单位dp
            int p_y_location = hideJson.optInt("p_y_location", 12);
            // 窗口布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setMinimumHeight(dp2px(activity, m_height));
            // An unparseable colour string makes Color.parseColor throw; the outer catch swallows
            // it before hideWindow is assigned, so a later call can still show.
            linearLayout.setBackgroundColor(Color.parseColor(background_color));
            linearLayout.setGravity(Gravity.CENTER);
            params.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(params);
            // 文字展示
            TextView textView = new TextView(activity);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor(text_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);// 单位dp
            textView.setText(text);
            linearLayout.addView(textView);
            // 弹出框
            hideWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 0x000000 has zero alpha, so the popup background is fully transparent.
            ColorDrawable cd = new ColorDrawable(0x000000);
            hideWindow.setBackgroundDrawable(cd);
            hideWindow.setClippingEnabled(false);
            hideWindow.update();
            hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            final View rootView = activity.getWindow().getDecorView();
            if (rootView != null) {
                try {
                    // With Gravity.BOTTOM the y offset lifts the banner that far above the bottom
                    // edge.
                    hideWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, dp2px(activity, p_y_location));
                } catch (Throwable e) {
                    // Cleared so that a later call is not blocked by a popup that never appeared.
                    hideWindow = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮框窗口
     */
    public static void hideWindow() {
        BnLog.d("GameVnView", "hideWindow");
        // 提交到UI线程
        Handler mainLooper = new Handler(Looper.getMainLooper());
        // The null check runs when the posted task executes, so a banner shown after this call but
        // before the task runs is also dismissed.
        mainLooper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hideWindow != null) {
                        hideWindow.dismiss();
                        hideWindow = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10 dp at density 1.75 gives 17.5 + 0.5 = 18 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
