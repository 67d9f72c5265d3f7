/*
 * Builds the bottom toolbar for a web page. initView inflates the bar, finds its back, forward,
 * update and exit images plus a text view, and wires each click to the matching OnActionListener
 * callback. The other methods all use bottomView, so initView must run first. The listener is read
 * at click time, so it may be set before or after initView.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnWebBottomView {
    
    private View bottomView;
    private ImageView ivBack,ivForward,ivUpdate,ivExit;
    private TextView tv;
    private BnWebBottomView.OnActionListener onActionListener;
    
    public void initView(Context context){
    	// With no parent, the layout's root layout attributes produce no layout params; use
    	// setLayoutParams or let the container supply defaults.
    	initView(context, null);
    }
    
    public void initView(Context context,ViewGroup parent){
        bottomView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.bnViewWebbottom),parent,false);
        if(bottomView!=null) {
            ivBack = bottomView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvBack));
            ivForward = bottomView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvForward));
            ivUpdate = bottomView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvUpdate));
            ivExit = bottomView.findViewById(UIManager.getID(context, BnR.ViewIds.yhIvExit));
            tv = bottomView.findViewById(UIManager.getID(context, BnR.ViewIds.bnTv));
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onBack();
                    }
                }
            });
            ivForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onForward();
                    }
                }
            });
            ivUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onUpdate();
                    }
                }
            });
            ivExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onExit();
                    }
                }
            });
            // The text view also calls onExit, just like the exit image.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onExit();
                    }
                }
            });
        }
    }
    
    public View getContentView() {
        return bottomView;
    }
    
    /**
     * Takes a plain flag rather than a View constant: View.VISIBLE equals 0 and so hides the bar,
     * while View.GONE shows it.
     */
    public void setVisiable(int visibility){
        // 0 隐藏，其他值显示
        if( visibility == 0){
            bottomView.setVisibility(View.GONE);
        }else{
            bottomView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Typed as FrameLayout params, so it suits a FrameLayout parent; calling this before initView
     * throws a NullPointerException because bottomView is still null.
     */
    public void setLayoutParams(FrameLayout.LayoutParams lp) {
        bottomView.setLayoutParams(lp);
    }
    
    public void setOnActionListener(BnWebBottomView.OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
    
    /**
     * Each callback is called from a click handler; with no listener set, clicks have no effect.
     */
    public interface OnActionListener{
        void onBack();
        
        void onForward();
        
        void onUpdate();
        
        void onExit();
    }
    
    
}
