/*
 * Full-screen personal-center dialog. init builds the tab list from float_setting, keeping only
 * ids 1 to 5 and falling back to account and service tabs, and showTab renders the selected one.
 * showPage is the single place that swaps content: fragments go into the child content container,
 * plain views go into the web container layered above it, and any previous BnWebView is destroyed.
 * Account-page actions arrive through FragmentIntent and web-page actions through
 * OnBnInterceptListener; both can open sub pages, where back returns to the current tab instead of
 * closing the dialog.
 */
package com.jaltano.bn.bnfloat.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltano.bn.bnfloat.adapter.ServiceListAdapter;
import com.jaltano.bn.ui.BindPhoneFragment;
import com.jaltano.bn.ui.VerifyNameDialog;
import com.jaltano.bn.verifyname.VerifyNameGate;
import com.jaltano.bn.verifyname.VerifyTipBuilder;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnTabLayout;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人中心：按初始化数据 float_setting 的标签（1 账户、2 礼包、3 官网、4 论坛、5 客服）切换页面。
 * 账户为 FloatMyzoneFragment，客服为 ServiceListAdapter 列表，其它为网页（float_setting.url，
 * 为空时 /index/floatPage?type=id）。账户页的各行通过 FragmentIntent 打开帐号网页、绑定手机、实名认证。
 */
public final class FloatDetailsDialog extends BaseDialogFragment implements FragmentIntent, BnWebView.OnBnInterceptListener {

    /**
     * Filled once in init; its indexes match the tab layout positions passed to the select
     * listener.
     */
    private final List<InitEntity.FloatSetting> tabs = new ArrayList<>();
    /**
     * The tab that back() rebuilds when leaving a sub page.
     */
    private InitEntity.FloatSetting currentTab;
    private FrameLayout webContainer;
    private ImageView backButton;
    /**
     * At most one live web view; showPage destroys any other before showing new content.
     */
    private BnWebView bnWebView;
    /**
     * True while a bind-phone, real-name or account page is shown, and it decides what back()
     * does.
     */
    private boolean subPage = false;

