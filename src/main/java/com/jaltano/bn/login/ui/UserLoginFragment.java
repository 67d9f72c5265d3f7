/*
 * Lists the accounts stored on the device as tappable rows and hands the chosen one to the login
 * controller for automatic login. The page layout and the row layout are both chosen by the SDK UI
 * type, and init inflates each row into the history container. When the list is empty, init posts
 * showNoAccountPage to the main thread. That method either opens the one-key phone login page and
 * routes its result codes, or switches to the main login page. setLoginController must be called
 * before any click or the posted task runs, since every path goes through the controller.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.SyPhoneLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

import java.util.List;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Root page: the accounts saved on this device; picking one logs in with it. With no saved
 * account it opens the one-key phone page when that is enabled and ready, otherwise the main
 * login page.
 */
public final class UserLoginFragment extends BaseFragment implements BnLoginBaseFragment {

    /**
     * Set from outside after newInstance through setLoginController; this class never creates it.
     */
    LoginControlle loginController;

    public static UserLoginFragment newInstance() {
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setLoginController(LoginControlle controller) {
        this.loginController = controller;
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" has its own layout, "2" and "5" share one, and every other value, including
        // null, falls back to the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUserLogin4);
        } else if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUserLogin2);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUserLogin);
    }

    /**
     * Must branch the same way as getLayoutId so each row matches the page style. Every row layout
     * has to contain bnTvUsername, which init looks up in it.
     */
    private String getItemLayout() {
        if ("4".equals(UIManager.getSdkUiType())) {
            return BnR.LayoutRes.bnVhUserLogin4;
        } else if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            return BnR.LayoutRes.bnVhUserLogin2;
        }
        return BnR.LayoutRes.bnVhUserLogin;
    }

    @Override
    protected void init() {
        super.init();
        ImageView closeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        TextView otherText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvOther));
        LinearLayout historyLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRvHistory));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.close();
            }
        });
        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 with the target "main_login" opens the main login page, named from this
                // page's tag.
                loginController.showFragment(getFragmentTag(), "main_login", 0);
            }
        });

        // An empty list skips the loop and triggers the no-account branch below.
        List<SqlDataEntity> accounts = UserInfoService.getAll();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final SqlDataEntity account : accounts) {
            // Inflated with attachToRoot false so the layout params come from the container, then
            // added explicitly at the end of the loop.
            View item = inflater.inflate(UIManager.getLayout(getActivity(), getItemLayout()), historyLayout, false);
            TextView nameText = item.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvUsername));
            // An account of type "1" with a non-empty phone shows the phone. Type "1" with an
            // empty phone, or any other type, shows the username.
            nameText.setText("1".equals(account.type) && !TextUtils.isEmpty(account.phone) ? account.phone : account.username);
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BnLog.d("UserLoginFragment", "login with saved account");
                    // The account object captured for this row is passed unchanged to the
                    // controller.
                    loginController.autoLogin(account);
                }
            });
            historyLayout.addView(item);
        }
        if (accounts.isEmpty()) {
            // The next page is opened after this page's own transaction has finished.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The post runs later, so the fragment may already be detached by then.
                    // Without this check the controller would be asked to switch pages from a
                    // fragment that is no longer added.
                    if (isAdded()) {
                        showNoAccountPage();
                    }
                }
            });
        }
    }

    final void showNoAccountPage() {
        // Falls back to the main login page when one-key login is switched off or the manager is
        // not ready.
        if (!SyPhoneLoginManager.isOneKeyLoginEnabled() || !SyPhoneLoginManager.getInstance().isReady()) {
            loginController.showFragment(getFragmentTag(), "main_login", 0);
            return;
        }
        SyPhoneLoginManager.getInstance().showLoginView(getActivity(), true, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.d("UserLoginFragment", "one key login page result: " + code);
                if (code == 0) {
                    // Only the token field of the result is forwarded; the empty second argument
                    // is passed as is.
                    loginController.syOneKeyLogin(data.optString("token"), "", new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject data) {
                            // On failure the loading shown over the one-key page is hidden. On
                            // success nothing is done here.
                            if (code != 0) {
                                SyPhoneLoginManager.getInstance().hideLoading();
                            }
                        }
                    });
                } else if (code == 2) {
                    // Result code 2 closes the whole login flow.
                    loginController.close();
                } else if (code == 1000) {
                    // The page leaves; it stays marked as shown so the main page can come back to it.
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    loginController.showFragment(getFragmentTag(), "main_login", 0);
                } else if (code == 1001) {
                    // Code 1001 switches to the main login page without calling
                    // finishAuthActivity, unlike 1000. Any other code is ignored.
                    loginController.showFragment(getFragmentTag(), "main_login", 0);
                }
            }
        });
    }

    @Override
    public String getFragmentTag() {
        // The tag that this page passes to showFragment as the page it is leaving.
        return "user_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }
}
