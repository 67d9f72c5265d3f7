/*
 * A process-wide singleton keeps the Context and app id given to init, and pFromWx uses them to
 * ask PluginManager to start the "pay" plugin, then launches the plugin's activity with the
 * payment fields as Intent extras. init must run before pFromWx, because context is null until
 * then and appId stays empty. The caller hears back only on failure: a throw while building or
 * starting the Intent, or the plugin flow closing, both answer 33. A successful start sends
 * nothing to the callback here.
 */
package com.jaltano.bn.login.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jaltano.bn.utils.PluginManager;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Hands a payment from the web cashier to the pay plugin app (BnConstant.PLUGIN_WX). The plugin
 * completes the payment itself and the server's order notice carries the result; when the plugin
 * cannot be started the payment is answered 33 (not paid).
 */
public final class WxLoginModel {

    /**
     * Created eagerly, so every caller shares one context and app id.
     */
    private static final WxLoginModel instance = new WxLoginModel();

    private Context context;
    private String appId = "";

    public static WxLoginModel getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * The five payment values pass through unchanged as string extras, next to appId and the host
     * package name.
     */
    public void pFromWx(final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String sign,
                        final ICallback callback) {
        PluginManager.getInstance().startPlugin(context, "pay", 1L, new PluginManager.OnPluginInitCallBack() {
            @Override
            public void onFinish() {
                try {
                    Intent intent = new Intent();
                    // Built inside onFinish, after startPlugin has run, because the component's
                    // package is the one PluginManager reports for the plugin.
                    intent.setComponent(new ComponentName(PluginManager.getInstance().getPluginPN(), BnConstant.PLUGIN_WX));
                    intent.putExtra("app_id", appId);
                    intent.putExtra("partner_id", partnerId);
                    intent.putExtra("prepay_id", prepayId);
                    intent.putExtra("nonce_str", nonceStr);
                    intent.putExtra("time_stamp", timeStamp);
                    intent.putExtra("sign", sign);
                    intent.putExtra("package_name", context.getPackageName());
                    context.startActivity(intent);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    callback.onFinished(33, BN_SdkAdapter.jsonMsg("支付失败"));
                }
            }

            @Override
            public void onClose() {
                callback.onFinished(33, BN_SdkAdapter.jsonMsg("支付未完成"));
            }

            @Override
            public void selectResult(boolean isAgree, boolean isInstall) {
                // Only logged; nothing reaches the callback from this path.
                BnLog.d("WxLoginModel", "plugin select result: " + isAgree + ", " + isInstall);
            }
        });
    }
}
