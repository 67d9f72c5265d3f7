/*
 * Wraps an AlertDialog showing a message with one or two buttons, whose clicks are forwarded to an
 * OnClickListener. The layout is chosen once at construction by the SDK UI type, and setData fills
 * in text and button visibility. show and dissmiss keep BnDialogFragmentManager's stack in step,
 * and in UI type "5" the dialog window is made full screen and kept so when the navigation bar
 * returns.
 */
package com.jaltano.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

public class BnHintDialog implements BnDialogFragmentManager.BnDialogFragment {

    private OnClickListener onClickListener;
    private Context context;
    private View contentView;
    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;

    /**
     * Built once in the constructor and reused across shows; it is not cancelable, so back press
     * and outside touches do not close it and only dissmiss does.
     */
    private AlertDialog alertDialog;

    public View getContentView() {
        return contentView;
    }

    public BnHintDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initView();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(contentView);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
    }

    private void initView() {
        // UI type "4" selects a different layout looked up with the same view ids; any other
        // value, including null, uses the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.yhDialogHint4), null);
        } else {
            contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.yhDialogHint), null);
        }
        tvContent = contentView.findViewById(UIManager.getID(context, BnR.ViewIds.yhTvContent));
        btnLeft = contentView.findViewById(UIManager.getID(context, BnR.ViewIds.yhBtnLeft));
        btnRight = contentView.findViewById(UIManager.getID(context, BnR.ViewIds.yhBtnRight));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.clickLeft();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.clickRight();
                }
            }
        });
    }

    /**
     * Two-button form; shows the left button again in case the one-button form hid it earlier on
     * this instance.
     */
    public void setData(CharSequence content, String left, String right) {
        tvContent.setText(content);
        btnLeft.setText(left);
        btnRight.setText(right);
        btnLeft.setVisibility(View.VISIBLE);
    }

    public void setData(CharSequence content, String right) {
        tvContent.setText(content);
        btnRight.setText(right);
        btnLeft.setVisibility(View.GONE);
    }

    /**
     * drawable is a resource name resolved through UIManager; color goes through Color.parseColor,
     * which throws IllegalArgumentException on a string it cannot parse.
     */
    public void setBtnLeftColor(String drawable, String color) {
        if (context.getResources() != null) {
            Drawable background = context.getResources().getDrawable(UIManager.getDrawable(context, drawable));
            btnLeft.setBackground(background);
        }
        btnLeft.setTextColor(Color.parseColor(color));
    }

    public void show() {
        // Calling show while already showing does nothing, so the manager entry and the visibility
        // listener are not added twice.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
            // Window settings are applied after show(); width is fixed at 330 dp converted to
            // pixels and height wraps the content.
            alertDialog.getWindow().setLayout(DisplayUtils.dp2px(context, 330), WindowManager.LayoutParams.WRAP_CONTENT);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Transparent window background so only the layout's own background is drawn.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Each show pushes once and each dissmiss pops once; show of a visible dialog and
            // dissmiss of a hidden one do nothing, so the manager's stack stays in step.
            BnDialogFragmentManager.getInstance().push(this);
            setFullScreenView();
            alertDialog.getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the system reports the navigation bar shown again
                            // (HIDE_NAVIGATION bit is 0), full screen is reapplied;
                            // setFullScreenView itself returns at once outside UI type "5".
                            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                setFullScreenView();
                            }
                        }
                    });
        }
    }

    public void dissmiss () {
        // Only a showing dialog is dismissed and popped, so repeated calls pop once.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            BnDialogFragmentManager.getInstance().pop();
        }
    }

    @Override
    public void onBnDialogDismiss() {
        dissmiss();
    }

    public boolean isShow () {
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }

    public void setOnClickListener (OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {

        void clickLeft();

        void clickRight();

    }

    @Override
    public String getBnDialogTag() {
        // Fixed tag shared by every instance of this class.
        return "hint_dialog";
    }

    /**
     * Runs on show and on each navigation bar reappearance; any Throwable is caught and printed,
     * so a failure here never stops show().
     */
    private void setFullScreenView() {
        try {
            if (!"5".equals(UIManager.getSdkUiType())) {
                return;
            }
            Window window = alertDialog.getWindow();
            if (window == null) {
                return;
            }

            window.setStatusBarColor(Color.TRANSPARENT);
            // API 30 and up hide status and navigation bars through WindowInsetsController,
            // letting a swipe reveal them briefly; older versions use the legacy system UI flags
            // with sticky immersive mode.
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(false);
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // 设置窗口绘制到刘海屏
            if (Build.VERSION.SDK_INT >= 28) {
                BnLog.d("BaseDialogFragment", "phone is Full screen , open LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
