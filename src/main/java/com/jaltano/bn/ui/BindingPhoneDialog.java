/*
 * Shows the phone binding flow in a full-screen dialog, with a BindPhoneFragment as a child
 * fragment. init first wires the close button and the title, unless the SDK UI type is "4". It
 * then swaps the child fragment into the content frame. The child reports back through a
 * FragmentIntentHandler, which reads the package-visible dismissListener, so setDismissListener
 * has to be called before the child calls back.
 */
package com.jaltano.bn.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.utils.UIManager;

public final class BindingPhoneDialog extends BaseDialogFragment {

    /**
     * Package-private so FragmentIntentHandler can read it. It stays null until setDismissListener
     * is called, and back() then skips the finish call.
     */
    OnBindingPhoneDismissListener dismissListener;
	
	private ImageView closeButton;
	private TextView phoneText;
	
	public static BindingPhoneDialog newInstance() {
        Bundle bundle = new Bundle();
        BindingPhoneDialog fragment = new BindingPhoneDialog();
        fragment.setArguments(bundle);
        return fragment;
	}
	
	@Override
	protected final int getLayoutId() {
		// UI type "4" uses a different layout, and init does not look up a close button or title
		// in it.
		if ("4".equals(UIManager.getSdkUiType())) {
			return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentLogini);
		}else{
			return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentVerifiname);
		}
	}

	@Override
	protected final int getStyleId() {
		return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
	}

	@Override
	protected final void init() {
		super.init();

		// Under UI type "4" this block is skipped, so closeButton and phoneText remain null.
		if (!"4".equals(UIManager.getSdkUiType())) {

			closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
			closeButton.setOnClickListener(new CloseClickListener(this));

			AgreementManager.getInstance();
			// If the register view is closed or the UI type is "5", the close button is hidden and
			// BackKeyListener consumes back-key releases. The user can then leave only through the
			// embedded flow.
			if(AgreementManager.isRegisterViewClosed() || "5".equals(UIManager.getSdkUiType())){
		        closeButton.setVisibility(View.GONE);
		        getDialog().setOnKeyListener(new BackKeyListener(this));
		    }

			phoneText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));
			// The title reads as unbind when the account already has a phone number and as bind
			// otherwise. A null account counts as having no number.
			if(BnSdkData.getInstance().getAccountInfo() != null && (!TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num))) {
				phoneText.setText("解绑手机");
			}else{
				phoneText.setText("绑定手机");
			}
		}
	    
	    BindPhoneFragment contentFragment = BindPhoneFragment.newInstance();
	    contentFragment.setType(1);
	    contentFragment.setFragmentIntent(new FragmentIntentHandler(this));
	    // The child is placed under the tag binding_phone_dialog and added to the back stack. Its
	    // callbacks go through FragmentIntentHandler.
	    getChildFragmentManager().beginTransaction()
	            .replace(UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent), contentFragment, "binding_phone_dialog")
	            .addToBackStack(null)
	            .commit();
	}
	
	/**
	 * Performs the same view wiring and child fragment transaction as init.
	 */
	private void setupViews() {

		if (!"4".equals(UIManager.getSdkUiType())) {

			closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
			closeButton.setOnClickListener(new CloseClickListener(this));

			AgreementManager.getInstance();
			if(AgreementManager.isRegisterViewClosed() || "5".equals(UIManager.getSdkUiType())){
				closeButton.setVisibility(View.GONE);
				getDialog().setOnKeyListener(new BackKeyListener(this));
			}

			phoneText = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));
			if(BnSdkData.getInstance().getAccountInfo() != null && (!TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num))) {
				phoneText.setText("解绑手机");
			}else{
				phoneText.setText("绑定手机");
			}
		}

		BindPhoneFragment contentFragment = BindPhoneFragment.newInstance();
		contentFragment.setType(1);
		contentFragment.setFragmentIntent(new FragmentIntentHandler(this));
		getChildFragmentManager().beginTransaction()
				.replace(UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent), contentFragment, "binding_phone_dialog")
				.addToBackStack(null)
				.commit();
	}

    /**
     * Set this before the child calls back() so the listener's finish is reached.
     */
    public final void setDismissListener(OnBindingPhoneDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * dismissListener is notified only from FragmentIntentHandler.back, not here.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
