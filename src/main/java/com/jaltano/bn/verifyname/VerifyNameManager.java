/*
 * Reads the v3 anti-addiction switches from the init data held by BnSdkData. Each accessor fetches
 * that data again, so a later init answer is seen at once. A missing init answer, or a missing
 * is_verify_v3, makes every switch false. The visitor and child limits also require the v3 switch
 * to be open, while the pay limit and real-name switches do not.
 */
package com.jaltano.bn.verifyname;

import android.text.TextUtils;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;

/**
 * 防沉迷（实名认证 v3）开关，取自初始化数据 is_verify_v3
 */
public final class VerifyNameManager {

    /**
     * Eager singleton, so getInstance() never returns null.
     */
    private static final VerifyNameManager instance = new VerifyNameManager();

    public static VerifyNameManager getInstance() {
        return instance;
    }

    private VerifyNameManager() {
    }

    private static InitEntity.VerifyV3 getVerifyV3() {
        InitEntity initData = BnSdkData.getInstance().getInitData();
        return initData == null ? null : initData.is_verify_v3;
    }

    /**
     * 新版防沉迷（v3）是否开启：open 非空且不为 "0"。开启时使用游客模式与新闻出版署通知的文案，
     * 在线时长上报附带身份证号，登录前展示实名提示
     */
    public final boolean isCzdmx() {
        InitEntity.VerifyV3 v3 = getVerifyV3();
        // Any open value other than empty or "0" counts as on, so "2" also opens it.
        return v3 != null && !TextUtils.isEmpty(v3.open) && !"0".equals(v3.open);
    }

    /**
     * 支付限制 1开0关
     */
    public final boolean is_sdk_pay_limit() {
        InitEntity.VerifyV3 v3 = getVerifyV3();
        // Only the exact string "1" turns it on; null or "true" reads as off.
        return v3 != null && "1".equals(v3.sdk_pay_limit);
    }

    /**
     * 使用 SDK 的实名认证 1开0关
     */
    public final boolean is_sdk_real_name() {
        InitEntity.VerifyV3 v3 = getVerifyV3();
        return v3 != null && "1".equals(v3.sdk_real_name);
    }

    /**
     * 游客（未实名）游戏时长限制 1开0关
     */
    final boolean is_sdk_visitor_limit() {
        InitEntity.VerifyV3 v3 = getVerifyV3();
        // v3 is not null-checked here, because isCzdmx() is false when the v3 data is absent and
        // && stops before v3 is dereferenced.
        return isCzdmx() && "1".equals(v3.sdk_visitor_limit);
    }

    /**
     * 未成年人游戏时长限制 1开0关
     */
    final boolean is_sdk_child_limit() {
        InitEntity.VerifyV3 v3 = getVerifyV3();
        return isCzdmx() && "1".equals(v3.sdk_child_limit);
    }
}
