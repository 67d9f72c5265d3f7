/*
 * Runs the anti-addiction online clock on the main looper. start() posts a tick that uploads
 * online time every minute, every upload answer runs check() through the listener, and check()
 * compares the daily online minutes from the upload manager with the account's limits to warn the
 * player or end play. All state is static and shared: running stops a second tick chain, startTime
 * measures the session for reset(), and tipCount and ended limit tips and the final dialog until
 * clear(). reset() stops the clock and reports the session length, clear() drops tip state, and
 * refresh() restarts the clock under the new identity.
 */
package com.jaltano.bn.verifyname;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.verifyname.manager.OnlineClockUploadManager;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 防沉迷在线计时：登录后的实名流程结束时开始，每分钟上报在线时长 (/real/report)，
 * 按服务器返回的当日在线时长提示游客与未成年人，达到限制时结束游戏。登出、退出时停止。
 */
public final class VerifyNameStateHelper {

    /**
     * One minute between uploads; check() also counts in whole minutes.
     */
    private static final long PERIOD = 60 * 1000L;
    /** 未成年人可游戏时段：周五、周六、周日 20 时至 21 时（北京时间） */
    private static final List<String> MINOR_WINDOW = Arrays.asList("20:00", "21:00");

    /**
     * Bound to the main looper, so every tick runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean running = false;
    private static long startTime = 0;
    /**
     * Tips shown since the last clear(): visitors get up to visitor_tip_cnt, minors only one.
     */
    private static int tipCount = 0;
    /**
     * Set once a final dialog is shown, so later checks stay silent until clear().
     */
    private static boolean ended = false;

