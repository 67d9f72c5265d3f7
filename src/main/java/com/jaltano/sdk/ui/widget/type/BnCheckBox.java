/*
 * A check box whose checked and unchecked images come from UIGameManager as a state-based
 * background, and which can be bound to AgreementManager's shared agreement flag.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.utils.UIGameManager;
import com.jaltano.sdk.utils.UIManager;

public class BnCheckBox extends CheckBox {

    private Context context ;

    public BnCheckBox(Context context) {
        super(context);
    }

    public BnCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        initView() ;
    }

    /**
     * StateListDrawable uses the first state set that matches, so the checked entry goes before
     * the negated entry, which matches every unchecked state.
     */
    private void initView() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, UIGameManager.getCheckImg(context, true));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, UIGameManager.getCheckImg(context, false));
        this.setBackground(stateListDrawable);
    }

    /**
     * Callers invoke this after construction, and it does nothing outside SDK UI types 2 and 5.
     * The listener is registered before setChecked, so the box and the shared flag stay in step
     * both ways; if setChecked changes the state, the listener just writes the same value back.
     */
    public void setSdkOnCheckedChangeListener() {
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AgreementManager.getInstance().agreementChecked = isChecked;
                }
            });
            setChecked(AgreementManager.getInstance().agreementChecked) ;
        }
    }

}
