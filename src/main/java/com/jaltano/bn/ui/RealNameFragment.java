/*
 * Full-screen dialog fragment that hosts a real-name verification form as a VerifyNameDialog child
 * and reports how it ended. initViews takes its views either from a FrameLayout it builds itself
 * (UI type "4") or from the base class's contentView. It wires the help and close buttons, then
 * creates the child and copies verifyType, accountName and pendingMessage into it, so those
 * setters must run before the views are built. The child reports back through onVerifyResult and
 * onVerifyCancel, which set dismissResult and close the dialog, and onDismiss passes that code to
 * the dismiss listener.
 */
package com.jaltano.bn.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

public final class RealNameFragment extends BaseDialogFragment implements ILoginView.Callback, FragmentIntent {

    private OnVerifynameDismissListener dismissListener;
    /**
     * The arguments bundle is left empty; all settings come from the setters below.
     */
    public static RealNameFragment newInstance() {
        Bundle args = new Bundle();
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentVerifiname);
    }

    @Override
    protected final int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected final View setContentView() {
        // A failure while building the views closes the dialog instead of propagating. The
        // returned rootLayout is set only by the UI type "4" branch of initViews.
        try {
            initViews();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            onClose();
        }
        return rootLayout;
    }

    @Override
    protected final boolean isGetLayoutId() {
        // Returns false only for UI type "4", whose layout initViews inflates itself into
        // rootLayout instead of using contentView.
        return !"4".equals(UIManager.getSdkUiType());
    }

    @Override
    protected final void init() {
        super.init();
        initViews();
    }

    @Override
    protected final void initDialog() {
        super.initDialog();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true, which consumes the key, only for a back key-down while
                // setBackCancelable(false) is in effect. With cancelable true it returns false, so
                // the back press gets its default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !cancelable;
            }
        });
    }

    private FrameLayout rootLayout;
    private ImageView helpButton, closeButton;
    private TextView titleView;
    private VerifyNameDialog verifyDialog;
    private CharSequence pendingMessage;
    private String accountName;
    /**
     * Code passed to the dismiss listener: 0 after a cancel, 1 after a verification result of 1,
     * and 2 after a result of 2, which leaves the dialog open.
     */
    private int dismissResult = 0;
    private int verifyType = 0;
    private boolean cancelable = true;

    private void initViews() {

        if ("4".equals(UIManager.getSdkUiType())) {
            rootLayout = new FrameLayout(getActivity());
            // The layout is inflated with a null parent, so its root element's own layout
            // attributes are not applied when it is added to rootLayout.
            View view =  LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentVerifiname4), null);
            rootLayout.addView(view);
            helpButton = view.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvHelp));
            closeButton = view.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
            titleView = view.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));

        } else {
            helpButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvHelp));
            closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
            titleView = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvTitle));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onClose();
            }
        });

        // The help button is visible only for UI type "2" and hidden for every other type.
        if ("2".equals(UIManager.getSdkUiType())) {
            helpButton.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.GONE);
        }


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    // The help URL is the init data's vh_url, or a built-in default when that is
                    // empty. Game, app, version, OS and SDK parameters are then appended after "&"
                    // if the URL already has a query, otherwise after "?"; for example "page?x=1"
                    // becomes "page?x=1&game_id=…".
                    String vh_url = BnSdkData.getInstance().getInitData().vh_url;
                    if (TextUtils.isEmpty(vh_url)) {
                        vh_url = "https://oauth.example/static/real_name_help.html";
                    }
                    if (vh_url.contains("?")) {
                        vh_url += "&";
                    } else {
                        vh_url += "?";
                    }
                    vh_url += "game_id=" + SdkManager.getInstance().getSdkInfo().gameId;
                    vh_url += "&app_id=" + SdkManager.getInstance().getSdkInfo().appId;
                    vh_url += "&game_version=" + SdkManager.getInstance().getGameVersion();
                    vh_url += "&os=" + DeviceInfoManager.getInstance().getOS();
                    vh_url += "&sdk_version=" + SdkInfo.SDK_VERSION;

                    BnFullscreenWebDialog fragment = BnFullscreenWebDialog.newInstance();
                    fragment.setData(vh_url);
                    fragment.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");

                } catch (Throwable e) {
                    // Errors while building the URL or showing the web dialog are only logged.
                    BnLog.catchLog(e);
                }
            }
        });
        titleView.setText("实名认证");
        // The close button is hidden right after it is wired, so the dialog closes only through
        // back(), onVerifyCancel or a verification result of 1.
        closeButton.setVisibility(View.GONE);

        verifyDialog = VerifyNameDialog.create();
        verifyDialog.setFragmentIntent(this);
        verifyDialog.setCallback(this);
        verifyDialog.setVerifyType(verifyType);
        // The mode is always 1 here, whatever the UI type.
        verifyDialog.setMode(1);
        verifyDialog.setAccountName(accountName);
        verifyDialog.setPendingMessage(pendingMessage);
        // The child replaces whatever occupies the yhFlContent container, and the step is added to
        // the child back stack.
        getChildFragmentManager().beginTransaction()
                .replace(UIManager.getID(getActivity(), BnR.ViewIds.yhFlContent), verifyDialog, "verifi_name_dialog")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public final void back() {
        onClose();
    }

    @Override
    public final void showFragment(String tag) {

    }

    @Override
    public final void onBackResult(int code, Bundle data) {

    }

    public final void setDismissListener(OnVerifynameDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Unlike setAccountName, this also pushes the new name to the child when the child already
     * exists.
     */
    public final void updateAccountName(String accountName) {
        this.accountName = accountName;
        if (verifyDialog != null) {
            verifyDialog.updateAccountName(accountName);
        }
    }

    /**
     * Stores the message for a child that is not yet created and also forwards it to the current
     * child; setPendingMessage only stores it.
     */
    public final void setMessage(CharSequence text) {
        pendingMessage = text;
        if (verifyDialog != null) {
            verifyDialog.setMessage(text);
        }
    }

    public final void setPendingMessage(CharSequence text) {
        pendingMessage = text;
    }

    public final void setBackCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final void onVerifyResult(int result) {
        // Any result other than 1 or 2 changes nothing.
        if (result == 1) {
            dismissResult = 1;
            onClose();
        } else if (result == 2) {
            dismissResult = 2;
        }
    }

    @Override
    public final void onVerifyCancel() {
        // Resets the code, so a result of 2 followed by a cancel reports 0.
        dismissResult = 0;
        onClose();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.dismiss(dismissResult);
        }
    }

}
