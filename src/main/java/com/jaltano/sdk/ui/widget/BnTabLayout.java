/*
 * Builds a horizontal tab bar from float-menu settings. setDat keeps the supported entries, show
 * creates one BnTximgView per entry with the width shared equally, and a tap on an unselected item
 * re-renders every item with the new selection and reports its index to the listener. setDat must
 * come before show, and show before any update.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltano.sdk.entity.InitEntity;

import java.util.ArrayList;
import java.util.List;

public class BnTabLayout extends LinearLayout implements BnTximgView.ClickListener{
    
    private Context context;
    private List<InitEntity.FloatSetting> datas;
    /**
     * Matches datas index for index once show has run; update reads both lists at the same index.
     */
    private List<BnTximgView> childViews = new ArrayList<>();
    
    private OnSeleteListener onSeleteListener;
    
    public BnTabLayout(Context context) {
        super(context);
        this.context=context;
        init();
    }
    
    public BnTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
    
    public BnTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    
    private void init() {
        
    }
    
    public void setDat(List<InitEntity.FloatSetting> datas){
        filterData(datas);
    }
    
    /**
     * Keeps non-null entries whose id is "1" to "5", in input order, and drops nulls and other
     * ids; for example ids [1, 7, 3] become positions 0 and 1. A null or empty list leaves datas
     * empty.
     */
    private void filterData(List<InitEntity.FloatSetting> arrs){
        this.datas = new ArrayList<>();
        if(arrs!=null && arrs.size()>0){
            for (int i=0;i<arrs.size();i++){
                InitEntity.FloatSetting childEntity = arrs.get(i);
                if(childEntity!=null && ("1".equals(childEntity.id) || "2".equals(childEntity.id) || "3".equals(childEntity.id)
                    || "4".equals(childEntity.id) || "5".equals(childEntity.id))){
                    datas.add(childEntity);
                }
            }
        }
    }

    public void show() {
        if(datas!=null && datas.size()>0){
            for (int i=0;i<datas.size();i++){
                final BnTximgView bnTximg = new BnTximgView(context,i,this);
                // WRAP_CONTENT width with weight 1 shares the spare width equally among the items.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1);
                lp.gravity = Gravity.CENTER;
                bnTximg.getContentView().setLayoutParams(lp);
                addView(bnTximg.getContentView());
                childViews.add(bnTximg);
                // Item indexes are positions in the filtered list, and that index is what the
                // listener receives.
                bnTximg.setClickListener(this);
                bnTximg.setData(datas.get(i));
            }
        }
    }
    
    public void update(int position) {
        // Expects childViews to hold at least datas.size() entries, that is, show has run since
        // the last setDat.
        for (int i = 0;i<datas.size();i++){
            childViews.get(i).setTab(position);
            childViews.get(i).setData(datas.get(i));
        }
    }
    
    @Override
    public void click(int position) {
        // An item calls this only when it isn't the selected one; every item is updated before the
        // listener hears of the change.
        update(position);
        if(onSeleteListener!=null){
            onSeleteListener.selete(position);
        }
    }
    
    public interface OnSeleteListener{
        void selete(int position);
    }
    
    public void setOnSeleteListener(OnSeleteListener onSeleteListener){
        this.onSeleteListener=onSeleteListener;
    }
}
