/*
 * A frame layout that becomes a dialog background when inflated with the typeFour value "bg" under
 * SDK UI type 5. Game UI type 2 adds padding and a background image. A typeTwo height, if one is
 * given, is applied after inflation together with a reduced top padding.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnFrameLayout extends FrameLayout {

    private Context context ;
    /**
     * Pixel height read from typeTwo. -1 means not set, while any value of 0 or more, including 0,
     * is applied.
     */
    private int height = -1 ;
    private BnFrameLayout frameLayout ;

    public BnFrameLayout(Context context) {
        super(context);
    }

    public BnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.frameLayout = this ;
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
        String typeFourValue = "" ;
        try {
            typeFourValue  = typedArray.getString(BnR.ModifyKeys.typeFour) ; // type4 类型
            height = typedArray.getDimensionPixelSize(BnR.ModifyKeys.typeTwo, -1) ; // type2 设置高度
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle(); // 注意回收
        }
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("bg".equals(typeFourValue)) { // 背景
                if ("2".equals(UIManager.getGameUiType())) {
                    // The padding is in pixels converted from 14dp top and 10dp right; left and
                    // bottom are set to zero.
                    this.setPadding(0, UIManager.dip2px(context, 14.0F), UIManager.dip2px(context, 10.0F), 0);
                    this.setBackgroundResource(UIManager.getDrawable(context, "bn_ui5_2_dialog_bg"));
                }
                if (height >= 0) {
                    // The change is posted because the inflater attaches layout params only after
                    // the constructor returns, so getLayoutParams here would not hold them yet.
                    // The runnable subtracts the pixel size of 15dp from whatever top padding is
                    // current when it runs, which in game UI type 2 includes the 14dp set above.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                            params.height = height;
                            frameLayout.setPadding(frameLayout.getPaddingLeft(), frameLayout.getPaddingTop() - UIManager.dip2px(context, 15.0F), frameLayout.getPaddingRight(), frameLayout.getPaddingBottom());
                            frameLayout.setLayoutParams(params);
                        }
                    });
                }
            }
        }
    }

}
