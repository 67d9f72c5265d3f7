/*
 * Binds one service entry to a row: the title is rendered from HTML, the description and value
 * rows appear only when non-empty, and the type string picks the button label and icon. Clicking
 * the button dispatches on the same type: "1" opens the entry's link as a VIEW intent, "2" passes
 * the value to BnIntentUtils.intentTel, "3" copies the value to the clipboard and then launches a
 * fixed launcher activity, and any other type does nothing because its button is hidden. initView
 * must run before setData, because setData writes to the view fields that initView fills.
 */
package com.jaltano.bn.bnfloat.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnIntentUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class ServiceViewHolder extends BnListViewHolder {
    /**
     * View references are filled by initView from IDs resolved through UIManager, and they stay
     * null until initView runs.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView valueView;
    private Button actionButton;

    public ServiceViewHolder(Context context, int layoutId, ViewGroup group) {
        super(context, layoutId, group);
    }

    @Override
    public final void initView() {
        iconView = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.bnIvHeader));
        titleView = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.yhTvTitle));
        descView = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.yhTvHint));
        valueView = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.bnTvContact));
        actionButton = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.bnBtnContact));
    }

    @Override
    public final void setData(Object data) {
        // The cast expects ServiceInfo rows. The listener below captures this final reference, so
        // each bind installs a new listener tied to the entry being shown.
        final AccountInfoEntity.ServiceInfo info = (AccountInfoEntity.ServiceInfo) data;
        titleView.setText(Html.fromHtml(info.name));
        // Both optional rows are hidden first, so that a holder bound again does not keep text or
        // visibility from its previous entry. They are shown again only for non-empty fields.
        descView.setVisibility(View.GONE);
        valueView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(info.desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(info.desc);
        }

        if (!TextUtils.isEmpty(info.value)) {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(info.value);
        }

        // info.type must be non-null, because a switch on a null String throws
        // NullPointerException; the adapter's filter removes entries with an empty type.
        switch (info.type) {
            case "1":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("Q Q 交谈");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerQq));
                break;
            case "2":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拨打电话");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerTel));
                break;
            case "3":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拷贝帐号");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerWx));
                break;
            // Any other type hides the button and shows the generic service icon.
            default:
                actionButton.setVisibility(View.GONE);
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnOsSCustomerServiceIcon2));
                break;
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAction(info);
            }
        });
    }

    /**
     * Binds a typed entry exactly as setData does, including resetting the click listener.
     */
    private void bindService(final AccountInfoEntity.ServiceInfo info) {
        titleView.setText(Html.fromHtml(info.name));
        descView.setVisibility(View.GONE);
        valueView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(info.desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(info.desc);
        }

        if (!TextUtils.isEmpty(info.value)) {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(info.value);
        }

        switch (info.type) {
            case "1":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("Q Q 交谈");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerQq));
                break;
            case "2":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拨打电话");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerTel));
                break;
            case "3":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拷贝帐号");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerWx));
                break;
            default:
                actionButton.setVisibility(View.GONE);
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnOsSCustomerServiceIcon2));
                break;
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAction(info);
            }
        });
    }

    /**
     * Sets only the button's label and visibility and the icon for a type, using the same mapping
     * as setData; the text rows are left untouched.
     */
    private void showActionType(String type) {
        switch (type) {
            case "1":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("Q Q 交谈");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerQq));
                break;
            case "2":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拨打电话");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerTel));
                break;
            case "3":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拷贝帐号");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerWx));
                break;
            default:
                actionButton.setVisibility(View.GONE);
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnOsSCustomerServiceIcon2));
                break;
        }
    }

    /**
     * Runs the action for the entry's type. The default case does nothing, which matches the
     * hidden button for other types.
     */
    private void performAction(AccountInfoEntity.ServiceInfo info) {
        switch (info.type) {
            case "1":
                openQq(info.link, info.value);
                break;
            case "2":
                BnIntentUtils.intentTel(context, info.value);
                break;
            case "3":
                copyAndLaunchApp(info.value);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a VIEW intent on the parsed link only when context is an Activity. On any other
     * context, or if parsing or starting throws, the early return is skipped and a toast shows the
     * value so the user can make contact manually.
     */
    private void openQq(String link, String value) {
        try {
            if (context instanceof Activity) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        ToastUtils.show("跳转QQ错误，请自行联系QQ：" + value);
    }

    /**
     * 复制帐号到剪贴板并打开对应应用
     * */
    private void copyAndLaunchApp(String value) {
        // appName is decoded from a Base64 literal and is used only inside the error toasts.
        String appName = new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT));
        // When context is not an Activity, nothing happens at all, not even a toast.
        if (context instanceof Activity) {
            try {
                ClipboardManager clipboardManager =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipdata = ClipData.newPlainText("text", value);
                // The clip is set only when both the manager and the clip are non-null, but the
                // success toast is shown either way.
                if (clipdata != null && clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipdata);
                }
                ToastUtils.show("公众号已复制");
            } catch (Throwable th) {
                ToastUtils.show("获取" + appName + "号错误，请自行联系" + appName + "：" + value);
                BnLog.catchLog(th);
                return;
            }
            try {
                Intent intent = new Intent();
                // The package and activity names are decoded from Base64 literals into an explicit
                // ComponentName. If no such component exists, startActivity throws and the catch
                // shows a toast with the value.
                String targetPackage = new String(Base64.decode("Y29tLnRlbmNlbnQubW0=".getBytes(), Base64.DEFAULT));
                String targetActivity = new String(Base64.decode("b20udGVuY2VudC5tbS51aS5MYXVuY2hlclVJ".getBytes(), Base64.DEFAULT));
                ComponentName cmp = new ComponentName(targetPackage, targetActivity);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK starts the target in its own task instead of on top of
                // the caller's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                context.startActivity(intent);
            } catch (Throwable th) {
                ToastUtils.show("跳转" + appName + "号错误，请自行联系" + appName + "：" + value);
                BnLog.catchLog(th);
            }
        }
    }

}
