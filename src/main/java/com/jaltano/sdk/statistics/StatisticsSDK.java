/*
 * Gathers the SDK's reporting in one eagerly created singleton. Every request starts from
 * baseParams, gets its own fields, and is signed last; events go through event as GET requests
 * with an optional result callback, server reports through post with an optional spare address.
 * Two main-looper timers share the handler, the online clock every minute and played-time reports
 * every five minutes, beside the heartbeat held in kicksHelper. Login sessions are timed with
 * elapsedRealtime and kept in shared preferences until the host accepts them; the start event
 * repeats until one succeeds.
 */
package com.jaltano.sdk.statistics;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jaltano.bn.verifyname.manager.OnlineClockUploadManager;
import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.model.SignModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计上报: events to the statistics host (GET, SDK_TJ_DOMAIN_NAME + PATH_bn_statistics), role
 * levels, online time and the online clock to the SDK server, and the heartbeat
 * (StatisticsKicksHelper). The timers run on the main looper and only while the account plays in
 * the foreground.
 */
public class StatisticsSDK {

    private static final String TAG = "StatisticsSDK";
    /**
     * One minute between online-clock ticks; ONLINE_TIME is five minutes (300000 ms) between
     * played-time reports.
     */
    static final long PERIOD_TIME = 60 * 1000;
    static final long ONLINE_TIME = 5 * 60 * 1000;

    private static final StatisticsSDK instance = new StatisticsSDK();

    public static StatisticsSDK getInstance() {
        return instance;
    }

    private StatisticsSDK() {
    }

    /**
     * Main looper, so periodTick and onlineTick always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean opened = false;
    /**
     * True while a start event is in flight, so only one is sent at a time.
     */
    private boolean entering = false;
    private StatisticsKicksHelper kicksHelper;

    /**
     * sessionStart 0 means no login session is being timed.
     */
    private String sessionUid = "";
    private long sessionStart = 0;

    private boolean rnClockOpen = false;
    private boolean periodStarted = false;
    /**
     * Reposts itself after every run, so one startPeriod gives a tick each PERIOD_TIME until its
     * callbacks are removed.
     */
    private final Runnable periodTick = new Runnable() {
        @Override
        public void run() {
            uploadOnlineClock();
            handler.postDelayed(this, PERIOD_TIME);
        }
    };

    private boolean onlineStarted = false;
    /**
     * Start of the span not yet reported; 0 after a stop.
     */
    private long onlineFrom = 0;
    private final Runnable onlineTick = new Runnable() {
        @Override
        public void run() {
            reportOnline();
            handler.postDelayed(this, ONLINE_TIME);
        }
    };

    // ********************************* 公共参数 *********************************

    HashMap<String, Object> baseParams() {
        // A fresh map on every call, so callers add their own fields freely; TIME is read anew
        // each time.
        HashMap<String, Object> params = new HashMap<>();
        params.put(BnConstant.APP_ID, SdkManager.getInstance().getSdkInfo().appId);
        params.put(BnConstant.CHANNEL, SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put(BnConstant.DEVICE_ID, DeviceInfoManager.getInstance().getDeviceUUID());
        params.put(BnConstant.OS, DeviceInfoManager.getInstance().getOS());
        params.put(BnConstant.OS_VERSION, Build.VERSION.RELEASE);
        params.put(BnConstant.SDK_VERSION, SdkInfo.SDK_VERSION);
        params.put(BnConstant.GAME_VERSION, SdkManager.getInstance().getGameVersion());
        params.put(BnConstant.OAID, BnMiitHelper.getInstance().getOaid());
        params.put(BnConstant.TIME, TimeUtil.unixTimeString());
        return params;
    }

    /**
     * sign over the fields already in the map, so it goes in last.
     */
    void sign(HashMap<String, Object> params) {
        params.put(BnConstant.SIGN, SignModel.getSign(params));
    }

    private static String uid() {
        // Empty when no channel login exists or its uid is null.
        String uid = BnSdkData.getInstance().getChannelLoginEntity() == null ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
        return uid == null ? "" : uid;
    }

    private static HashMap<String, Object> putAll(HashMap<String, Object> params, Map<String, ?> data) {
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                // Every value is stored as text and a same-named key in params is replaced; e.g.
                // level 12 becomes "12" and a null value becomes "null".
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    /**
     * One event to the statistics host; onDone gets true when the host took it.
     */
    private void event(String event, HashMap<String, Object> data, final EventResult onDone) {
        try {
            HashMap<String, Object> params = baseParams();
            params.put(BnConstant.EVENT, event);
            if (data != null) {
                // Caller data is added after the base fields and the event name, so a same-named
                // key in data wins; sign follows, so the signature covers it.
                params.putAll(data);
            }
            sign(params);
            new BnHttpHelper.Builder().build().doGet(BnBaseEntity.SDK_TJ_DOMAIN_NAME + BnConstant.PATH_bn_statistics, params,
                    new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object content, int code, String msg) {
                            if (onDone != null) {
                                onDone.finish(true);
                            }
                        }

                        @Override
                        public void onError(Object content, int errorCode, String errorMessage) {
                            BnLog.d(TAG, "event " + event + " fail: " + errorCode + " " + errorMessage);
                            if (onDone != null) {
                                onDone.finish(false);
                            }
                        }
                    });
        } catch (Throwable e) {
            // A throw while building or sending lands here and is only logged; onDone is not
            // called then.
            BnLog.catchLog(e);
        }
    }

