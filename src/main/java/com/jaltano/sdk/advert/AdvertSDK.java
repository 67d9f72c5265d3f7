/*
 * Fans the game SDK's lifecycle, account and pay events out to up to five media reporting SDKs.
 * Each media sits behind a manifest switch read by isOn and, for most events, behind a second
 * init-data switch read by report. Each event method checks every media on its own, so one build
 * can feed several SDKs. Most methods wrap their calls in one catch that only logs, so a throw
 * from one SDK skips the media after it for that event.
 */
package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.sdk.advert.baidu.BaiduLogSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.advert.gdt.GdtLogSDK;
import com.jaltano.sdk.advert.ks.KsLogSDK;
import com.jaltano.sdk.advert.ry.RyLogSDK;
import com.jaltano.sdk.advert.uc.UcLogSDK;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;

import java.util.HashMap;

/**
 * 广告媒体上报: hands the SDK's events to the media SDKs that the manifest switches on
 * (IS_GDT_SDK, IS_UC_SDK, IS_KS_SDK, IS_BD_SDK, IS_RY_SDK = "true") and whose report switch in the
 * init data (gdt_report, uc_report, ks_report, bd_report, ry_report) is "1".
 */
public class AdvertSDK {

    private static final String TAG = "AdvertSDK";
    /**
     * Eagerly built single instance; the class has no instance fields, so all state lives in the
     * manifest, the init data and the media SDK singletons.
     */
    private static final AdvertSDK instance = new AdvertSDK();

    public static AdvertSDK getInstance() {
        return instance;
    }

    private AdvertSDK() {
    }

    /**
     * Keys used by isOn, report and getMediaType; getMediaType emits them verbatim, so changing
     * one changes the string it returns.
     */
    private static final String GDT = "gdt";
    private static final String UC = "uc";
    private static final String KS = "ks";
    private static final String BD = "bd";
    private static final String RY = "ry";

    /**
     * The media of this build by the manifest switches.
     */
    private boolean isOn(String media) {
        // Any key besides gdt, uc, ks and bd falls to the default branch and reads the RY switch.
        // Only the exact text "true" turns a media on; null or any other value leaves it off.
        switch (media) {
            case GDT:
                return "true".equals(ManifestUtils.get(BnConstant.IS_GDT_SDK));
            case UC:
                return "true".equals(ManifestUtils.get(BnConstant.IS_UC_SDK));
            case KS:
                return "true".equals(ManifestUtils.get(BnConstant.IS_KS_SDK));
            case BD:
                return "true".equals(ManifestUtils.get(BnConstant.IS_BD_SDK));
            default:
                return "true".equals(ManifestUtils.get(BnConstant.IS_RY_SDK));
        }
    }

    /**
     * On in the manifest and not turned off by the init data (defaults "1" before init answered).
     */
    private boolean report(String media) {
        // The manifest check comes first, so the init data can only turn a built-in media off,
        // never on.
        if (!isOn(media)) {
            return false;
        }
        // The init data is read again on every call, so reports follow the latest init answer;
        // without one, a fresh InitEntity's field values decide.
        InitEntity init = BnSdkData.getInstance().getInitData();
        if (init == null) {
            init = new InitEntity();
        }
        // Only "1" reports; "0", null or any other value silences this media.
        switch (media) {
            case GDT:
                return "1".equals(init.gdt_report);
            case UC:
                return "1".equals(init.uc_report);
            case KS:
                return "1".equals(init.ks_report);
            case BD:
                return "1".equals(init.bd_report);
            default:
                return "1".equals(init.ry_report);
        }
    }

    /**
     * The media of this build, e.g. "gdt,ks"; "" when none (no order is then kept for them).
     */
    public String getMediaType() {
        // Keys are joined in the fixed order gdt, uc, ks, bd, ry, with commas only between them;
        // for example, uc and ry on gives "uc,ry".
        StringBuilder sb = new StringBuilder();
        for (String media : new String[]{GDT, UC, KS, BD, RY}) {
            if (isOn(media)) {
                sb.append(sb.length() == 0 ? "" : ",").append(media);
            }
        }
        return sb.toString();
    }

    /**
     * True when the server reports this build's purchases to the media itself (BN_IS_TOU_TIAO_API),
     * so no order is kept here.
     */
    public boolean isBuyApi(String mediaType) {
        // Only whether mediaType is empty matters, not which media it names: "" gives false
        // whatever the manifest says, and any non-empty value gives true when IS_TOU_TIAO_API is
        // exactly "true".
        return !TextUtils.isEmpty(mediaType) && "true".equals(ManifestUtils.get(BnConstant.IS_TOU_TIAO_API));
    }

