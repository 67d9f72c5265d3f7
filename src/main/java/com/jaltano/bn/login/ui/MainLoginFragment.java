/*
 * Shows the screen where the player picks a login method and routes each choice to the login
 * controller. getLayoutId picks a layout from the SDK UI type, and init fills the view fields
 * before binding click handlers. initViews shows or hides the agreement block, the TapTap entry,
 * the fast-login entry and the back icon based on the UI type, TapTap configuration, agreement
 * settings and the stored user count. Phone, username and fast login require the agreement box to
 * be ticked only for UI types "3" and "4", while TapTap always requires it. setLoginController
 * must be called before any click, since every handler uses loginController directly.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.login.manager.SyPhoneLoginManager;
import com.jaltano.bn.login.manager.TapLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 登录方式选择
 * 
 */
public final class MainLoginFragment extends BaseFragment implements BnLoginBaseFragment {
	/**
	 * Set through setLoginController; the click handlers use it without a null check.
	 */
	LoginControlle loginController;
	private ImageView userLoginIcon;
	private ImageView closeIcon;
	private LinearLayout fastLoginLayout;
	private LinearLayout phoneLoginLayout;
	private LinearLayout usernameLoginLayout;
	private RelativeLayout agreementLayout; // 协议总布局
	private TextView agreementText; // 协议说明
	CheckBox agreeCheckBox;
	// TapTap授权登录布局
	private LinearLayout taptapLoginLayout;

	public MainLoginFragment() {
	}

