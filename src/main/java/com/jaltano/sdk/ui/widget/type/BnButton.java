/*
 * A button that uses the SDK font when UIManager supplies one. Only when it is built from a layout
 * through the two-argument constructor does it also read the shared modify attributes and restyle
 * itself for SDK UI type 5. That restyle picks a text tint, optional fixed text, and either a
 * secondary or a primary background, each varying with the game UI type. Styling runs once, at
 * construction.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIGameManager;
import com.jaltano.sdk.utils.UIManager;

public class BnButton extends Button {

    /**
     * Set only by the two-argument constructor, and initView reads it, so initView depends on
     * being reached from that constructor.
     */
    private Context context ;

    public BnButton(Context context) {
        super(context);
        // Built in code, this constructor applies only the font and reads no modify attributes. A
        // null typeface keeps the platform default.
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
    }

    public BnButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
        initView(attrs) ;
    }

    public BnButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
    }

    private void initView(AttributeSet attrs) {
        // 读取配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundColor),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundImage),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyHeight),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyTextColor),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyType)});
        // getBoolean below gets these same defaults, so an attribute missing from the layout
        // behaves exactly as if reading had thrown.
        boolean typeZeroValue = true ;
        boolean typeOneValue = false ;
        boolean typeThreeValue = false ;
        String typeFourValue = "" ;
        try {
            typeZeroValue = typedArray.getBoolean(BnR.ModifyKeys.typeZero, true) ; // color 是否踩色
            typeOneValue = typedArray.getBoolean(BnR.ModifyKeys.typeOne, false) ;
            typeThreeValue = typedArray.getBoolean(BnR.ModifyKeys.typeThree, false) ;
            // getString returns null when the attribute is unset; the constant-first equals checks
            // below then simply match nothing.
            typeFourValue = typedArray.getString(BnR.ModifyKeys.typeFour) ; // type4 类型
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle(); // 注意回收
        }
        if ("5".equals(UIManager.getSdkUiType())) {
            if (typeThreeValue) {
                this.setTextColor(Color.parseColor(UIGameManager.getColor()));
            }
            if ("forgotPwd".equals(typeFourValue)) {//忘记密码页面的确认按钮
                this.setText("确认");
            }
            // The secondary style takes precedence: when typeOne is true the primary branch never
            // runs. In game UI type 2 the black text color set here replaces any typeThree tint,
            // because it is applied later.
            if (typeOneValue) {
                if ("2".equals(UIManager.getGameUiType())) {
                    setTextColor(Color.parseColor("#000000")) ;
                    this.setBackgroundResource(UIManager.getDrawable(context, "bn_ui5_2_btn_cancel"));
                    UIManager.addClickEffect(this);
                } else {
                    this.setTextColor(Color.parseColor("#FFFFFF"));
                    this.setBackgroundResource(UIManager.getDrawable(context, "yh_gray_selete"));
                }
            } else {
                // typeZero defaults to true, so a button with no modify attributes still gets the
                // primary background under UI type 5.
                if (typeZeroValue) {
                    if ("2".equals(UIManager.getGameUiType())) {
                        this.setBackgroundResource(UIManager.getDrawable(context, "bn_ui5_2_btn_ok"));
                        UIManager.addClickEffect(this);
                    } else {
                        this.setBackground(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.yhOrangeSelete5)));
                    }
                }
            }
        }
    }
}
