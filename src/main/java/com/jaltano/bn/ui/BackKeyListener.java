package com.jaltano.bn.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Installed only when the close button is hidden. Key-down and all other keys pass through
 * unconsumed.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
	private BindingPhoneDialog fragment;
    
    BackKeyListener(BindingPhoneDialog fragment) {
    	this.fragment = fragment;
    }
    
    // Consumes the back key release so the dialog cannot be dismissed with it
    @Override
	public final boolean onKey(DialogInterface dialog, int key, KeyEvent event) {
		return key == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }
}