    private interface EventResult {
        void finish(boolean success);
    }

    /**
     * POST to the SDK server, then once to the spare address (if any) when it fails.
     */
    private void post(String url, String spareUrl, HashMap<String, Object> params) {
        try {
            // Signed here, so callers put every field in before calling post.
            sign(params);
            BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
            // Without a spare address the retry setting is left to the builder's defaults.
            if (spareUrl != null) {
                builder.setRequestTime(new int[]{1}, new String[]{spareUrl});
            }
            builder.build().doPost(url, params, new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object content, int code, String msg) {
                            BnLog.d(TAG, "report success: " + url);
                        }

                        @Override
                        public void onError(Object content, int errorCode, String errorMessage) {
                            BnLog.d(TAG, "report fail: " + url + " " + errorCode + " " + errorMessage);
                        }
                    });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    // ********************************* 启动 *********************************

    /**
     * 打开游戏, once a process; it may come before init read the manifest.
     */
    public void openGame() {
        if (opened) {
            return;
        }
        // Set before anything is sent, so a failed open event is not sent again in this process.
        opened = true;
        // Called before event builds baseParams, which reads appId and channel from SdkManager.
        SdkManager.getInstance().checkUpManifestData();
        event("open", null, null);
    }

    /**
     * 进入游戏, until one report reached the host.
     */
    public void entryGame() {
        if (BnSdkStateManager.getInstance().uploadStartResult) {
            return;
        }
        uploadEntryGame();
    }

    public void uploadEntryGame() {
        if (entering) {
            return;
        }
        entering = true;
        event("start", null, success -> {
            // Cleared on success and failure alike, so after a failed send the next entryGame call
            // tries again.
            entering = false;
            if (success) {
                // Stored both in the state manager, which entryGame checks, and in BnSdkData.
                BnSdkStateManager.getInstance().uploadStartResult = true;
                BnSdkData.getInstance().setUploadStartResult(true);
            }
        });
    }

    // ********************************* 登录时长 *********************************