    public static FloatDetailsDialog newInstance() {
        FloatDetailsDialog fragment = new FloatDetailsDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentFloatdetails);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected void init() {
        super.init();
        webContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhFlWeb));
        backButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvBack));
        contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        InitEntity initData = BnSdkData.getInstance().getInitData();
        if (initData != null && initData.float_setting != null) {
            for (InitEntity.FloatSetting setting : initData.float_setting) {
                // Null entries and unknown ids are dropped, while duplicates are kept; for
                // example, ids 1, 7 and 3 give tabs 1 and 3.
                if (setting != null && Arrays.asList("1", "2", "3", "4", "5").contains(setting.id)) {
                    tabs.add(setting);
                }
            }
        }
        // Missing init data or no valid id leaves the list empty, so account and service tabs
        // without a url are used.
        if (tabs.isEmpty()) {
            tabs.add(newSetting("1"));
            tabs.add(newSetting("5"));
        }
        BnTabLayout tabLayout = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTlTitle));
        tabLayout.setDat(tabs);
        tabLayout.show();
        tabLayout.setOnSeleteListener(new BnTabLayout.OnSeleteListener() {
            @Override
            public void selete(int position) {
                showTab(tabs.get(position));
            }
        });
        // The list is never empty here, so the first tab is always shown right away.
        showTab(tabs.get(0));
    }

    private static InitEntity.FloatSetting newSetting(String id) {
        InitEntity.FloatSetting setting = new InitEntity.FloatSetting();
        setting.id = id;
        return setting;
    }

    private void showTab(InitEntity.FloatSetting tab) {
        currentTab = tab;
        // Switching tabs always leaves sub-page mode and hides the back button.
        subPage = false;
        backButton.setVisibility(View.GONE);
        if ("1".equals(tab.id)) {
            FloatMyzoneFragment fragment = FloatMyzoneFragment.newInstance();
            fragment.setFragmentIntent(this);
            // Logout from the account page takes the same path as a logout request from a web
            // page.
            fragment.setActionListener(new FloatMyzoneFragment.OnActionListener() {
                @Override
                public void loginOut() {
                    interceptLogout();
                }
            });
            showPage(fragment, null);
        } else if ("5".equals(tab.id)) {
            ListView listView = new ListView(getActivity());
            // The service list comes from the account info; without account info the adapter
            // receives null.
            List<?> services = BnSdkData.getInstance().getAccountInfo() == null ? null : BnSdkData.getInstance().getAccountInfo().service_info;
            listView.setAdapter(new ServiceListAdapter(getActivity(), services, listView));
            showPage(null, listView);
        } else {
            // Tab 2 maps to the gift tag and 3 to EXERCOSE; every other id, which after filtering
            // can only be 4, maps to the forum tag.
            String tag = "2".equals(tab.id) ? BnWebView.GIFT : "3".equals(tab.id) ? BnWebView.EXERCOSE : BnWebView.FORUM;
            // A configured url wins; a null or empty one falls back to pageUrl with the tab id.
            showWeb(tag, TextUtils.isEmpty(tab.url) ? pageUrl(tab.id) : tab.url);
        }
    }

    /**
     * 页面地址：/index/floatPage?type=..&app_id=..&user_id=..&access_token=..&sdk_version=..
     */
    private static String pageUrl(String type) {
        LoginVerificationEntity verification = BnSdkData.getInstance().getLoginVerifiData();
        // Every value except the SDK version is URL-encoded, and a missing login entity or
        // verification gives an empty user_id or access_token.
        return BnConstant.FLOAT_PAGE + "?type=" + Uri.encode(type)
                + "&app_id=" + Uri.encode(SdkManager.getInstance().getSdkInfo().appId)
                + "&user_id=" + Uri.encode(BnSdkData.getInstance().getChannelLoginEntity() == null ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid())
                + "&access_token=" + Uri.encode(verification == null ? "" : verification.accessToken)
                + "&sdk_version=" + SdkInfo.SDK_VERSION;
    }

    private void showWeb(String tag, String url) {
        // A fresh web view is created on every call, and showPage destroys the previous one
        // because it differs from the view passed in.
        bnWebView = new BnWebView(getActivity(), tag);
        bnWebView.setFragment(this);
        bnWebView.setOnBnInterceptListener(this);
        bnWebView.getWebView().loadUrl(url);
        showPage(null, bnWebView.getWebView());
    }

    /**
     * 内容区：fragment 放在 yh_fl_content，页面视图放在其上层的 yh_fl_web
     */
    private void showPage(Fragment fragment, View view) {
        FragmentManager fm = getChildFragmentManager();
        int contentId = UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent);
        Fragment old = fm.findFragmentById(contentId);
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment replaces whatever is in the container; a view-only page removes the old
        // fragment so it does not stay underneath.
        if (fragment != null) {
            transaction.replace(contentId, fragment);
        } else if (old != null) {
            transaction.remove(old);
        }
        // commitAllowingStateLoss lets the swap go through even after the state is saved, at the
        // price of the change being lost on restore.
        transaction.commitAllowingStateLoss();
        // Keeps the web view just passed in and destroys any other, cancelling its listeners first
        // so no callbacks arrive from a destroyed view.
        if (bnWebView != null && bnWebView.getWebView() != view) {
            bnWebView.cancelAllListener();
            bnWebView.getWebView().destroy();
            bnWebView = null;
        }
        webContainer.removeAllViews();
        if (view != null) {
            webContainer.addView(view);
        }
        // The web container is hidden for fragment pages so the fragment beneath it shows.
        webContainer.setVisibility(view != null ? View.VISIBLE : View.GONE);
    }

    private void showSubPage(Fragment fragment) {
        subPage = true;
        backButton.setVisibility(View.VISIBLE);
        showPage(fragment, null);
    }

    @Override
    public void back() {
        // In a sub page this rebuilds the current tab from scratch; otherwise the whole dialog
        // closes.
        if (subPage) {
            showTab(currentTab);
        } else {
            onClose();
        }
    }

    @Override
    public void onBackResult(int requestCode, Bundle data) {
        // A child page that finishes, with any request code, simply goes back.
        back();
    }

    @Override
    public void showFragment(String tag) {
    }

    @Override
    public void intentAccount() {
        // Loaded through showWeb rather than showSubPage, so the sub-page state is set here
        // afterwards, which makes back reload the account tab.
        showWeb(BnWebView.PERSONAL_CENTER, pageUrl("account"));
        subPage = true;
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void intentBindPhone() {
        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        fragment.setType(2);
        fragment.setFragmentIntent(this);
        showSubPage(fragment);
    }

    @Override
    public void intentRealName() {
        // An already verified player only gets a toast and no page.
        if (VerifyNameGate.getInstance().isVerified()) {
            ToastUtils.show("已完成实名认证");
            return;
        }
        VerifyNameDialog fragment = VerifyNameDialog.create();
        fragment.setFragmentIntent(this);
        fragment.setMode(2);
        fragment.setAccountName("返回");
        fragment.setPendingMessage(VerifyTipBuilder.buildRealNameTip());
        showSubPage(fragment);
    }

    @Override
    public void interceptFromWM(String[] urls) {
    }

    @Override
    public void interceptClos(int type) {
        back();
    }

    @Override
    public void interceptGo(String url, String postData) {
        // Loads into the current web view only; when a fragment or list page is showing, nothing
        // happens.
        if (bnWebView != null) {
            bnWebView.getWebView().loadUrl(url);
        }
    }

    @Override
    public void interceptOpenView(String type, String url, String postData) {
        // Opens a separate full-screen web dialog on the Activity's fragment manager, on top of
        // the center.
        BnFullscreenWebDialog fragment = BnFullscreenWebDialog.newInstance();
        fragment.setData(url);
        fragment.show(getActivity().getFragmentManager(), BnConstant.FULLSCREEN_WEB_DIALOG);
    }

    @Override
    public void interceptChgpwd(String url) {
        // The change-password page loads in the current web view, like a go request.
        interceptGo(url, null);
    }

    @Override
    public void interceptBindTel(int type, String telNum) {
        // Opens the same bind-phone sub page as the account row.
        intentBindPhone();
    }

    @Override
    public void interceptRealName() {
        intentRealName();
    }

    /**
     * 退出登录：关闭个人中心，登出结果回调给游戏的登录回调
     */
    @Override
    public void interceptLogout() {
        // The dialog closes first, then logout reports to the game's login callback.
        onClose();
        IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
    }

    @Override
    public void onDestroyView() {
        // Destroys the web view with the dialog's view so it does not outlive it.
        if (bnWebView != null) {
            bnWebView.cancelAllListener();
            bnWebView.getWebView().destroy();
            bnWebView = null;
        }
        super.onDestroyView();
    }
}
