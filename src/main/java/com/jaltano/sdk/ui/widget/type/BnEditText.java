/*
 * An edit text that applies the SDK font when one is available. When it is inflated through the
 * two-argument constructor under SDK UI type 5, it also sets a password-rule hint chosen by the
 * typeFour modify attribute.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnEditText extends EditText {

    /**
     * Assigned only in the two-argument constructor, which is also the only path that calls
     * initView.
     */
    private Context context ;

    public BnEditText(Context context) {
        super(context);
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
    }

    public BnEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
    }

    public BnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        Typeface typefaces = UIManager.getFonts(context) ;
        if (typefaces != null ) {
            setTypeface(typefaces);
        }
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
        // This stays empty if reading throws and becomes null if the attribute is absent. Neither
        // value matches a branch below, so the hint from the layout is kept.
        String typeFourValue = "" ;
        try {
            typeFourValue = typedArray.getString(BnR.ModifyKeys.typeFour) ; // type4 类型
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle(); // 注意回收
        }
        // The four keys select hints for a password, its confirmation, a new password and that new
        // password's confirmation. Any other value, or another SDK UI type, leaves the hint
        // untouched.
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("pass".equals(typeFourValue)) {
                this.setHint("密码需8-12位，英文大小写/数字");
            } else if ("pass2".equals(typeFourValue)) {
                this.setHint("确认密码，需8-12位，英文大小写/数字");
            } else if ("newPass".equals(typeFourValue)) {
                this.setHint("新密码需8-12位，英文大小写/数字");
            } else if ("newPass2".equals(typeFourValue)) {
                this.setHint("确认新密码，需8-12位，英文大小写/数字");
            }
        }
    }
}