    /**
     * 0 login (starts the session time), 1 logout (ends it).
     */
    public void uploadTime(int type, String uid) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(BnConstant.USER_ID, uid == null ? "" : uid);
        // Any type other than 0 counts as logout, e.g. 2 sends LOGOUT and ends the session.
        event(type == 0 ? BnConstant.LOGIN : BnConstant.LOGOUT, data, null);
        if (type == 0) {
            startTime(uid);
        } else {
            endTime(uid);
        }
    }

    public void startTime(String uid) {
        // An empty uid leaves any running session as it was; a non-empty one restarts the clock,
        // dropping an earlier start that was never ended.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        sessionUid = uid;
        sessionStart = SystemClock.elapsedRealtime();
    }

    /**
     * Keeps the session's seconds (STATISTICS_TIME) until the host took them.
     */
    public void endTime(String uid) {
        // Without a started session nothing is stored and retryTime is not run.
        if (sessionStart <= 0) {
            return;
        }
        // Whole seconds since startTime: started at 1000000 ms and ended at 1095500 ms gives 95,
        // the half second dropped.
        long dur = (SystemClock.elapsedRealtime() - sessionStart) / 1000;
        // Cleared before storing, so a second endTime for the same session returns at the check
        // above.
        sessionStart = 0;
        try {
            SharePreDataUtils pre = new SharePreDataUtils("statistics");
            String saved = pre.getString(BnConstant.STATISTICS_TIME);
            JSONArray times = TextUtils.isEmpty(saved) ? new JSONArray() : new JSONArray(saved);
            JSONObject time = new JSONObject();
            // Falls back to the uid given to startTime when none is passed.
            time.put(BnConstant.USER_ID, TextUtils.isEmpty(uid) ? sessionUid : uid);
            time.put(BnConstant.DUR, dur);
            time.put(BnConstant.TIME, TimeUtil.unixTimeString());
            // Appended to the stored JSON array, which keeps growing until a send is accepted.
            times.put(time);
            pre.putString(BnConstant.STATISTICS_TIME, times.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        retryTime();
    }

    /**
     * Sends the kept session times again.
     */
    public void retryTime() {
        final SharePreDataUtils pre = new SharePreDataUtils("statistics");
        final String saved = pre.getString(BnConstant.STATISTICS_TIME);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        // The whole stored array, as JSON text, goes as one DUR value.
        data.put(BnConstant.DUR, saved);
        event("time", data, success -> {
            // Removed only if nothing was appended since the send; otherwise the array stays
            // whole, and the entries just sent go again along with the new one.
            if (success && saved.equals(pre.getString(BnConstant.STATISTICS_TIME))) {
                pre.remove(BnConstant.STATISTICS_TIME);
            }
        });
    }

    // ********************************* 心跳 *********************************

    public void startKick(String uid, StatisticsKicksHelper.OnKickListener listener) {
        // Any earlier helper is closed first, so only one heartbeat runs.
        closeKick();
        // On a kick, kickState returns to 0 before the caller's listener runs; the listener is
        // called without a null check, so it must be non-null.
        kicksHelper = new StatisticsKicksHelper(uid, () -> {
            BnSdkStateManager.getInstance().kickState = 0;
            listener.onKick();
        });
        // 1 while a heartbeat helper exists; closeKick and a kick set it back to 0.
        BnSdkStateManager.getInstance().kickState = 1;
        kicksHelper.start();
    }

    public void stopKick() {
        if (kicksHelper != null) {
            // Pauses only; replaceKick starts the same helper again.
            kicksHelper.stop();
        }
    }

    public void replaceKick() {
        if (kicksHelper != null) {
            // No effect once the helper was closed by a kick, since a closed helper ignores start.
            kicksHelper.start();
        }
    }

    public void closeKick() {
        if (kicksHelper != null) {
            kicksHelper.close();
            kicksHelper = null;
        }
        // Reset even when no helper existed.
        BnSdkStateManager.getInstance().kickState = 0;
    }

    // ********************************* 在线时钟 *********************************

    /**
     * The real-name online clock runs when init turned real name v3 on; its day total is asked once
     * now.
     */
    public void initRnPeriodManager() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        // Open only when init data exists, has is_verify_v3, and its open field is exactly "1";
        // the flag keeps this value until the next call.
        rnClockOpen = initEntity != null && initEntity.is_verify_v3 != null && "1".equals(initEntity.is_verify_v3.open);
        if (rnClockOpen) {
            OnlineClockUploadManager.getInstance().uploadOnlineClock();
        }
    }

    private void uploadOnlineClock() {
        HashMap<String, Object> params = baseParams();
        // Sent every tick even when uid() is empty, with no spare address.
        params.put(BnConstant.USER_ID, uid());
        post(BnConstant.UPLOAD_ONLINE_CLOCK, null, params);
        if (rnClockOpen) {
            OnlineClockUploadManager.getInstance().uploadOnlineClock();
        }
    }

    public void startPeriod() {
        periodStarted = true;
        // Removing first keeps a repeated startPeriod from creating a second chain; the first tick
        // runs right away, not after a minute.
        handler.removeCallbacks(periodTick);
        handler.post(periodTick);
    }

    public void stopPeriod() {
        // Leaves periodStarted set, so reStartPeriod can resume; closePeriod clears it and makes
        // reStartPeriod do nothing.
        handler.removeCallbacks(periodTick);
    }

    public void reStartPeriod() {
        if (periodStarted) {
            handler.removeCallbacks(periodTick);
            handler.post(periodTick);
        }
    }

    public void closePeriod() {
        periodStarted = false;
        handler.removeCallbacks(periodTick);
    }

    // ********************************* 游戏时长 *********************************

    /**
     * Reports the seconds played since the last report.
     */
    private void reportOnline() {
        long now = SystemClock.elapsedRealtime();
        // Example: onlineFrom 10000 ms and now 310000 ms report 300 seconds; onlineFrom then moves
        // to now, so no span is counted twice.
        long seconds = (now - onlineFrom) / 1000;
        onlineFrom = now;
        HashMap<String, Object> params = baseParams();
        params.put(BnConstant.USER_ID, uid());
        // Dereferenced directly, so getUserInfo must return a map; missing rid or sid keys become
        // "".
        HashMap<String, Object> role = BnSdkData.getInstance().getUserInfo();
        params.put(BnConstant.ROLE_ID, role.get("rid") == null ? "" : String.valueOf(role.get("rid")));
        params.put(BnConstant.SERVER_ID, role.get("sid") == null ? "" : String.valueOf(role.get("sid")));
        params.put(BnConstant.ONLINE_TIME, seconds);
        post(BnConstant.UPLOAD_ONLINE_TIME, BnConstant.UPLOAD_ONLINE_TIME2, params);
    }

    public void startOnlineTime() {
        // When already counting, the pending span is reported before onlineFrom is reset, so it is
        // not lost.
        if (onlineStarted) {
            reportOnline();
        }
        onlineStarted = true;
        onlineFrom = SystemClock.elapsedRealtime();
        handler.removeCallbacks(onlineTick);
        // The first report comes after ONLINE_TIME, not at once.
        handler.postDelayed(onlineTick, ONLINE_TIME);
    }

    /**
     * Reports what was played and stops; close (logout, exit) ends it, otherwise (background)
     * reStartOnlineTime goes on.
     */
    public void stopOnlineTime(boolean close) {
        handler.removeCallbacks(onlineTick);
        // onlineFrom is 0 after a stop, so a second stop in a row reports nothing.
        if (onlineStarted && onlineFrom > 0) {
            reportOnline();
        }
        onlineFrom = 0;
        if (close) {
            onlineStarted = false;
        }
    }

    public void reStartOnlineTime() {
        // Does nothing before startOnlineTime or after stopOnlineTime(true); otherwise counting
        // resumes from now, so the stopped interval is not counted.
        if (!onlineStarted) {
            return;
        }
        onlineFrom = SystemClock.elapsedRealtime();
        handler.removeCallbacks(onlineTick);
        handler.postDelayed(onlineTick, ONLINE_TIME);
    }

    // ********************************* 角色, 订单, 自定义事件 *********************************

    /**
     * 角色上报, type CREATE, GAME or ROLEUPDATE.
     */
    public void initRoleInfo(HashMap<String, Object> roleInfo, String type) {
        // Role fields, as text, go over the base fields; user id and type are put last, so they
        // override same-named role entries.
        HashMap<String, Object> params = putAll(baseParams(), roleInfo);
        params.put(BnConstant.USER_ID, uid());
        params.put(BnConstant.TYPE, type);
        post(BnConstant.UPLOAD_ROLE_INFO, BnConstant.UPLOAD_ROLE_INFO2, params);
    }

    public void uploadOrder(HashMap<String, String> order) {
        // Order values become text and are sent as an event to the statistics host, not through
        // post.
        HashMap<String, Object> data = putAll(new HashMap<>(), order);
        data.put(BnConstant.USER_ID, uid());
        event(BnConstant.ORDER_INFO, data, null);
    }

    public void uploadCustomEvent(String eventId, HashMap<String, String> eventValue, HashMap<String, Object> userInfo) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(BnConstant.USER_ID, uid());
        data.put("event_id", eventId == null ? "" : eventId);
        // A null eventValue is sent as the empty object "{}".
        data.put("event_value", new JSONObject(eventValue == null ? new HashMap<>() : eventValue).toString());
        data.put(BnConstant.USER_INFO, JsonUtils.mapToJson(userInfo).toString());
        event("custom", data, null);
    }

    public void uploadMsgInfo(String type, String msg, HashMap<String, Object> userInfo) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(BnConstant.USER_ID, uid());
        data.put(BnConstant.TYPE, type == null ? "" : type);
        data.put("msg", msg == null ? "" : msg);
        data.put(BnConstant.USER_INFO, JsonUtils.mapToJson(userInfo).toString());
        event("msg", data, null);
    }
}
