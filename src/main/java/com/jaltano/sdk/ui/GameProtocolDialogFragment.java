/*
 * Shows the game protocol as a dialog during login. A LoginCallBack is kept in a static field, and
 * the login flow is told when the dialog is skipped or closed. newInstance reads the protocol text
 * asset. If the text is empty, it reports finish with "不需要打开" ("no need to open"), records the
 * shown flag and returns null, so callers must check for null. Otherwise, the dialog's content is
 * a GameProtocolView built in code, which is initialised on start, resized on configuration
 * changes, and reported as "关闭" ("closed") on dismissal.
 */
package com.jaltano.sdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.GameProtocolView;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

public final class GameProtocolDialogFragment extends BaseDialogFragment {

    /**
     * SharedPreferences key set to true both when the asset is missing and when the dialog starts.
     */
    public static String showProtocolKey = "is_show_game_protocol";
    private GameProtocolView protocolView;
    /**
     * Static, so each newInstance call replaces the callback for every instance of this fragment.
     */
    private static LoginCallBack loginCallback;


    public static GameProtocolDialogFragment newInstance(Context activity, LoginCallBack loginCallBack) {
        BnLog.d("GameProtocolView", "GameProtocolView start");
        loginCallback = loginCallBack;

        // Only the emptiness of the asset text is checked here; the content itself is not passed
        // on to the view.
        String content = SdkManager.getInstance().readAssetsTxt(activity, "yhsdk/config/yh_hide_protocol.txt");
        if (TextUtils.isEmpty(content)) {
            BnLog.d("GameProtocolView", "GameProtocolView show fail, no protocol file");
            loginCallback.finish("", "", 0, "不需要打开");
            SharePreUtils.putBoolean(showProtocolKey, true);
            return null;
        }

        Bundle args = new Bundle();
        GameProtocolDialogFragment fragment = new GameProtocolDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout id is unused, because isGetLayoutId returns false and the base class takes
        // its view from setContentView instead.
        return 0;
    }

    @Override
    protected boolean isGetLayoutId() {
        return false;
    }


    @Override
    protected View setContentView() {
        protocolView = new GameProtocolView(getActivity(), this);
        return protocolView;
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is stored on every start, before the view is filled with data.
        SharePreUtils.putBoolean(showProtocolKey, true);
        if( protocolView != null )
        {
            protocolView.initData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (protocolView != null) {
            protocolView.updateWindow();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if( loginCallback != null)
        {
            loginCallback.finish("", "", 0, "关闭");
        }
    }
}
