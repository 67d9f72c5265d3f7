/*
 * Draws a title bar of equally wide text tabs above a colored indicator line pinned to the bottom
 * edge. create appends TextViews to a horizontal row and counts them; each measure pass sets the
 * line's width to the layout width divided by that count and its height to lineHeight. Taps report
 * the tab index to the listener. The line is only sized here, so callers fetch it through getLine
 * and getLineWidth to position it.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnTitleLayout extends RelativeLayout {

	private OnSeleteListener onSeleteListener;

    private LinearLayout titleView;
    //线高
    private int lineHeight =6, lineWidth = 0;
    private Context context;
    private View instructions;
    private int count;
    public BnTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    public BnTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public BnTitleLayout(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    private void init(){
        // Fills the whole layout; the indicator is added after it, so the indicator draws on top.
        titleView = new LinearLayout(context);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp  = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(lp);

        instructions = new View(context);
        instructions.setBackgroundColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorRes.yhBlue)));
        LayoutParams lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        instructions.setLayoutParams(lineParams);

        addView(titleView);
        addView(instructions);
    }

    public void setLineHeight(int px){
        // Takes effect on the next onMeasure; nothing here requests a new layout.
        lineHeight = px;
    }

    public void setLineColor(int colorId){
		if (instructions != null) {
            // Expects a color resource id, not a color value.
            this.instructions.setBackgroundColor(context.getResources().getColor(colorId));
        }
    }


    /**
     * Each call appends titles. Index i is what onSelete receives. A null array adds nothing.
     */
    public void create(String[] title){
        int added = (title==null)?0:title.length;
        count += added;
        for (int i =0;i<added;i++){
            TextView tv = new TextView(context);
            // Width 0 with weight 1 gives each title an equal share of the row.
            LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1);
            tv.setLayoutParams(lp);
            tv.setText(title[i]);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorRes.yhBlack)));

            initClickListener(tv,i);
            titleView.addView(tv);
        }
    }
    
    /**
     * position is captured per view, so each tap reports the index the title had within its own
     * create call.
     */
    private void initClickListener(TextView tv,final int position) {
    	tv.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			if(onSeleteListener!=null){
    				onSeleteListener.onSelete(position);
    			}
    		}
    	});
	}

    public View getLine() {
        return instructions;
    }

    /**
     * Value from the latest measure pass, so 0 before the first layout.
     */
    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if(count!=0){
            // For example, a 1080 px wide layout with 3 titles gives a 360 px line; with no
            // titles, the last computed width (initially 0) is kept.
            lineWidth = w/count;
        }

        // The cast holds because init gave the line RelativeLayout params.
        RelativeLayout.LayoutParams lp = (LayoutParams) instructions.getLayoutParams();
        lp.width = lineWidth;
        lp.height = lineHeight;

        // Pins the line to the bottom edge.
        lp.addRule(ALIGN_PARENT_BOTTOM,TRUE);
        instructions.setLayoutParams(lp);
    }
    
    public void setOnSeleteListener(OnSeleteListener onSeleteListener){
    	this.onSeleteListener = onSeleteListener;
    }
    
    public interface OnSeleteListener{
    	void onSelete(int position);
    }

}