    /**
     * Uploads first and then reschedules itself, so the first upload happens as soon as start()
     * posts it and another follows every PERIOD until removeCallbacks.
     */
    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            OnlineClockUploadManager.getInstance().uploadOnlineClock();
            handler.postDelayed(this, PERIOD);
        }
    };

    private VerifyNameStateHelper() {
    }

    private static AccountInfoEntity.VerifyV3 getVerifyV3() {
        AccountInfoEntity account = BnSdkData.getInstance().getAccountInfo();
        return account == null ? null : account.verify_v3;
    }

    /**
     * 游客（未实名）且开启游客限制，或未成年且开启未成年限制时计时
     */
    private static boolean isLimited() {
        AccountInfoEntity.VerifyV3 verifyV3 = getVerifyV3();
        // Limits apply only when the account carries verify_v3 data and lifeCycle is 3; any other
        // lifecycle value means no clock.
        if (verifyV3 == null || BnSdkStateManager.getInstance().lifeCycle != 3) {
            return false;
        }
        VerifyNameGate gate = VerifyNameGate.getInstance();
        if (!gate.isVerified()) {
            // An unverified user is timed only when both the init switch and the account's
            // not_verify_limit_witch are "1".
            return VerifyNameManager.getInstance().is_sdk_visitor_limit() && "1".equals(verifyV3.not_verify_limit_witch);
        }
        return gate.isMinor() && VerifyNameManager.getInstance().is_sdk_child_limit();
    }

    /**
     * 开始在线计时（已在计时或无需限制时不做处理）
     */
    static void start() {
        // running blocks a second tick chain, which would double the upload rate.
        if (running || !isLimited()) {
            return;
        }
        BnLog.d("VerifyNameStateHelper", "online clock start");
        running = true;
        startTime = SystemClock.elapsedRealtime();
        // Every upload answer runs check(), whatever its code.
        OnlineClockUploadManager.getInstance().setListener(new PayResultListener() {
            @Override
            public void onResult(int code) {
                check();
            }
        });
        handler.post(tick);
        // 未成年人开始计时时提示可游戏时段
        AccountInfoEntity.VerifyV3 verifyV3 = getVerifyV3();
        // The window tip is shown only at start and only when the hour is already inside the
        // window; outside it the first check() ends play instead.
        if (VerifyNameGate.getInstance().isMinor() && inMinorWindow()) {
            // verifyV3 is not null here, because isLimited() just returned true for the same
            // account data.
            CharSequence tip = VerifyTipBuilder.buildMinorTimeWindowTip(RealNameVerifier.parseDouble(verifyV3.child_limit_hour), MINOR_WINDOW);
            if (tip != null) {
                showTip(tip, false);
            }
        }
    }

    /**
     * 停止计时，上报本次计时的在线时长 (/account/reportReal)
     */
    public static void reset() {
        // The tick is removed and the listener cleared even when the clock is not running, so a
        // pending tick or a late upload answer cannot reach check() after a stop.
        handler.removeCallbacks(tick);
        OnlineClockUploadManager.getInstance().setListener(null);
        if (running) {
            running = false;
            // Session seconds come from elapsedRealtime, so wall-clock changes do not count;
            // 150000 ms elapsed reports 150.
            new UserInfoModel().reportRealOnlineTime((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
        }
    }

    /**
     * 清除本次登录的提示状态
     */
    public static void clear() {
        tipCount = 0;
        ended = false;
    }

    /**
     * 支付时实名成功：之前的游客提示与限制不再适用
     */
    public static void onPayVerified() {
        clear();
    }

    /**
     * 实名状态变化后重新判断：不再受限则停止计时，否则按新身份继续
     */
    public static void refresh() {
        // A user who was not timed before stays untimed here.
        if (!running) {
            return;
        }
        // Stops the chain without reset(), so no session length is reported and start() sets a new
        // startTime. If the new identity is not limited, start() returns at once and the clock
        // stays off.
        handler.removeCallbacks(tick);
        running = false;
        clear();
        start();
    }

    private static int minutes(String hours) {
        // Converts a decimal hours string to whole minutes, truncating: "1.5" gives 90, "0.01"
        // gives 0.
        return (int) (RealNameVerifier.parseDouble(hours) * 60);
    }

    /**
     * 服务器时间（Date 响应头）是否在未成年人可游戏时段内，没有服务器时间时用本机时间
     */
    private static boolean inMinorWindow() {
        // Fixed to Beijing time, so the window does not depend on the device's time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        String clockTag = OnlineClockUploadManager.getInstance().getClockTag();
        if (!TextUtils.isEmpty(clockTag)) {
            try {
                // Parses the HTTP Date header form in the US locale; if parsing fails, the
                // calendar keeps the device's current time.
                Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(clockTag);
                calendar.setTime(date);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        // Only hour 20 counts, that is 20:00 to 20:59 on Friday, Saturday or Sunday; MINOR_WINDOW
        // only supplies the tip text.
        return weekend && calendar.get(Calendar.HOUR_OF_DAY) == 20;
    }

    /**
     * 每次在线时长上报成功后，用当日在线分钟数判断提示与限制
     */
    static void check() {
        AccountInfoEntity.VerifyV3 verifyV3 = getVerifyV3();
        // Ignores late upload answers that arrive after reset() or after the final dialog.
        if (!running || ended || verifyV3 == null) {
            return;
        }
        // Truncated to whole minutes, so 3599 seconds counts as 59.
        int played = OnlineClockUploadManager.getInstance().getOnlineSeconds() / 60;
        if (!VerifyNameGate.getInstance().isVerified()) {
            double limit = RealNameVerifier.parseDouble(verifyV3.not_verify_limit_hour);
            // With not_verify_limit_hour "1" and 55 minutes played, remain is 5.
            int remain = minutes(verifyV3.not_verify_limit_hour) - played;
            // At least one visitor tip, even when visitor_tip_cnt is missing or 0.
            int maxTips = Math.max(1, (int) RealNameVerifier.parseDouble(verifyV3.visitor_tip_cnt));
            if (remain <= 0) {
                ended = true;
                showVisitorLimit(VerifyTipBuilder.buildPlayTimeLimitTip(limit));
            } else if (remain <= (int) RealNameVerifier.parseDouble(verifyV3.not_verify_tip_min) && tipCount < maxTips) {
                tipCount++;
                showTip(VerifyTipBuilder.buildDailyRemainingTip(limit, played), false);
            }
        } else {
            // A verified account only reaches here when it is timed as a minor, because
            // isLimited() never times a verified adult.
            double limit = RealNameVerifier.parseDouble(verifyV3.child_limit_hour);
            int remain = minutes(verifyV3.child_limit_hour) - played;
            // Leaving the window ends play before the remaining time is looked at.
            if (!inMinorWindow()) {
                ended = true;
                showTip(VerifyTipBuilder.buildMinorPlayRestrictionTip(MINOR_WINDOW), true);
            } else if (remain <= 0) {
                ended = true;
                showTip(VerifyTipBuilder.buildTimeoutTip(limit), true);
            } else if (remain <= (int) RealNameVerifier.parseDouble(verifyV3.child_tip_min) && tipCount == 0) {
                tipCount++;
                showTip(VerifyTipBuilder.buildDailyLimitWarningTip(limit, played), false);
            }
        }
    }

    /**
     * 提示框；exit 为 true 时只能退出游戏
     */
    private static void showTip(CharSequence msg, final boolean exit) {
        // No dialog is shown without a login context; ended stays as check() set it.
        Context context = BnSdkStateManager.getInstance().loginContext;
        if (context == null) {
            return;
        }
        final BnHintDialog dialog = new BnHintDialog(context);
        // exit changes the button text and makes the right button quit the game; the left button
        // does nothing.
        dialog.setData(msg, exit ? "退出游戏" : "我知道了");
        dialog.setOnClickListener(new BnHintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
            }

            @Override
            public void clickRight() {
                dialog.dissmiss();
                if (exit) {
                    // reset() runs first, so the session length is reported before the game exits.
                    reset();
                    RealNameVerifier.exitGame();
                }
            }
        });
        dialog.show();
    }

    /**
     * 游客时长用完：必须实名认证，否则退出游戏
     */
    private static void showVisitorLimit(CharSequence msg) {
        // Forced form: the only ways out are verifying or quitting.
        boolean shown = RealNameVerifier.showForm(null, msg, "退出游戏", true, new OnVerifynameDismissListener() {
            @Override
            public void dismiss(int dialogType) {
                // 认证成功时 VerifyNameGate.onVerified 已重新判断限制
                if (dialogType != 1) {
                    reset();
                    RealNameVerifier.exitGame();
                }
            }
        });
        // If the form cannot be shown, the game exits at once rather than letting a visitor play
        // past the limit.
        if (!shown) {
            reset();
            RealNameVerifier.exitGame();
        }
    }
}
