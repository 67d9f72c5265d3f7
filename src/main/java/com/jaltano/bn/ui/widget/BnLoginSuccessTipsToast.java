/*
 * Shows a short text tip at the top centre of an Activity's window as a popup that closes itself
 * after 2.5 seconds. If the decor view is null, or any step of the popup setup throws, it shows a
 * Toast with a custom view instead. Both paths inflate the same tips layout, using the alternate
 * layout when the SDK UI type is "4", and put the text into the view found by the yhTv id.
 */
package com.jaltano.bn.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public class BnLoginSuccessTipsToast {
    public void show(final Context context, String text, final long timeout) {
        try {
            View tipView = LayoutInflater.from(context).inflate(
                    UIManager.getLayout(context, BnR.LayoutRes.yhDialogFragmentTips), null);

            if("4".equals(UIManager.getSdkUiType())){
                tipView = LayoutInflater.from(context).inflate(
                        UIManager.getLayout(context, BnR.LayoutRes.yhDialogFragmentTips4), null);
            }

            TextView tvContent = tipView.findViewById(UIManager.getID(context,BnR.ViewIds.yhTv));
            tvContent.setText(text);

            // The cast needs context to be an Activity. A ClassCastException here is caught below
            // and leads to the Toast fallback.
            View decorView = ((Activity) context).getWindow().getDecorView();
            final PopupWindow popupWindow = new PopupWindow(tipView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.update();
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setTouchable(true);
            if (decorView != null) {
                popupWindow.setAnimationStyle(UIManager.getStyle(context,BnR.DialogRes.yhTipsDialogAnim));
                // The 36 dp offset is converted to pixels and measured down from the top edge of
                // the decor view.
                popupWindow.showAtLocation(decorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, UIManager.dip2px(context,36));
                // new Handler() binds to the calling thread's Looper, so show must run on a thread
                // that has one. The 2500 ms delay is fixed.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 2500);
            } else {
                showToast(context,text,timeout);
                BnLog.d("BnLoginSuccessTipsToast","showPopupText getDecorView is Null");
            }
        } catch (Throwable t) {
            showToast(context,text,timeout);
            BnLog.d("BnLoginSuccessTipsToast","showPopupText load fail");
        }
    }

    private void showToast(final Context context, String text, final long timeout){
        Toast toast = new Toast(context.getApplicationContext());

        View tipView = LayoutInflater.from(context).inflate(
                UIManager.getLayout(context,BnR.LayoutRes.yhDialogFragmentTips), null);

        if("4".equals(UIManager.getSdkUiType())){
            tipView = LayoutInflater.from(context).inflate(
                    UIManager.getLayout(context, BnR.LayoutRes.yhDialogFragmentTips4), null);
        }

        TextView txtContent = tipView.findViewById(UIManager.getID(context,BnR.ViewIds.yhTv));
        // Null or empty text returns before anything is shown, even though the layout has already
        // been inflated.
        if(TextUtils.isEmpty(text)){
            return;
        }
        txtContent.setText(text);

        toast.setView(tipView);
        toast.setDuration(Toast.LENGTH_LONG);
        // The 36 here is a raw pixel offset, unlike the dip2px conversion on the popup path.
        toast.setGravity(Gravity.TOP, 0, 36);
        ToastUtils.show(toast);
    }
}