	/**
	 * Attaches an empty Bundle as arguments; nothing in this class reads them.
	 */
	public static MainLoginFragment newInstance() {
		MainLoginFragment fragment = new MainLoginFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public void setLoginController(LoginControlle controller) {
		this.loginController = controller;
	}


	@Override
	protected int getLayoutId() {
		// UI types "4" and "5" have their own layouts; any other value, including null, falls
		// through to the default layout.
		if("4".equals(UIManager.getSdkUiType())) {
			return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentMainLogin4);
		} else if("5".equals(UIManager.getSdkUiType())) {
			return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentMainLogin5);
		} else {
			return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentMainLogin);
		}
	}

	@Override
	protected void init() {
		super.init();
		// initViews must run first because bindListeners registers handlers on the fields it
		// fills.
		initViews();
		bindListeners();
	}

	private void initViews() {
		userLoginIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvBack));
		closeIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
		fastLoginLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlFast));
		phoneLoginLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlPhone));
		usernameLoginLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlUser));
		taptapLoginLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlTap));
		agreementLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlProtocolContent));
		agreeCheckBox = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnCb));
		agreementText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAgreement));
		// For other UI types the agreement block keeps whatever visibility the layout gives it.
		if ("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) {
			agreementLayout.setVisibility(View.VISIBLE);
		}
		// ui5：显示协议 + Taptap 登录入口
		if ("5".equals(UIManager.getSdkUiType())) {
			agreementLayout.setVisibility(View.VISIBLE);
			// 仅在 TapTap 登录可用时显示入口
			if (TapLoginManager.getInstance().isConfigured()) {
				taptapLoginLayout.setVisibility(View.VISIBLE);
			} else {
				taptapLoginLayout.setVisibility(View.GONE);
			}
			agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
			// In ui5 the agreement links are bound here instead of through the dialog handler
			// registered in bindListeners.
			AgreementManager.getInstance().bindAgreementLinks(getActivity(), agreeCheckBox, agreementText);
			UIManager.setOnTouchListener(taptapLoginLayout);
			UIManager.setOnTouchListener(phoneLoginLayout);
		}
		// The null check allows layouts that have no fast-login entry.
		if (AgreementManager.getInstance().isRegisterViewClosed()) {
			if (fastLoginLayout != null) {
				fastLoginLayout.setVisibility(View.GONE);
			}
		}
		// With no stored users, the back icon stays only if one-key login is enabled and its view
		// is showing. For example, count 0 with one-key login enabled but not showing hides the
		// icon, and a count of 1 or more always shows it.
		if (UserInfoService.getCount() <= 0) {
			if (!SyPhoneLoginManager.getInstance().isOneKeyLoginEnabled() || !SyPhoneLoginManager.getInstance().isLoginViewShowing()) {
				userLoginIcon.setVisibility(View.GONE);
			}
		} else {
			userLoginIcon.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		userLoginIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to "user_login", passing this fragment's tag; the third argument is 1
				// here and 0 for the phone and username screens.
				loginController.showFragment(getFragmentTag(), "user_login", 1);
			}
		});
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginController.close();
			}
		});

		phoneLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement is enforced here only for UI types "3" and "4", so other types
				// open phone login directly.
				if (("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) && !agreeCheckBox.isChecked()) {
					ToastUtils.show("请先同意用户协议");
				} else {
					loginController.showFragment(getFragmentTag(), "phone_login", 0);
				}
			}
		});
		// Null-checked because a layout may not contain this entry.
		if (usernameLoginLayout != null) {
			usernameLoginLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) && !agreeCheckBox.isChecked()) {
						ToastUtils.show("请先同意用户协议");
					} else {
						loginController.showFragment(getFragmentTag(), "username_login", 0);
					}
				}
			});
		}

		if (fastLoginLayout != null) {
			fastLoginLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) && !agreeCheckBox.isChecked()) {
						ToastUtils.show("请先同意用户协议");
					} else {
						fastLogin();
					}
				}
			});
		}
		if (taptapLoginLayout != null) {
			taptapLoginLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other entries, TapTap checks the box for every UI type.
					if (!agreeCheckBox.isChecked()) {
						ToastUtils.show("请先同意用户协议");
						return;
					}
					// The loading dialog is dismissed only on a non-zero code; on success this
					// code leaves it open, and the callback passed to taptapLogin is empty.
					BnLoadingDialog.getInstance().show(getActivity(), "正在登陆");
					TapLoginManager.getInstance().login(getActivity(), new ICallback() {
						@Override
						public void onFinished(int code, JSONObject data) {
							if (code == 0) {
								// optString returns an empty string for a missing key, so absent
								// fields reach taptapLogin as empty strings, not null.
								String pid = data.optString("uid");
								String openId = data.optString("token");
								String name = data.optString("name");
								loginController.taptapLogin(name, pid, openId, "", new ICallback() {
									@Override
									public void onFinished(int code, JSONObject data) {
									}
								});
							} else {
								BnLoadingDialog.getInstance().dismiss();
							}
						}
					});
				}
			});
		}
		// 非 ui5 时点击协议说明弹出用户协议对话框
		if (!"5".equals(UIManager.getSdkUiType())) {
			// In ui5, AgreementManager has already bound links on this text, so no dialog handler
			// is added there.
			agreementText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserAgreementDialog dialog = UserAgreementDialog.newInstance();
					if (!dialog.isAdded()) {
						// The dialog is shown in this fragment's child fragment manager under a
						// fixed tag.
						dialog.show(getChildFragmentManager(), "user_agreement_dialog");
					}
				}
			});
		}
	}

	private void fastLogin() {
		loginController.loginFromFast();
	}

	@Override
	public void onResume() {
		// Re-attaches the SDK check listener on every resume, but only when the box is a
		// BnCheckBox.
		super.onResume();
		// 恢复监听
		if (null != agreeCheckBox && agreeCheckBox instanceof BnCheckBox) {
			((BnCheckBox) agreeCheckBox).setSdkOnCheckedChangeListener();
		}
	}

	@Override
	public String getFragmentTag() {
		// This tag is passed as the source in every showFragment call from this screen.
		return "main_login";
	}

	@Override
	public Fragment getMyFragment() {
		return this;
	}

	@Override
	public boolean getInterceptKey(int keyCode, KeyEvent event) {
		// Always returns false, so this screen never consumes key events.
		return false;
	}
}
