/*
 * A Dialog whose show() and hide() can be switched off as a pair.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BnDialog extends Dialog {

    /**
     * When false, show() and hide() do nothing; dismiss() is not overridden and still closes the
     * dialog. Defaults to true.
     */
    private boolean isRealy = true;

    public BnDialog(Context context) {
        super(context);
    }

    public BnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setRealy(boolean isRealy) {
        this.isRealy = isRealy;
    }

    @Override
    public void hide() {
        if (isRealy) {
            super.hide();
        }
    }

    @Override
    public void show() {
        if (isRealy) {
            super.show();
        }
    }

}
