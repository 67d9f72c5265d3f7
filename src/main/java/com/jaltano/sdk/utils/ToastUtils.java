/*
 * Shows short user messages, as system toasts or, in one configured mode, as a popup at the bottom
 * of the current activity. The show methods initialise lazily from the SDK app context. They keep
 * only the newest toast and cancel the earlier one so messages don't stack. showPopupText replaces
 * any visible popup and schedules its dismissal through a main-looper Handler and the shared
 * runnable. Most paths append the full stop "。" when it is missing.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.List;

public class ToastUtils {
	/**
	 * Holds at most one toast; each show adds the new toast, then cancels and removes the older
	 * one.
	 */
	private static List<Toast> toastList;
	private static Context mContext;
	private static PopupWindow hideWindow;
	private static boolean isInit;
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Posted 1500 ms after a popup appears; it dismisses whatever popup hideWindow refers to when
	 * it runs.
	 */
	private static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (hideWindow != null && hideWindow.isShowing()) {
				hideWindow.dismiss();
			}
		}
	};

	public static void init() {
		BnLog.d("init", "init toast");
		// If the SdkManager context is null, isInit stays false, so the next show retries init.
		mContext = SdkManager.getInstance().getAppContext();
		if (mContext != null) {
			toastList = new ArrayList<Toast>();
			isInit = true;
		}
	}

	/**
	 * 输入框内容提示
	 *
	 * @param textView 显示提示的控件
	 * @param content 提示内容
	 */
	public static void showTextViewPrompt(TextView textView, String content) {
		try {
			if (textView == null || TextUtils.isEmpty(content)) {
				return;
			}
            // The full stop is appended only when absent, so it is never doubled.
            if(!content.endsWith("。")){
                content = content + "。";
            }
			textView.setText(content);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void show(String string) {
		if (!isInit) {
			init();
		}
		if (mContext == null) {
			return;
		}
		if(!string.endsWith("。")){
			string = string + "。";
		}
		BnLog.d("ToastUtils", "toast show string->" + string);
		Toast toast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
		toastList.add(toast);
		// The new toast is added before the old one is cancelled, so the list ends holding only
		// the new toast.
		if (toastList.size() > 1) {
			Toast toastTmp = toastList.get(0);
			toastList.remove(0);
			toastTmp.cancel();
		}
		toast.show();
	}

	public static void show(Toast toast) {
		if (!isInit) {
			init();
		}
		if (mContext == null) {
			return;
		}
		BnLog.d("ToastUtils", "toast show");
		toastList.add(toast);
		if (toastList.size() > 1) {
			Toast toastTmp = toastList.get(0);
			toastList.remove(0);
			toastTmp.cancel();
		}
		toast.show();
	}
	
	public static void show(Activity activity, String string) {
		// The popup path needs init data present, only_phone_login equal to "1" and the manifest
		// key BN_IS_ALI_YUNGAME equal to "true"; otherwise a regular toast is shown.
		if (BnSdkData.getInstance().getInitData() != null
				&& "1".equals(BnSdkData.getInstance().getInitData().only_phone_login)
				&& "true".equals(ManifestUtils.get("BN_IS_ALI_YUNGAME"))) {
			showPopupText(activity, string);
		} else {
			show(string);
		}
	}
	
	public static void showMix(Activity activity, String preTxt, String tail) {
		// Joins with a full-width comma: ("A", "B") becomes "A，B", and both display paths then add
		// the full stop.
		if (!TextUtils.isEmpty(tail)) {
			String showContent = preTxt + "，" + tail;
			show(activity, showContent);
		} else {
			show(activity, preTxt);
		}
	}
	
	public static void showMix(String preTxt, String tail) {
		if (!TextUtils.isEmpty(tail)) {
            if(!tail.endsWith("。")){
                tail = tail + "。";
            }
			// ("A", "B") becomes "A，B。"; an empty tail shows preTxt alone.
			String showContent = preTxt + "，" + tail;
			show(showContent);
		} else {
			show(preTxt);
		}
	}

	/**
	 * 底部弹出提示
	 *
	 * @param activity 目标activity
	 * @param content 提示内容
	 */
	public static void showPopupText(Activity activity, String content) {
		try {
            if(!content.endsWith("。")){
                content = content + "。";
            }
			// 对提示布局进行加载
			View convertView = LayoutInflater.from(activity)
					.inflate(UIManager.getLayout(activity, BnR.LayoutRes.yhDialogFragmentTips), null);
			// UI type "4" inflates its own layout, and the first inflation is then discarded.
			if("4".equals(UIManager.getSdkUiType())){
				convertView = LayoutInflater.from(activity)
						.inflate(UIManager.getLayout(activity, BnR.LayoutRes.yhDialogFragmentTips4), null);
			}
			TextView tipsText = convertView.findViewById(UIManager.getID(activity, BnR.ViewIds.yhTv));
			tipsText.setBackgroundResource(UIManager.getDrawable(activity, BnR.DrawableRes.bnTimerFloatChestnut));
			tipsText.setText(content);
			tipsText.setMaxLines(Integer.MAX_VALUE);

			// 找到目标activity的decorView赋值为一个view对象，用于之后的展示该PopupWindow
			View decorView = activity.getWindow().getDecorView();

			// Dismissing the old popup and removing its pending runnable stops the earlier timer
			// from closing the new popup early.
			if (hideWindow != null && hideWindow.isShowing()) {// 如果原PopupWindow实例存在，则将其dismiss()
				hideWindow.dismiss();
				if (null != handler && null != runnable) {
					handler.removeCallbacks(runnable);
				}
			}
			// 初始化一个新的PopupWindow实例
			hideWindow = new PopupWindow(convertView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(0);
			// 给PopupWindow设置透明背景
			hideWindow.setBackgroundDrawable(dw);
			hideWindow.update();

			hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			hideWindow.setTouchable(true);// 触摸事件
			if (decorView != null) {
				hideWindow.setAnimationStyle(UIManager.getStyle(activity, BnR.DialogRes.yhTipsDialogAnim));
				// The popup sits bottom-centred, 50 dp above the bottom edge, and startCloseTime
				// then closes it after 1500 ms.
				hideWindow.showAtLocation(decorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, UIManager.dip2px(activity, 50));
				startCloseTime();
			} else {
				show(content);
				BnLog.d("ToastUtils", "showPopupText getDecorView is Null");
			}
		} catch (Throwable th) {
			// Any failure in inflation or view lookup falls back to a plain toast with the same
			// text.
			show(content);
			BnLog.d("ToastUtils", "showPopupText load fail");
		}
	}

	private static void startCloseTime() {
		if (null != handler) {
			handler.postDelayed(runnable, 1500);
		}
	}
}
