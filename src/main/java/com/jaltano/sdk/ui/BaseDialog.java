/*
 * Builds a DialogFragment whose dialog is created once in onCreateDialog from values held in
 * fields, then cached and returned on later calls. The public and private setters only store
 * values, so theme, background, immersion and touch-outside settings must be set before
 * onCreateDialog runs. setSize and setGravity instead act on the existing window, so the dialog
 * must already exist. The layout from getLayoutId is inflated separately in onCreateView, while
 * the dialog is first given an empty full-size FrameLayout. The back key goes through a key
 * listener that reads cancelable on each press, and touches on the dialog reach touchCallback
 * through the inner CallbackDialog.
 */
package com.jaltano.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jaltano.sdk.statistics.BnLog;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Read only through getCallback, which never hands out null.
     */
    private ICallback callback;
    /**
     * Created on the first onCreateDialog call and reused afterwards; null before that, which
     * makes setGravity and setSize fail.
     */
    private CallbackDialog dialog;
    private Bundle savedBundle;
    private HintDialog hintDialog = null;
    /**
     * Called with code 0 and a null JSON object for every touch event the dialog receives.
     */
    private ICallback touchCallback = null;
    private BackInterceptor backInterceptor = null;
    /**
     * Drawable resource for the window background; if applying it throws, transparent is used
     * instead.
     */
    private int backgroundRes = android.R.color.transparent;
    /**
     * When true, onCreateDialog hides the status and navigation bars in immersive-sticky mode.
     */
    private boolean immersive = false;
    private boolean fullScreen = false;
    /**
     * Takes priority over fullScreen and the activity's full-screen flag when the theme is chosen.
     */
    private boolean useDialogTheme = false;
    private boolean canceledOnTouchOutside = false;
    /**
     * Read on every back key press, so changing it after the dialog exists still takes effect.
     */
    protected boolean cancelable = true;
    private String title = "";
    private FrameLayout container = null;

    protected abstract int getLayoutId();

    private static void noOp() {
    }

    public final void setBackCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    private void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    private void setCallback(ICallback callback) {
        this.callback = callback;
    }

    private void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }

    private void setHintDialog(HintDialog hintDialog) {
        this.hintDialog = hintDialog;
    }

    private HintDialog getHintDialog() {
        return this.hintDialog;
    }

    private void setGravity(int gravity) {
        this.dialog.getWindow().setGravity(gravity);
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    private void setUseDialogTheme(boolean useDialogTheme) {
        this.useDialogTheme = useDialogTheme;
    }

    public final void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    private void setTouchCallback(ICallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    private void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    public interface BackInterceptor {
        boolean intercept();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Repeat calls return the cached dialog untouched, so fields changed after the first call
        // are not applied to it.
        if (this.dialog != null) {
            return this.dialog;
        }
        // Empty full-size container used as the dialog's initial content.
        this.container = new FrameLayout(getActivity());
        this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Theme order: the Holo dialog theme if useDialogTheme is set, else the full-screen theme
        // when the activity window or fullScreen asks for it, else the default theme.
        if (this.useDialogTheme) {
            this.dialog = new CallbackDialog(getActivity(), android.R.style.Theme_Holo_Dialog);
        } else {
            // A full-screen activity always gets the full-screen theme, whatever fullScreen says.
            boolean isFullScreen = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (isFullScreen) {
                this.dialog = new CallbackDialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
            } else if (this.fullScreen) {
                this.dialog = new CallbackDialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
            } else {
                this.dialog = new CallbackDialog(getActivity());
            }
        }
        this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        // Window features must be requested before setContentView; the platform rejects the
        // request once content has been added.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.dialog.setContentView(this.container);
        // A bad resource id makes this throw; the catch logs it and falls back to a transparent
        // background.
        try {
            this.dialog.getWindow().setBackgroundDrawableResource(this.backgroundRes);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The window starts at full size; setSize can change it later.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        // Any failure here is printed and ignored, so the dialog still shows, only without
        // immersion.
        try {
            if (this.immersive) {
                // Immersive-sticky with hidden status and navigation bars; the cutout mode below
                // lets the layout extend into the display cutout.
                this.dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // layoutInDisplayCutoutMode exists from API 28 only.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    this.dialog.getWindow().setAttributes(lp);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the back key on key down is handled; every other key goes on to default
                // handling.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // With cancelable true, back dismisses through onBackPressed and the event is
                // consumed; with it false the listener returns true, so the press is swallowed and
                // the dialog stays.
                if (BaseDialog.this.cancelable) {
                    BaseDialog.this.onBackPressed();
                    return true;
                } else if (BaseDialog.this.cancelable) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        return this.dialog;
    }

    /**
     * Logs a message, then dismisses through the overridden dismiss, so errors are logged, not
     * thrown.
     */
    protected final void onBackPressed() {
        BnLog.d("按了返回键");
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Never returns null: with no callback set it returns a new callback whose onFinished only
     * logs.
     */
    private ICallback getCallback() {
        if (this.callback == null) {
            return new ICallback() {
                @Override
                public final void onFinished(int code, JSONObject json) {
                    BnLog.d("[BaseDialog] getCallBack == null");
                }
            };
        }
        return this.callback;
    }

    private Bundle getSavedBundle() {
        return this.savedBundle;
    }

    /**
     * Non-positive sizes mean full size; for example setSize(0, 600) sets the window to
     * MATCH_PARENT wide and 600 pixels high.
     */
    private void setSize(int width, int height) {
        if (width <= 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (height <= 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.dialog.getWindow().setLayout(width, height);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner dialog bound to its enclosing BaseDialog so touches can be forwarded to that owner's
     * touchCallback.
     */
    public final class CallbackDialog extends Dialog {
        private BaseDialog owner;

        public CallbackDialog(Context context) {
            super(context);
            this.owner = BaseDialog.this;
        }

        public CallbackDialog(Context context, int theme) {
            super(context, theme);
            this.owner = BaseDialog.this;
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            // The callback fires before default handling, and the return value still comes from
            // Dialog's own touch handling.
            if (this.owner.touchCallback != null) {
                this.owner.touchCallback.onFinished(0, null);
            }
            return super.onTouchEvent(event);
        }
    }
}
