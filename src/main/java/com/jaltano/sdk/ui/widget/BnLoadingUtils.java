/*
 * Keeps at most one loading dialog in a static field: showing a new one dismisses the previous
 * one, and closing dismisses and clears it. The dialog's content is revealed 100 ms after show, so
 * loading that closes sooner is never seen.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BnLoadingUtils {
	
	public static BnLoadingDialogFragment loadingFragment ;
	
	public static void showLoading(Context activity) {
		showLoading(activity,"");
	}
	
	public static void showLoading(Context activity,String text) {
		try{
			if(loadingFragment!=null){
				loadingFragment.dismissDialog();
			}
			loadingFragment = new BnLoadingDialogFragment();
			loadingFragment.setText(text);
			// The Context must be an Activity; any other type throws here, and the catch only
			// prints it.
			Activity act=(Activity) activity;
			loadingFragment.show(act.getFragmentManager(), "loading_dialog");

			//加入延迟弹出的逻辑
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Reads the field when the delay runs, so it reveals whichever dialog is
					// current then, or nothing if closeLoading already cleared it.
					if(loadingFragment!=null){
						loadingFragment.lazyShowDialog();
					}
				}
			}, 100);

		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	public static void closeLoading() {
		try{
			if(loadingFragment!=null){
				loadingFragment.dismissDialog();
				loadingFragment = null;
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	
}
