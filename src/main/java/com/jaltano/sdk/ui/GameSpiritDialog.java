/*
 * Builds a chat-like dialog in code: a close button, a BnWebView filling the middle, and an input
 * bar. The page can fill the input through OnBnGameSpiritListener, and the send button passes the
 * text back into the page as a JavaScript call. The page's own close link and the close button
 * both dismiss the dialog. onDestroyView detaches the listeners and destroys the WebView.
 */
package com.jaltano.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnWebView;

import org.json.JSONObject;

/**
 * 游戏精灵：BnWebView (game_spirit) 打开初始化数据的 game_url，下方为输入框。
 * 页面可通过 setWebInputText 填入输入框，发送时以 window.inputCallBack(text) 交给页面。
 */
public final class GameSpiritDialog extends BaseDialog {

    private BnWebView bnWebView;
    private EditText inputText;

    /**
     * 内容在 onCreateView 中用代码构建，不使用布局文件
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Button closeBtn = new Button(getActivity());
        closeBtn.setText("关闭");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(closeBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bnWebView = new BnWebView(getActivity(), BnWebView.GAME_SPIRIT);
        bnWebView.setFragment(this);
        bnWebView.setOnBnInterceptListener(new ClosePageListener(this::dismiss));
        // inputText is only assigned further down. The page can call this only after loading
        // starts at the end of onCreateView, and by then the field is set.
        bnWebView.setOnBnGameSpiritListener(new BnWebView.OnBnGameSpiritListener() {
            @Override
            public void setWebInputText(String text) {
                inputText.setText(text);
            }
        });
        // A height of 0 with weight 1 lets the page take all the space left between the close
        // button and the input bar.
        root.addView(bnWebView.getWebView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getActivity());
        inputText = new EditText(getActivity());
        inputText.setHint("请输入内容");
        inputBar.addView(inputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendBtn = new Button(getActivity());
        sendBtn.setText("发送");
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputText.getText().toString();
                // Empty text sends nothing and leaves the input as it is.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // JSONObject.quote turns the text into a quoted, escaped JavaScript string, so
                // typing a"b runs window.inputCallBack("a\"b") instead of breaking the script. The
                // call's result is ignored.
                bnWebView.getWebView().evaluateJavascript("window.inputCallBack(" + JSONObject.quote(text) + ")", null);
                inputText.setText("");
            }
        });
        inputBar.addView(sendBtn);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String url = BnSdkData.getInstance().getGameUrl();
        BnLog.d("GameSpiritDialog", "load game spirit: " + url);
        // Without a game URL, a placeholder message is loaded instead of an empty page.
        if (TextUtils.isEmpty(url)) {
            bnWebView.loadData("暂无游戏精灵内容");
        } else {
            bnWebView.getWebView().loadUrl(url);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // bnWebView is null when onCreateView never ran. The listeners are cancelled before the
        // WebView is destroyed, and both happen before the fragment's own teardown.
        if (bnWebView != null) {
            bnWebView.cancelAllListener();
            bnWebView.getWebView().destroy();
        }
        super.onDestroyView();
    }
}
