/*
 * Base for the SDK's dialog fragments: it builds a BnDialog themed by getStyleId, takes its
 * content from getLayoutId or from the setContentView hook, and keeps the window transparent,
 * undimmed and full screen. onCreateView makes the content only once, caching it in contentView,
 * and calls the init hook just after that first creation. onStart marks the BnDialog and calls
 * initDialog, which applies full-screen mode and applies it again whenever the navigation bar
 * reappears; onResume reapplies it too. A successful show pushes the fragment onto
 * BnDialogFragmentManager and onDismiss pops it, and the manager can close a fragment through
 * onBnDialogDismiss.
 */
package com.jaltano.sdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnDialog;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnWebUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

public abstract class BaseDialogFragment extends DialogFragment implements BnDialogFragmentManager.BnDialogFragment {
    /**
     * Kept across view recreation, so the content is built and init runs only once per fragment
     * instance.
     */
    protected View contentView;
    /**
     * The bundle passed to the latest onCreateView; null on a fresh start.
     */
    protected Bundle mSavedInstanceState;

    protected abstract int getLayoutId();

    /**
     * Told when show throws; the exception itself is not passed on.
     */
    public interface ShowFailListener {
        void onError();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment is closed at once instead of being rebuilt, and its style is never
        // set.
        if (savedInstanceState != null) {
            BnLog.d("BaseDialogFragment", "onCreate and savedInstanceState is not null");
            onClose();
            return;
        }
        // Themed with the style returned by getStyleId, which subclasses may override.
        setStyle(STYLE_NO_FRAME, getStyleId());
    }

    /**
     * Gives the dialog window no layout limits and copies the activity's full-screen flag onto it.
     */
    private void applyCompat() {
        // Below API 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        try {
            Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // Layout without limits, and take over the activity's fullscreen flag
            params.flags = (getActivity() != null && getActivity().getWindow() != null
                    ? getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN : 0) | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            // Assigning flags replaces all of them, so other flags on the dialog window are
            // cleared; with a full-screen activity the result is FLAG_FULLSCREEN |
            // FLAG_LAYOUT_NO_LIMITS, and with no activity just FLAG_LAYOUT_NO_LIMITS.
            window.setAttributes(params);
            // setDecorFitsSystemWindows exists from API 30 only.
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(false);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;
        // Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // For this single game id the background becomes the dark translucent drawable instead of
        // transparent.
        if ("120000182".equals(SdkManager.getInstance().getSdkInfo().gameId)) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_dark_transparent);
        }
        // On later calls the cached view is returned and init is skipped.
        if (this.contentView == null) {
            // When isGetLayoutId returns false, the setContentView hook supplies the view instead
            // of inflation.
            if (isGetLayoutId()) {
                this.contentView = inflater.inflate(getLayoutId(), container, false);
            } else {
                this.contentView = setContentView();
            }
            init();
        }
        return this.contentView;
    }

    /**
     * Runs applyCompat first, then hides the system bars with the API 30 insets controller or, on
     * older versions, with system UI visibility flags.
     */
    private void setFullScreenView() {
        applyCompat();
        try {
            final Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(false);
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    // A swipe shows the bars briefly before they hide again.
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                // Immersive-sticky, fullscreen, hide-navigation and the matching layout-stable and
                // layout flags, the same as the API 30 branch.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // Cutout mode is set from API 28, whichever branch hid the bars.
            if (Build.VERSION.SDK_INT >= 28) {
                BnLog.d("BaseDialogFragment", "phone is Full screen , open LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                WindowManager.LayoutParams lp = window.getAttributes();
                // Content may draw into the notch area.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void adapterKey() {
        // API 12 to 18 set a numeric visibility value on the decor view; from API 19 the immersive
        // and hide-navigation bits are written into the window attributes instead.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(params);
        }
    }

    /**
     * Called once, right after the content view is first created, so subclasses can look up their
     * views in contentView.
     */
    protected void init() {
    }

    protected boolean isGetLayoutId() {
        return true;
    }

    /**
     * Used only when isGetLayoutId returns false; this default returns null, so onCreateView would
     * then return no view.
     */
    protected View setContentView() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme returns the style that onCreate passed to setStyle.
        return new BnDialog(getActivity(), getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before the superclass runs, so it does not try
        // to put the view into a dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    protected void initDialog() {
        if (getDialog() != null) {
            // Touching outside never closes these dialogs.
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Full-screen mode is applied here, then kept by the listener below.
        setFullScreenView();
        try {
            getDialog().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public final void onSystemUiVisibilityChange(int visibility) {
                    // The navigation bar came back, so full-screen mode is applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        BnLog.d("BaseDialogFragment", "setOnSystemUiVisibilityChangeListener, tag: " + BaseDialogFragment.this.getTag());
                        BaseDialogFragment.this.setFullScreenView();
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.w("BaseDialogFragment", "setOnSystemUiVisibilityChangeListener fail, msg: " + e.getMessage());
        }
    }

    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhBaseDialog);
    }

    /**
     * The manager push happens only if super.show returns normally; on failure the listener is
     * told, if given, and nothing is pushed.
     */
    public void show(FragmentManager manager, String tag, ShowFailListener showFailListener) {
        try {
            super.show(manager, tag);
            BnDialogFragmentManager.getInstance().push(this);
        } catch (Throwable e) {
            BnLog.catchLog("BaseDialogFragment", "show dialogFragment error", e);
            if (showFailListener != null) {
                e.getMessage();
                showFailListener.onError();
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager, tag, null);
    }

    /**
     * With no activity, or one that is finishing, plain dismiss is tried and any error logged;
     * otherwise dismissAllowingStateLoss is used, so closing after state was saved does not throw.
     */
    public void onClose() {
        if (getActivity() == null || getActivity().isFinishing()) {
            BnLog.d("BaseDialogFragment", "onClose user dissmiss");
            try {
                dismiss();
                return;
            } catch (Throwable e) {
                BnLog.catchLog(e);
                return;
            }
        }
        BnLog.d("BaseDialogFragment", "onClose user dismissAllowingStateLoss");
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pops the manager after every dismissal, matching the push made by show.
        BnDialogFragmentManager.getInstance().pop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The BnDialog flag set by setRealy is true from onStart until onStop.
        if (getDialog() instanceof BnDialog) {
            ((BnDialog) getDialog()).setRealy(true);
        }
        initDialog();
    }

    @Override
    public void onStop() {
        if (getDialog() instanceof BnDialog) {
            ((BnDialog) getDialog()).setRealy(false);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full-screen mode is applied again each time the fragment resumes.
        setFullScreenView();
    }

    @Override
    public void onBnDialogDismiss() {
        // Lets BnDialogFragmentManager close this fragment through the same path as the fragment's
        // own close.
        onClose();
    }

    @Override
    public String getBnDialogTag() {
        return getTag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file picker's request code is passed to the web helper, with the result code
        // and data unchanged.
        if (requestCode == BnConstant.INTENT_PHOTO) {
            BnWebUtils.getInstance().seleteH5File(resultCode, data);
        }
    }
}
