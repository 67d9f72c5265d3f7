/*
 * Passes the embedded bind-phone fragment's navigation callbacks on to its host
 * BindingPhoneDialog. Only back() does anything.
 */
package com.jaltano.bn.ui;

import android.os.Bundle;

import com.jaltano.sdk.ui.FragmentIntent;

final class FragmentIntentHandler implements FragmentIntent {
    private BindingPhoneDialog fragment;
    
    FragmentIntentHandler(BindingPhoneDialog fragment) {
        this.fragment = fragment;
    }
    
    @Override
	public final void back() {
		// Notifies the listener first, then closes the dialog. A missing listener only skips the
		// notification.
		if(fragment.dismissListener != null){
			fragment.dismissListener.finish();
		}
		
        fragment.onClose();
    }
    
    @Override
	public final void onBackResult(int requestCode, Bundle data) {
    }

    @Override
    public final void showFragment(String tag){
    }
}
