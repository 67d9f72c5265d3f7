/*
 * Account page of the floating menu: it shows the logged-in username, a header icon, a version
 * label, and whether a phone is bound and real-name details are present, then routes row taps to
 * other screens. init looks up the views, fills them from LoginSDK login data and BnSdkData
 * account info, and attaches click handlers that call fragmentIntent or actionListener. updateUi
 * re-applies only the phone and real-name labels, so it can refresh them after account info
 * changes. setFragmentIntent must be called before any of the account, phone or real-name rows is
 * tapped, and updateUi needs init to have run so that the status views are assigned.
 */
package com.jaltano.bn.bnfloat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.UIManager;

public final class FloatMyzoneFragment extends BaseFragment {

    /**
     * View fields are assigned during view setup and read later by updateUi and the click
     * handlers.
     */
    private RelativeLayout accountLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout realNameLayout;
    private TextView phoneStatus;
    private TextView realNameStatus;
    private TextView logoutButton;
    /**
     * Set through setFragmentIntent and used by the three row handlers without a null check, so it
     * must be set before a row is tapped.
     */
    FragmentIntent fragmentIntent;
    /**
     * Optional; the logout handler checks it for null and does nothing without it.
     */
    OnActionListener actionListener;

    /**
     * The fragment only forwards the logout tap, and the implementer carries out the logout.
     */
    public interface OnActionListener {
        /**
         * 登出
         */
        void loginOut();
    }

