/*
 * Wraps one tab item: an inflated icon-and-label view whose label and icon depend on the setting's
 * id, drawn in the selected style when its position equals the current tab. It isn't a View
 * itself. The owner adds getContentView to a parent, sets the listener, and calls setTab before
 * setData so the styling reflects the new selection. Clicks are forwarded only while the item
 * isn't the selected one.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.utils.UIManager;

public class BnTximgView {
    
    private Context context;
    private View contentView;
    private ImageView imageView;
    private TextView textView;
    /**
     * Fixed at construction; this value is handed to the listener and compared with tab.
     */
    private int position;
    /**
     * Index of the selected item. It starts at 0, so the item at position 0 counts as selected and
     * ignores taps until setTab changes it.
     */
    private int tab=0;
    private ClickListener clickListener;
    public BnTximgView(Context context, int position, ViewGroup parent){
        this.context = context;
        this.position = position;
        this.init(parent);
    }
    private void init(ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout's root params resolve against
        // it without adding the view; the caller adds it.
        contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.bnVhTextimg),parent,false);
        imageView = contentView.findViewById(UIManager.getID(context,BnR.ViewIds.bnIv));
        textView = contentView.findViewById(UIManager.getID(context,BnR.ViewIds.bnTv));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the item that is already selected does nothing, so the listener hears
                // only real changes of selection.
                if(clickListener!=null && position!=tab){
                    clickListener.click(position);
                }
            }
        });
    }
    
    public void setTab(int tab){
        // Only stored; the item's look changes at the next setData.
        this.tab = tab;
    }
    
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    /**
     * childEntity and its id must be non-null. Each id from "1" to "5" has a fixed label and a
     * pair of icons: an unselected item gets the first icon of the pair and black text, the
     * selected one gets the second icon and blue text. Any other id leaves the view unchanged.
     */
    public void setData(InitEntity.FloatSetting childEntity){
        if(childEntity.id.equals("1")){
            textView.setText("账户");
            if(tab!=position){
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsNUserCenterIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlack)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsSUserCenterIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlue)));
            }
        }else if (childEntity.id.equals("2")){
            textView.setText("礼包");
            if(tab!=position){
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsNGiftIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlack)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsSGiftIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlue)));
            }
        }else if (childEntity.id.equals("3")){
            textView.setText("官网");
            if(tab!=position){
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsNActivityIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlack)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsSActivityIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlue)));
            }
        }else if (childEntity.id.equals("4")){
            textView.setText("论坛");
            if(tab!=position){
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsNForumIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlack)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsSForumIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlue)));
            }
        }else if (childEntity.id.equals("5")){
            textView.setText("客服");
            if(tab!=position){
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsNCustomerServiceIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlack)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context,BnR.DrawableRes.bnOsSCustomerServiceIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context,BnR.ColorRes.yhBlue)));
            }
        }
    }
    
    public View getContentView() {
        return contentView;
    }
    
    public interface ClickListener{
        void click(int position);
    }
}