    public void init(Context context) {
        try {
            // The application context goes to MediaOrderInfoModel and UcLogSDK, while the other
            // SDKs get the context as passed. Only manifest switches gate setup here, so a media
            // whose init-data switch is off is still set up.
            Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
            MediaOrderInfoModel.getInstance().init(app);
            BnLog.d(TAG, "init, media: " + getMediaType());
            if (isOn(GDT)) {
                GdtLogSDK.getInstance().init(context);
            }
            if (isOn(UC)) {
                UcLogSDK.getInstance().init(app);
            }
            if (isOn(KS)) {
                KsLogSDK.getInstance().init(context);
            }
            if (isOn(BD)) {
                BaiduLogSDK.getInstance().init(context);
            }
            if (isOn(RY)) {
                // RY gets preInit and then init; a throw in any earlier init skips both, since all
                // calls share one catch.
                RyLogSDK.getInstance().preInit(context);
                RyLogSDK.getInstance().init(context);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 隐私协议已同意
     */
    public void agreeProtocol(Activity activity) {
        // Only BD takes the consent, gated by the manifest switch alone; activity is not used and
        // no catch guards the call.
        if (isOn(BD)) {
            BaiduLogSDK.getInstance().setProtocol(true);
        }
    }

    public void startGame(Context context) {
        try {
            if (report(KS)) {
                KsLogSDK.getInstance().startGame(context);
            }
            if (report(UC)) {
                UcLogSDK.getInstance().onLaunchApp();
            }
            // RY needs an Activity; with any other context RY is skipped while KS and UC still get
            // the event.
            if (report(RY) && context instanceof Activity) {
                RyLogSDK.getInstance().onCreate((Activity) context);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void loginStart(Activity activity) {
        BnLog.d(TAG, "login start");
    }

    public void loginFinish(Activity activity, int code) {
        BnLog.d(TAG, "login finish, code: " + code);
        // Only code 0 counts as a completed login; any other code is just logged.
        if (code != 0) {
            return;
        }
        try {
            if (report(GDT)) {
                GdtLogSDK.getInstance().login();
            }
            if (report(BD)) {
                BaiduLogSDK.getInstance().login();
            }
            if (report(RY)) {
                RyLogSDK.getInstance().login();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void logout() {
        if (report(RY)) {
            RyLogSDK.getInstance().logout();
        }
    }

    public void setUid(AdvertEntity entity) {
        try {
            if (report(GDT)) {
                GdtLogSDK.getInstance().setUid(entity);
            }
            // GDT gets the entity as it is, even null; RY needs both the entity and its login
            // part, and takes only the uid.
            if (report(RY) && entity != null && entity.login != null) {
                RyLogSDK.getInstance().setUid(entity.login.uid);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 注册
     */
    public void signUp(AdvertEntity entity) {
        if (entity == null || entity.register == null) {
            return;
        }
        try {
            AdvertEntity.Register register = entity.register;
            BnLog.d(TAG, "signUp, type: " + register.type + ", success: " + register.isSuccess + ", repeat: " + register.isRepeat);
            // GDT, BD and KS are called whenever built in, with a last argument that is true only
            // when their init switch is "1" and registration succeeded. For example, GDT on in the
            // manifest with gdt_report "0" and success true passes false to GdtLogSDK. UC and RY
            // are called only when reported, and RY only on success.
            if (isOn(GDT)) {
                GdtLogSDK.getInstance().signUp(register.isRepeat, register.type, report(GDT) && register.isSuccess);
            }
            if (isOn(BD)) {
                BaiduLogSDK.getInstance().signUp(register.uid, report(BD) && register.isSuccess);
            }
            if (isOn(KS)) {
                KsLogSDK.getInstance().onRegister(register.type, report(KS) && register.isSuccess);
            }
            if (report(UC)) {
                UcLogSDK.getInstance().signUp(register.type, register.isSuccess);
            }
            if (report(RY) && register.isSuccess) {
                RyLogSDK.getInstance().signUp(register.type, register.uid);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void buyStart(Activity activity) {
        BnLog.d(TAG, "buy start");
    }

    public void buyFinish(Activity activity) {
        BnLog.d(TAG, "buy finish");
    }

    /**
     * 支付: reported to the media only once the SDK confirmed the order as paid (isSdkReport);
     * amount in cents.
     */
    public void buy(AdvertEntity entity, HashMap<String, String> data) {
        if (entity == null || entity.buy == null) {
            return;
        }
        try {
            AdvertEntity.Buy buy = entity.buy;
            // Both flags must hold; a successful order with isSdkReport false still reaches the
            // media SDKs below, but with a false report argument.
            boolean reported = buy.isSdkReport && buy.isSuccess;
            BnLog.d(TAG, "buy, order: " + buy.bn_order_id + ", amount: " + buy.amount + ", report: " + reported);
            // GDT, BD, KS and UC are called whenever built in, each getting true only when
            // reported holds and its own init switch is "1". For example, reported true with
            // ks_report "0" gives KS false while GDT with gdt_report "1" gets true. RY gets no pay
            // event.
            if (isOn(GDT)) {
                GdtLogSDK.getInstance().buy(reported && report(GDT), buy.amount, buy.bn_order_id);
            }
            if (isOn(BD)) {
                BaiduLogSDK.getInstance().buy(reported && report(BD), buy.amount, buy.bn_order_id);
            }
            if (isOn(KS)) {
                KsLogSDK.getInstance().onPay(reported && report(KS), buy.amount, buy.bn_order_id);
            }
            if (isOn(UC)) {
                UcLogSDK.getInstance().buy(reported && report(UC), buy.amount, buy.productName, buy.productID, buy.bn_order_id);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * GDT and KS receive roleInfo; BD and UC are only told that a role was created.
     */
    public void createRole(HashMap<String, Object> roleInfo) {
        try {
            if (report(GDT)) {
                GdtLogSDK.getInstance().createRole(roleInfo);
            }
            if (report(KS)) {
                KsLogSDK.getInstance().onGameCreateRole(roleInfo);
            }
            if (report(BD)) {
                BaiduLogSDK.getInstance().createRole();
            }
            if (report(UC)) {
                UcLogSDK.getInstance().createRole();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Only KS takes the enter-server event.
     */
    public void enterServer(HashMap<String, Object> roleInfo) {
        try {
            if (report(KS)) {
                KsLogSDK.getInstance().enterServer(roleInfo);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * All four receive the change; RY gets no role events.
     */
    public void updateRole(HashMap<String, Object> roleInfo) {
        try {
            if (report(GDT)) {
                GdtLogSDK.getInstance().updateRole(roleInfo);
            }
            if (report(KS)) {
                KsLogSDK.getInstance().onGameUpgradeRole(roleInfo);
            }
            if (report(BD)) {
                BaiduLogSDK.getInstance().updateRole(roleInfo);
            }
            if (report(UC)) {
                UcLogSDK.getInstance().updateRole(roleInfo);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * The one event that every media receives, each behind its own report check.
     */
    public void customEvent(String eventName, HashMap<String, Object> eventValue) {
        try {
            if (report(GDT)) {
                GdtLogSDK.getInstance().customEvent(eventName, eventValue);
            }
            if (report(KS)) {
                KsLogSDK.getInstance().customEvent(eventName, eventValue);
            }
            if (report(BD)) {
                BaiduLogSDK.getInstance().customEvent(eventName, eventValue);
            }
            if (report(UC)) {
                UcLogSDK.getInstance().customEvent(eventName, eventValue);
            }
            if (report(RY)) {
                RyLogSDK.getInstance().customEvent(eventName, eventValue);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Gated by the manifest alone, so KS and UC hear of the exit even when the init data turned
     * their reports off.
     */
    public void exitGame(Activity activity) {
        try {
            if (isOn(KS)) {
                KsLogSDK.getInstance().exitGame(activity);
            }
            if (isOn(UC)) {
                UcLogSDK.getInstance().exitGame(activity);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * The exit view with its picture: 0 shown (an ad show for the media), 1 exit confirmed.
     */
    public void openExitView(Activity activity, int status) {
        BnLog.d(TAG, "exit view, status: " + status);
        try {
            // Only status 0 with KS reporting triggers adShow; status 1 and any other value are
            // just logged.
            if (status == 0 && report(KS)) {
                KsLogSDK.getInstance().adShow();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * GDT and KS follow resume, while only KS follows pause.
     */
    public void onResume(Activity activity) {
        try {
            if (report(GDT)) {
                GdtLogSDK.getInstance().onResume(activity);
            }
            if (report(KS)) {
                KsLogSDK.getInstance().onResume(activity);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void onPause(Activity activity) {
        try {
            if (report(KS)) {
                KsLogSDK.getInstance().onPause(activity);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * The game went to the background.
     */
    public void enterHome(Activity activity) {
        BnLog.d(TAG, "enter home");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        try {
            // RY needs a non-null intent; a null one is skipped quietly.
            if (report(RY) && intent != null) {
                RyLogSDK.getInstance().onNewIntent(intent);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded by the manifest switch alone and outside any catch, so a throw from
        // BaiduLogSDK reaches the caller.
        if (isOn(BD)) {
            BaiduLogSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
