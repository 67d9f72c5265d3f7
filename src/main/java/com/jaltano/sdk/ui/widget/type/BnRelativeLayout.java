/*
 * A relative layout that colors itself by the typeFour modify attribute under SDK UI type 5. "bg"
 * gives a dialog background image plus an optional typeTwo height, "bg2" gives a transparent or
 * game-colored background, and any other value gives the game color. Other SDK UI types keep the
 * layout's own background.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIGameManager;
import com.jaltano.sdk.utils.UIManager;

public class BnRelativeLayout extends RelativeLayout {

    private Context context ;
    /**
     * -1 means unset; otherwise typeTwo supplies the value in pixels.
     */
    private int height = -1 ;
    private BnRelativeLayout relativeLayout ;

    public BnRelativeLayout(Context context) {
        super(context);
    }

    public BnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.relativeLayout = this ;
        this.context = context ;
        initView(attrs) ;
    }

    private void initView(AttributeSet attrs) {
        // 读取配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundColor),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundImage),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyHeight),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyTextColor),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyType)});
        // A null or empty value falls through to the final else, so under UI type 5 an untagged
        // layout still gets the game color.
        String typeFourValue = "" ;
        try {
            typeFourValue = typedArray.getString(BnR.ModifyKeys.typeFour) ;// type4 类型
            height = typedArray.getDimensionPixelSize(BnR.ModifyKeys.typeTwo, -1) ; // type2 设置高度
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle(); // 注意回收
        }
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("bg".equals(typeFourValue)) { // 背景
                if ("2".equals(UIManager.getGameUiType())) {
                    this.setBackgroundResource(UIManager.getDrawable(context, "bn_ui5_2_dialog_bg"));
                } else {
                    this.setBackgroundResource(UIManager.getDrawable(context, "bn_dialog_bg_one"));
                }
                // Posted so that the params the inflater sets after construction exist when it
                // runs. The runnable also lowers the top padding by the pixel value of 15dp.
                if (height >= 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
                            params.height = height;
                            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop() - UIManager.dip2px(context, 15.0F), relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom());
                            relativeLayout.setLayoutParams(params);
                        }
                    });
                }
            } else if ("bg2".equals(typeFourValue)) {
                if ("2".equals(UIManager.getGameUiType())) {
                    this.setBackgroundColor(Color.TRANSPARENT) ;
                } else {
                    // UIGameManager.getColor must return a string that Color.parseColor accepts;
                    // otherwise it throws and construction fails.
                    this.setBackgroundColor(Color.parseColor(UIGameManager.getColor()));
                }
            } else { // 背景
                this.setBackgroundColor(Color.parseColor(UIGameManager.getColor()));
            }
        }
    }

}
