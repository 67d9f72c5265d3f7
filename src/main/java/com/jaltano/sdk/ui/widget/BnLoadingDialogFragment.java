/*
 * Shows a modal loading dialog whose content starts hidden and is revealed later through
 * lazyShowDialog, so a load that finishes quickly never flashes on screen. Hint text can be set
 * before or after the view exists: setText stores it, and initView applies it once the layout is
 * inflated. The user can't cancel the dialog by touching outside it or pressing back; only
 * dismissDialog or the fragment machinery closes it, and an optional listener hears about show and
 * dismiss. On start and resume it lays the dialog window out edge to edge and, for one UI type,
 * hides the system bars, hiding them again whenever the navigation bar comes back.
 */
package com.jaltano.sdk.ui.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

public class BnLoadingDialogFragment extends DialogFragment {
	
	/**
	 * Holds text set before onCreateView, so that initView can apply it once the TextView exists.
	 */
	private String hintContent;
	private TextView tvContent;
	protected View contentView;
	
	private OnDialogActionListener onDialogActionListener;
	
	public static BnLoadingDialogFragment newInstance() {
		Bundle args = new Bundle();
		BnLoadingDialogFragment fragment ;
		fragment = new BnLoadingDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME drops the default dialog frame; the theme id comes from UIManager.
		setStyle(DialogFragment.STYLE_NO_FRAME,UIManager.getStyle(getActivity(), BnR.DialogRes.yhBaseDialog));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogLoading), container, false);
		// Stays hidden until lazyShowDialog runs; if that is never called, the dialog stays up but
		// shows nothing.
		contentView.setVisibility(View.GONE);
		initView();
		initDialog();
		return contentView;
	}

	/**
	 * 延迟显示
	 */
	public void lazyShowDialog(){
		// contentView is null before onCreateView, in which case this call does nothing and the
		// view later inflates as GONE.
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	private void initView(){
		tvContent = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvContent));
		tvContent.setText(hintContent);
	}

	private void initDialog(){
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back presses are consumed on key down, so the back key can't cancel the dialog;
				// all other keys fall through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				}
				return false;
			}
		});

	}

	public void setText(String text){
		hintContent =text;
		if(tvContent!=null){
			tvContent.setText(text);
		}
	}

	@Override
	public void show(FragmentManager manager,String tag) {
		// Any Throwable from showing, such as a commit after the host saved its state, is logged
		// instead of thrown; onDialogShow fires only if super.show returned normally.
		try{
			super.show(manager,tag);
			if(onDialogActionListener!=null){
				onDialogActionListener.onDialogShow();
			}
		}catch (Throwable e){
			BnLog.catchLog(e);
		}
	}
	
	public void dismissDialog() {
		// With a live host, dismissAllowingStateLoss avoids failing when state was already saved;
		// with no activity, or one that is finishing, plain dismiss is tried and any failure is
		// only logged.
		if(getActivity()!=null && !getActivity().isFinishing()){
			BnLog.d("BnLoadingDialog","dismiss loading");
			super.dismissAllowingStateLoss();
		}else{
			try{
				this.dismiss();
			}catch (Throwable e){
				BnLog.catchLog("BnLoadingDialog","can not normal close",e);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs for every dismissal path, including dismissDialog.
		if(onDialogActionListener!=null){
			onDialogActionListener.onDialogDismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//设置沉侵
		setFullScreenView();

		// Whenever the hide-navigation flag is cleared, for example after the user swipes the bars
		// in, full screen is applied again.
		this.getDialog().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// 导航栏重新显示时恢复全屏
				if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) ==0){
					setFullScreenView();
				}
			}
		});

	}

    @Override
    public void onResume() {
        super.onResume();
        // Applied again here because returning to the host can bring the system bars back.
        setFullScreenView();
    }

    public interface OnDialogActionListener{
		void onDialogShow();
		void onDialogDismiss();
	}
	
	public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener){
		this.onDialogActionListener = onDialogActionListener;
	}

	/**
	 * 动态调整
	 */
	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Window window = this.getDialog().getWindow();
				if (null == window) {
					return;
				}
				// 不限制布局范围，并沿用 Activity 的全屏标志
				WindowManager.LayoutParams winParams = window.getAttributes();
				// This is an assignment, not an OR: all earlier window flags are dropped and only
				// FLAG_LAYOUT_NO_LIMITS is kept, plus FLAG_FULLSCREEN if the host activity's
				// window has it.
				winParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				if (null != getActivity() && (null != getActivity().getWindow())) {
					winParams.flags |= (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				window.setAttributes(winParams);
				if (Build.VERSION.SDK_INT >= 30) {
					window.setDecorFitsSystemWindows(false);
				}
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}
		}
	}

	private void setFullScreenView(){
		applyCompat();
		try {
			// applyCompat above runs for every UI type; bar hiding and cutout handling below run
			// only for type "5".
			if (!"5".equals(UIManager.getSdkUiType())) {
				return;
			}
			Window window = this.getDialog().getWindow();
			if(null!=window){
				// 状态栏透明
				window.setStatusBarColor(Color.TRANSPARENT);
				//全屏
				if (Build.VERSION.SDK_INT >= 30) {
					window.setDecorFitsSystemWindows(false);
					WindowInsetsController controller = window.getInsetsController();
					if(controller!=null){
						// On API 30 and later the insets controller hides both bars and lets a
						// swipe show them briefly; older versions get the same effect from the
						// immersive-sticky system UI flags.
						controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
						controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
					}
				}else{
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
					BnLog.d("BaseDialogFragment","phone is Full screen , open LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
					WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
					// From API 28 on, content may extend into the display cutout along the short
					// edges.
					wmLayoutParams.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					window.setAttributes(wmLayoutParams);
				}
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
}