    public final void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public static FloatMyzoneFragment newInstance() {

        // The argument bundle is empty; all displayed data comes from singletons when init runs.
        Bundle args = new Bundle();

        FloatMyzoneFragment fragment = new FloatMyzoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFloatUserdefault);
    }

    @Override
    protected final void init() {
        // super.init runs first; mContentView comes from BaseFragment and must already hold the
        // inflated layout for the lookups below.
        super.init();
        TextView usernameTv = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvUsername));
        accountLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlForget));
        phoneLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlPhone));
        realNameLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlAuthentication));
        phoneStatus = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvRightPhone));
        realNameStatus = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvRightAuthentication));
        TextView versionTv = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvVersion));
        logoutButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvLoginOut));
        ImageView headView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvHeader));
        versionTv.setText("版本：3.5.7.4");
        // 设置用户名
        String username = "";
        // The username stays empty when there is no login data or its username is empty.
        if (LoginSDK.getInstance().getLoginData() != null && !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            username = LoginSDK.getInstance().getLoginData().username;
        }
        usernameTv.setText(username);
        headView.setImageResource(UIManager.getDrawable(getActivity(), BnFloatIconUtils.getIdenIconName()));
        // An exception while reading account info or colours is logged and stops the remaining
        // status updates; labels already set keep their values, and the listeners below are still
        // attached.
        try {
            // The phone counts as bound when account info exists and tel_num is non-empty; bound
            // shows in the black colour, unbound in the red hint colour.
            if (BnSdkData.getInstance().getAccountInfo() != null
                    && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatus.setText("已绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(
                        UIManager.getColor(getActivity(), BnR.ColorRes.yhBlack)));
            } else {
                phoneStatus.setText("未绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(
                        UIManager.getColor(getActivity(), BnR.ColorRes.bnHintRed)));
            }
            // Verification needs both real_id and real_name to be non-empty; for example, real_id
            // set but real_name empty shows the unverified text in red.
            if (BnSdkData.getInstance().getAccountInfo() != null
                    && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)
                    && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                realNameStatus.setText("已验证");
                realNameStatus.setTextColor(getActivity().getResources().getColor(
                        UIManager.getColor(getActivity(), BnR.ColorRes.yhBlack)));
            } else {
                realNameStatus.setText("未验证");
                realNameStatus.setTextColor(getActivity().getResources().getColor(
                        UIManager.getColor(getActivity(), BnR.ColorRes.bnHintRed)));
            }
        } catch (Throwable e) {
            BnLog.catchLog("FloatMyzoneFragment", "setting ui state error", e);
        }
        // Handlers read fragmentIntent at tap time, so setting it after init still takes effect.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentIntent.intentAccount();
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentIntent.intentBindPhone();
            }
        });
        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentIntent.intentRealName();
            }
        });

        // Logout is forwarded only when a listener is registered; actionListener is also read at
        // tap time, not captured here.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.loginOut();
                }
            }
        });
    }

    /**
     * 初始化控件及其显示状态
     */
    private void initView() {
        TextView usernameTv = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvUsername));
        accountLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlForget));
        phoneLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlPhone));
        realNameLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlAuthentication));
        phoneStatus = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvRightPhone));
        realNameStatus = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvRightAuthentication));
        TextView versionTv = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvVersion));
        logoutButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvLoginOut));
        ImageView headView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvHeader));
        versionTv.setText("版本：3.5.7.4");
        // 设置用户名
        String username = "";
        if (LoginSDK.getInstance().getLoginData() != null && !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            username = LoginSDK.getInstance().getLoginData().username;
        }
        usernameTv.setText(username);
        headView.setImageResource(UIManager.getDrawable(getActivity(), BnFloatIconUtils.getIdenIconName()));
        try {
            if (BnSdkData.getInstance().getAccountInfo() != null
                    && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatus.setText("已绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(
                        UIManager.getColor(getActivity(), BnR.ColorRes.yhBlack)));
            } else {
                phoneStatus.setText("未绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(
                        UIManager.getColor(getActivity(), BnR.ColorRes.bnHintRed)));
            }
            // This is the inverse of the check used in init, so the verified styling after the
            // block runs only when account info, real_id and real_name are all present.
            if (BnSdkData.getInstance().getAccountInfo() == null
                    || TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)
                    || TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                realNameStatus.setText("未验证");
                realNameStatus.setTextColor(getActivity().getResources().getColor(
                        UIManager.getColor(getActivity(), BnR.ColorRes.bnHintRed)));
                // The return inside the try skips only the verified styling, because nothing
                // follows the try block.
                return;
            }
            realNameStatus.setText("已验证");
            realNameStatus.setTextColor(getActivity().getResources().getColor(
                    UIManager.getColor(getActivity(), BnR.ColorRes.yhBlack)));
        } catch (Throwable e) {
            BnLog.catchLog("FloatMyzoneFragment", "setting ui state error", e);
        }
    }

    /**
     * 设置各项点击事件
     */
    private void initListener() {
        // The handlers match the ones init attaches, and setOnClickListener replaces any listener
        // already on the view rather than adding a second one.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentIntent.intentAccount();
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentIntent.intentBindPhone();
            }
        });
        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentIntent.intentRealName();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.loginOut();
                }
            }
        });
    }


    /**
     * 更新绑定手机与实名验证的显示状态
     */
    public final void updateUi() {
        // There is no try block here, so an exception from reading account info or colours reaches
        // the caller; the fragment must be attached so getActivity is non-null.
        BnLog.d("FloatMyzoneFragment", "update ui ");
        // The bound and unbound rule and colours are the same as in init, so a refresh after
        // binding a phone switches the label to the black bound state.
        if (BnSdkData.getInstance().getAccountInfo() != null
                && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            phoneStatus.setText("已绑定");
            phoneStatus.setTextColor(getActivity().getResources().getColor(
                    UIManager.getColor(getActivity(), BnR.ColorRes.yhBlack)));
        } else {
            phoneStatus.setText("未绑定");
            phoneStatus.setTextColor(getActivity().getResources().getColor(
                    UIManager.getColor(getActivity(), BnR.ColorRes.bnHintRed)));
        }
        // As in init, both real_id and real_name must be non-empty for the verified label.
        if (BnSdkData.getInstance().getAccountInfo() != null
                && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)
                && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
            realNameStatus.setText("已验证");
            realNameStatus.setTextColor(getActivity().getResources().getColor(
                    UIManager.getColor(getActivity(), BnR.ColorRes.yhBlack)));
        } else {
            realNameStatus.setText("未验证");
            realNameStatus.setTextColor(getActivity().getResources().getColor(
                    UIManager.getColor(getActivity(), BnR.ColorRes.bnHintRed)));
        }
    }

    /**
     * The stored reference is read on each row tap, so a later call here redirects future taps.
     */
    public final void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }
}
