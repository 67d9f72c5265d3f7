/*
 * The page shows the account the controller holds from the quick registration. The controller must
 * therefore be set, and must hold that entity, before init if the labels are to be filled. Type 4
 * gets its own layout. The enter button reports result 1 through the controller's fastEnterResult;
 * the page itself saves nothing.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.UIManager;

/**
 * Shows the account and password of a quick registration; entering the game finishes the login.
 */
public final class RegisterFinishFragment extends BaseFragment implements BnLoginBaseFragment {

    LoginControlle loginController;

    public static RegisterFinishFragment newInstance() {
        RegisterFinishFragment fragment = new RegisterFinishFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setLoginController(LoginControlle controller) {
        this.loginController = controller;
    }

    @Override
    protected int getLayoutId() {
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentRegisterFinish4);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentRegisterFinish);
    }

    @Override
    protected void init() {
        super.init();
        TextView usernameText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvUsername));
        TextView passwordText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPassword));
        Button enterButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnNext));
        SqlDataEntity entity = loginController.getFastSqlEntity();
        // A null entity leaves the layout's own text in place, and the enter button still works.
        if (entity != null) {
            usernameText.setText("帐号：" + entity.username);
            passwordText.setText("密码：" + entity.password);
        }
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports success code 1 with an empty message; no account is passed, because the
                // controller already holds it.
                loginController.fastEnterResult(1, "");
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "register_finish";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Never consumes a key.
        return false;
    }
}
