/*
 * Holds the process-wide red-packet switch and decides when the floating entry should be shown.
 * init reads is_open_redpack from the SDK init data and sets redpackOpen, and the emulator,
 * position and level checks do nothing or return false until that flag is true, so init must run
 * first. The position and online-time checks re-read a JSON file from the app assets on every call
 * and compare one key's value. shouldShowFloatLevel parses level thresholds into floatLevels once,
 * then uses per-user shared preferences so each reached threshold is reported a single time.
 */
package com.jaltano.bn.bnfloat.envelope;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SharePreDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class EnvelopeModel {

    private static EnvelopeModel instance = new EnvelopeModel();
    private final String tag = "EnvelopeModel";
    private boolean redpackOpen = false;       // 是否已开启红包
    /**
     * Filled lazily by shouldShowFloatLevel and only ever added to and sorted, so the thresholds
     * are read on the first call that finds it empty; if no entry parses, the next call tries
     * again.
     */
    private List<Integer> floatLevels = new ArrayList<>();  // 浮点展示时的等级阈值

    public static EnvelopeModel getInstance() {
        return instance;
    }

    public EnvelopeModel() {

    }

    /**
     * 是否已接入红包
     */
    public final boolean isRedpackOpen() {
        return redpackOpen;
    }

    /**
     * 初始化，判断是否已接入红包
     */
    public final void init() {
        // A failure reading init data, such as getInitData returning null, is logged and leaves
        // redpackOpen unchanged; the flag is only ever set to true, so calling init again with the
        // switch off does not clear it.
        try {
            if (BnSdkData.getInstance().getInitData().is_open_redpack == 1) {
                redpackOpen = true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.d(tag, "init start success, isEnevlope : " + redpackOpen);
    }

    /**
     * 模拟器检测
     */
    private boolean checkEmulator(final Context context) {
        boolean isEmulator = false;
        try {
            // Detection runs only when red packets are enabled; otherwise false is returned
            // without checking the device.
            if (redpackOpen) {
                // context must be an Activity; any other Context throws ClassCastException, which
                // the catch below logs, and the method returns false.
                isEmulator = DeviceInfoManager.getInstance().isEmulator((Activity) context);
                if (isEmulator) {
                    BnLog.d(tag, "current is emulator");
                    BnHintDialog dialog = new BnHintDialog(context);
                    dialog.setData("当前游戏不支持模拟器环境下运行，请在真实手机环境下进行游玩。", "退出游戏");
                    dialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                        @Override
                        public void clickRight() {
                            BnLog.d("DeviceInfoManager", "exit Success , kill process");
                            ((Activity) context).finish();
                            // After finishing the Activity, the current process is killed by its
                            // pid, with System.exit(0) as the final step.
                            int pid = android.os.Process.myPid();
                            if (pid != 0) {
                                android.os.Process.killProcess(pid);
                            }
                            System.exit(0);//常规java、c#的标准退出法，返回值为0代表正常退出
                        }

                        @Override
                        public void clickLeft() {

                        }
                    });
                    dialog.show();
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // True means the dialog was shown; the exit itself happens only when the user taps the
        // right button.
        return isEmulator;
    }

    /**
     * 读取 env 配置文件
     */
    private static String readEnvConfig() {
        // Uses the application context held by BnSdkStateManager, so every caller below re-reads
        // the asset file rather than a cached copy.
        return AssetsUtils.getFile(BnSdkStateManager.getInstance().applicationContext
                , "bnsdk/config/env/env_config.json");
    }

    /**
     * 判断是否为上线时间
     */
    public final boolean isOnlineTime() {
        // Only the exact string "true" counts; any other value, including differently cased text,
        // gives false.
        if ("true".equals(JsonUtils.getJsonDataValue(readEnvConfig(), "BN_ENV_IS_ONLINE_TIME"))) {
            return true;
        }
        return false;
    }

    /**
     * 判断浮点位置 area_name
     */
    public final boolean isFloatPosition(String area_name) {
        // area_name is dereferenced only when redpackOpen is true, because && short-circuits; when
        // it is, a null area_name throws.
        return redpackOpen && area_name.equals(JsonUtils.getJsonDataValue(readEnvConfig(), "BN_ENV_FLOAT_POSITION"));
    }

    public final boolean isShowFloatPosition(String area_name) {
        // Same comparison as isFloatPosition but against a separate config key, so the two
        // positions can be configured independently.
        return redpackOpen && area_name.equals(JsonUtils.getJsonDataValue(readEnvConfig(), "BN_ENV_SHOW_FLOAT_POSITION"));
    }

    /**
     * 判断是否展示浮点
     *
     * @return true 展示浮点；false 隐藏浮点
     */
    public final boolean shouldShowFloatLevel(int roleLevel) {
        // Reports true at most once per threshold per user. Example: levels "10,30,20" sort to
        // [30,20,10]. roleLevel 25 matches 20. If the stored level is below 20, 20 is stored and
        // true is returned. A repeat call at 25 returns false, and a later call at 30 stores 30
        // and returns true.
        if (redpackOpen) {
            // Thresholds are built only while the cache is empty; a non-empty show_float_level
            // from init data takes precedence over the env file value.
            if (null == floatLevels || floatLevels.size() <= 0) {
                String level = "";
                if (BnSdkData.getInstance().getInitData() != null) {
                    level = BnSdkData.getInstance().getInitData().show_float_level;
                }
                if (TextUtils.isEmpty(level)) {
                    level = JsonUtils.getJsonDataValue(readEnvConfig(), "BN_ENV_SHOW_FLOAT_LEVEL");
                }
                if (!TextUtils.isEmpty(level)) {
                    // Entries that fail Integer.parseInt are logged and skipped; parseInt does not
                    // trim, so "10, 20" yields only 10.
                    String[] levels = level.split(",");
                    for (String levelText : levels) {
                        try {
                            floatLevels.add(Integer.parseInt(levelText));
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    }
                }
                // Descending order makes the loop below hit the highest threshold not above
                // roleLevel first.
                Collections.sort(floatLevels, new Comparator<Integer>() {
                    public int compare(Integer int1, Integer int2) {
                        return int2 - int1;
                    }
                });
            }
            if (null != floatLevels && floatLevels.size() > 0) {
                try {
                    // A null login data throws here; the catch logs it and the method falls
                    // through to return false.
                    String user_id = LoginSDK.getInstance().getLoginData().user_id;
                    // The last reported threshold is stored per user_id, so each account is
                    // tracked separately.
                    int shownLevel = new SharePreDataUtils("env_show_float_level").getInt(user_id);
                    for (int shouldLevel : floatLevels) {
                        if (roleLevel >= shouldLevel) {
                            // Only the first matching threshold is examined, so a stored level at
                            // or above it ends the search with false even if a lower threshold was
                            // never reported.
                            if (shownLevel >= shouldLevel) {
                                return false;
                            } else {
                                new SharePreDataUtils("env_show_float_level").putInt(user_id, shouldLevel);
                                return true;
                            }
                        }
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        }
        return false;
    }

    /**
     * Key-name strings; being private members of a nested class, they can be read only from code
     * inside EnvelopeModel.
     */
    public static final class EnvelopeKeys {
        private static String loginRsp = "login_rsp";
        private static String game = "game";
        private static String createRole = "create_role";
    }

}
