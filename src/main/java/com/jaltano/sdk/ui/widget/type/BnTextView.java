/*
 * A text view that applies the SDK font. When inflated through the two-argument constructor under
 * SDK UI type 5, it also sets a tint, fixed labels, a primary background and visibility from the
 * modify attributes. The stored typeFour key drives two later behaviors: setText appends a full
 * stop to "prompt_msg" text, and onDraw outlines title text in game UI type 2.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIGameManager;
import com.jaltano.sdk.utils.UIManager;

public class BnTextView extends TextView {

    private Context context ;
    /**
     * The typeFour key, which stays "" for views built by the other constructors. It is assigned
     * only after the superclass constructor returns, so text set during inflation passes the
     * setText check unchanged.
     */
    private String type = "" ;

    public BnTextView(Context context) {
        super(context);
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
    }

    public BnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
        initView(attrs) ;
    }

    public BnTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        boolean typeOneValue = false ;
        // getBoolean is given false as its default, so an absent attribute turns the tint off. The
        // initial true survives only if reading throws.
        boolean typeThreeValue = true ;
        try {
            typedArray.getBoolean(BnR.ModifyKeys.typeZero, true) ;
            typeOneValue = typedArray.getBoolean(BnR.ModifyKeys.typeOne, false) ;
            typeThreeValue = typedArray.getBoolean(BnR.ModifyKeys.typeThree, false) ;
            type = typedArray.getString(BnR.ModifyKeys.typeFour) ; // type4 类型
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle(); // 注意回收
        }
        if ("5".equals(UIManager.getSdkUiType())) {
            if (typeThreeValue) {
                this.setTextColor(Color.parseColor(UIGameManager.getColor()));
            }
            if ("forgotPwd".equals(type)) {//忘记密码页面的忘记密码按钮显示
                this.setText("忘记密码");
            } else if ("phone".equals(type)) {//手机号登录的按钮显示
                this.setText("手机号登录");
            } else if ("title".equals(type) || "login_title".equals(type) || "reg_title".equals(type)) {
                if ("2".equals(UIManager.getGameUiType())) {
                    if ("login_title".equals(type)) {
                        this.setText("Demo通行证登录");
                    } else if ("reg_title".equals(type)) {
                        this.setText("Demo通行证注册");
                    }
                    // 24sp text in game UI type 2, applied to the plain "title" key as well as the
                    // two labeled variants.
                    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    // Posted so that getWidth returns the laid-out width; for example, a 200 px
                    // title is widened to 220 px.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setWidth(getWidth() + 20);
                        }
                    });
                }
            }

            if (typeOneValue) {
                if ("2".equals(UIManager.getGameUiType())) {
                    this.setBackgroundResource(UIManager.getDrawable(context, "bn_ui5_2_btn_ok"));
                } else {
                    this.setBackground(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.yhOrangeSelete5)));
                }
            }
            // "hide" keeps the visibility declared in the layout and returns. "hide_show" keeps it
            // too, except in game UI type 2, where it falls through. Every other key is forced
            // VISIBLE. For example, a "hide_show" view declared gone stays gone in any other game
            // UI type but becomes visible in game UI type 2.
            if ("hide".equals(type)) {
                setVisibility(getVisibility()) ;
                return;
            } else if ("hide_show".equals(type)) {
                setVisibility(getVisibility()) ;
                if (!"2".equals(UIManager.getGameUiType())) {
                    return;
                }
            }
            this.setVisibility(VISIBLE);
        }
    }

    // 重新设置文本
    @Override
    public void setText(CharSequence text, BufferType type) {
        // This runs for every setText, including the calls in initView. For example, "abc" becomes
        // "abc。". The concatenation turns the text into a plain String, so any spans are dropped.
        if ("prompt_msg".equals(this.type) && !text.toString().endsWith("。")) { // 当错误指示文本没有以。结尾时执行自动添加句点
            text+= "。" ;
        }
        super.setText(text, type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("2".equals(UIManager.getGameUiType())) {
                if ("title".equals(type) || "login_title".equals(type) || "reg_title".equals(type)) {
                    // The text is drawn twice: first a black stroke 8 px wide, shifted 1 px right
                    // and 2 px down, then a white fill on top at the original position, which
                    // gives outlined text. save and restore undo the shift before the second pass.
                    TextPaint paint = getPaint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(8);
                    setTextColor(Color.BLACK);
                    canvas.save();
                    canvas.translate(1f, 2f);
                    super.onDraw(canvas);
                    canvas.restore();

                    paint.setStyle(Paint.Style.FILL);
                    setTextColor(Color.WHITE);
                    super.onDraw(canvas);
                } else {
                    super.onDraw(canvas);
                }
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

}
