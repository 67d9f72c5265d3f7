/*
 * Builds the Chinese-language notices shown to players about real-name checks, guest play and
 * play-time limits for minors, returning each as a styled CharSequence. Every static method picks
 * its wording, then splits the text into segments. It colours selected segments in one highlight
 * colour and concatenates them into a single SpannableStringBuilder. When VerifyNameManager
 * reports czdmx mode, most methods swap in a different set of segment texts. Limit values come in
 * as hours; the text shows values above one as hours and smaller ones as whole minutes. Some
 * builders read limits from BnSdkData, and each call re-reads the UI type and mode, so no state is
 * kept between calls.
 */
package com.jaltano.bn.verifyname;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

/**
 * 各类防沉迷提示文案构建器
 * 负责根据不同场景生成提示文案的 CharSequence
 */
public final class VerifyTipBuilder {

    /**
     * 实名认证提示（含充值和游戏时长限制）
     */
    public static CharSequence buildRealNameTipWithTime(double playLimitHour, boolean remainCanPlay) {
        String time = "";
        // Above one hour the text of the double is used, so 2 gives "2.0小时" and 1.5 gives "1.5小时".
        // From just above zero up to and including one, hours are turned into truncated minutes,
        // so 0.5 gives "30分钟" and exactly 1 gives "60分钟". Zero or negative gives an empty string.
        String limitText = playLimitHour > 1 ? playLimitHour + "小时" : (playLimitHour <= 1 && playLimitHour > 0) ? Double.valueOf(playLimitHour * 60).intValue() + "分钟" : "";
        // When remainCanPlay is false, time stays empty and the sentence names the restriction
        // without any duration.
        if (remainCanPlay) {
            time = limitText;
        }
        String text0 = "根据国家相关法规，网游用户需要使用有效身份证件进行";
        String text1 = "实名认证。";
        String text2 = "无实名验证的用户会受到";
        String text3 = "充值功能和" + time + "游戏时长";
        String text4 = "限制。";
        // czdmx mode replaces all five segments. sb1 and sb3 are still the coloured ones, so the
        // highlight moves to the day-plus-duration phrase and to "实名认证".
        if (VerifyNameManager.getInstance().isCzdmx()) {
            String day = "每天";
            // Any failure while reading the init data is logged, and day keeps "每天". For example,
            // reg_limit_day "7" gives "7天内".
            try {
                InitEntity initData = BnSdkData.getInstance().getInitData();
                if (initData != null && initData.is_verify_v3 != null
                        && !TextUtils.isEmpty(initData.is_verify_v3.reg_limit_day)) {
                    day = initData.is_verify_v3.reg_limit_day + "天内";
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            text0 = "您当前为游客模式，对使用同一硬件设备的用户，在";
            // For example, reg_limit_day "7", a limit of 0.5 and remainCanPlay true give
            // "7天内只有30分钟". With remainCanPlay false this gives "7天内只有".
            text1 = day + "只有" + time;
            text2 = "的游戏体验时间。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，用户需要使用有效的证件进行";
            text3 = "实名认证";
            text4 = "才能完整体验游戏内容。";

        }
        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        // The colour defaults to red and switches to the parsed hex colour only when the UI type
        // is exactly the string "4". Every builder below repeats this rule.
        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        // Each span is set on its own piece and covers the whole piece. append then copies the
        // spans into sb0 at shifted offsets, so each colour stays on its own words.
        // EXCLUSIVE_EXCLUSIVE keeps text appended next to a piece from taking its colour.
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(color), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb0.append(sb1).append(sb2).append(sb3).append(sb4);
        return sb0;
    }

    /**
     * 日常游戏时间限制已到
     */
    public static CharSequence buildPlayTimeLimitTip(double playTimeLimit) {
        // A zero or negative limit returns the no-play tip instead of printing a zero duration.
        if (playTimeLimit <= 0) {
            return buildNoRealNameTip();
        }
        // Same hour/minute rule as above, but the limit is known to be positive here: 3 gives
        // "3.0小时" and 0.25 gives "15分钟".
        String value = playTimeLimit > 1 ? playTimeLimit + "小时" : Double.valueOf(playTimeLimit * 60).intValue() + "分钟";
        String text0 = "根据国家相关法规，未实名认证的玩家累积游戏时间";
        String text1 = "不能超过" + value;
        String text2 = "。您今天的游戏时间";
        String text3 = "已超时";
        String text4 = "，请进行";
        String text5 = "实名认证。";
        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        SpannableStringBuilder sb5 = new SpannableStringBuilder(text5);

        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(color), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb5.setSpan(new ForegroundColorSpan(color), 0, sb5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The closing "解除限制。" is appended as a plain String, so it has no colour.
        sb0.append(sb1).append(sb2).append(sb3).append(sb4).append(sb5).append("解除限制。");
        return sb0;
    }

    /**
     * 未实名玩家累计游戏时间提示（游客模式下显示剩余时间）
     */
    public static CharSequence buildDailyRemainingTip(double playTimeLimit, int playTime) {
        String value = "";
        // value ends up either as "N小时" or as a bare integer count of minutes. czdmx mode always
        // takes the minutes branch, so the parseInt below receives digits. A limit of 2 gives
        // "2.0小时" outside czdmx and "120" inside it.
        if (playTimeLimit > 1 && !VerifyNameManager.getInstance().isCzdmx()) {
            value = playTimeLimit + "小时";
        } else {
            value = Double.valueOf(playTimeLimit * 60).intValue() + "";
        }
        // playTime is in minutes. Above 60 it is shown as float hours, so 90 gives "1.5小时", while
        // exactly 60 stays "60分钟".
        String playTimeText = playTime > 60 ? playTime / 60.0F + "小时" : playTime + "分钟";
        String text0 = "根据国家相关法规，未实名认证的玩家累积游戏时间";
        // The minute unit is added only when value is bare digits, so a limit of 0.5 gives
        // "不能超过30分钟".
        String text1 = "不能超过" + (value.endsWith("小时") ? value : value + "分钟");
        String text2 = "。您今天的游戏时间已";
        String text3 = "累计" + playTimeText;
        String text4 = "，请及时下线避免损失。";
        if (VerifyNameManager.getInstance().isCzdmx()) {
            text0 = "您当前为游客模式，可体验";
            text1 = value + "分钟";
            text2 = "还剩下";
            // The subtraction runs before the string concatenation, giving the minutes left. For
            // example, value "60" and playTime 45 give "15分钟".
            text3 = Integer.parseInt(value) - playTime + "分钟";
            text4 = "，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，用户需要使用有效的证件进行实名认证才能完整体验游戏内容。";
        }
        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(color), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb0.append(sb1).append(sb2).append(sb3).append(sb4);
        return sb0;
    }

    /**
     * 普通实名认证提示（无剩余时间）
     */
    public static CharSequence buildRealNameTip() {
        // The wording is the same in every mode, and only "实名认证。" is highlighted.
        String text0 = "根据国家相关法规，网游用户需要使用有效身份证件进行";
        String text1 = "实名认证。";

        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb0.append(sb1);
        return sb0;
    }

    /**
     * 未实名认证用户无法游玩游戏提示
     */
    public static CharSequence buildNoRealNameTip() {
        // The wording is fixed in every mode. "实名认证" and "无法游玩游戏" are the highlighted pieces.
        String text0 = "根据国家相关法规，网游用户需要使用有效身份证件进行";
        String text1 = "实名认证";
        String text2 = "。无实名认证的用户";
        String text3 = "无法游玩游戏";
        String text4 = "。";
        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(color), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb0.append(sb1).append(sb2).append(sb3).append(sb4);
        return sb0;
    }

    /**
     * 未成年玩家可游戏时间段提示
     */
    public static CharSequence buildMinorTimeWindowTip(double playTimeLimit, List<String> dateTime) {
        // Returns null rather than empty text when the limit is not positive or fewer than two
        // entries are given, so callers must handle null. Lists with more than two entries pass
        // this check.
        if (playTimeLimit <= 0 || dateTime == null || dateTime.size() < 2) {
            return null;
        }
        String value = "";
        if (playTimeLimit > 1) {
            value = playTimeLimit + "小时";
        } else {
            value = Double.valueOf(playTimeLimit * 60).intValue() + "分钟";
        }
        String time = dateTime.get(0) + " - " + dateTime.get(1);

        // The text is fixed for each mode. The highlighted pieces are text1, text3 and text5, the
        // last being "1小时".
        String text0 = "根据国家相关法规，";
        String text1 = "未满18周岁";
        String text2 = "的玩家被纳入防沉迷系统。仅在";
        String text3 = "每周五、周六、周日和法定节假日的每日20时至21时";
        String text4 = "向未成年提供";
        String text5 = "1小时";
        String text6 = "网络游戏服务，其他时间段不能登录游戏，请合理安排游戏时间。";
        if(VerifyNameManager.getInstance().isCzdmx()){
            text0 = "您目前为";
            text1 = "未成年人帐号";
            text2 = "，已被纳入防沉迷系统。根据国家新闻出版署发布《关于进—步严格管理切实防止未成年人沉迷网络游戏的通知》，";
            text3 = "每周五、周六、周日和法定节假日每日20时至21时";
            text4 = "向未成年人提供";
            text5 = "1小时";
            text6 = "网络游戏服务。";
        }

        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        SpannableStringBuilder sb5 = new SpannableStringBuilder(text5);
        SpannableStringBuilder sb6 = new SpannableStringBuilder(text6);

        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(color), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb5.setSpan(new ForegroundColorSpan(color), 0, sb5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb0.append(sb1).append(sb2).append(sb3).append(sb4).append(sb5).append(sb6);
        return sb0;
    }

    /**
     * 玩家在线时间即将达到限制
     */
    public static CharSequence buildDailyLimitWarningTip(double dailyPlayTimeLimit, int playTime) {
        String fallbackText = "根据国家相关法规，未满18周岁的玩家每日限制游戏时间。您的在线时间即将达到限制，请及时下线避免损失。";
        // A missing limit or zero play time gives this fixed sentence with no colour spans.
        if (dailyPlayTimeLimit <= 0 || playTime <= 0) {
            return new SpannableStringBuilder(fallbackText);
        }

        String limitText = "";
        // As in buildDailyRemainingTip, czdmx mode forces the bare-minutes branch so that
        // limitText can be parsed below.
        if (dailyPlayTimeLimit > 1 && !VerifyNameManager.getInstance().isCzdmx()) {
            limitText = dailyPlayTimeLimit + "小时";
        } else {
            limitText = Double.valueOf(dailyPlayTimeLimit * 60).intValue() + "";
        }

        String text0 = "根据国家相关法规，未成年玩家仅能在";
        String text1 = "周五、周六、周日和法定节假日的每日20时至21时";
        String text2 = "登录游戏，其他时间段不能登录游戏，请合理安排游戏时间。";
        // Outside czdmx, text3 stays empty, so its span covers nothing. The highlights are then
        // the day/time window and the minutes played so far, for example "35分钟" for playTime 35.
        String text3 = "";
        String text4 = "您今天的时间已累计";
        String text5 = playTime + "分钟";
        String text6 = "，请及时下线避免损失。";

        if(VerifyNameManager.getInstance().isCzdmx()){
            text0 = "您目前为";
            text1 = "未成年人帐号";
            text2 = "，已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您仅可在";
            text3 = "周五、周六、周日和法定节假日的每日20时至21时";
            text4 = "登陆游戏，您目前游戏剩余时间";
            // This parse works only because czdmx mode forces the minutes branch above, leaving
            // limitText as a bare integer. For example, 1.5 gives "90", and 90 minus playTime
            // 20 gives "70分钟".
            text5 = Integer.parseInt(limitText) - playTime + "分钟";
            text6 = "。";
        }


        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        SpannableStringBuilder sb5 = new SpannableStringBuilder(text5);
        SpannableStringBuilder sb6 = new SpannableStringBuilder(text6);

        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(color), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb5.setSpan(new ForegroundColorSpan(color), 0, sb5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb0.append(sb1).append(sb2).append(sb3).append(sb4).append(sb5).append(sb6);
        return sb0;
    }

    /**
     * 超过游戏健康时间被强制下线
     */
    public static CharSequence buildTimeoutTip(double playTimeLimit) {
        String value = "";
        if (playTimeLimit > 0) {
            if (playTimeLimit > 1 && !VerifyNameManager.getInstance().isCzdmx()) {
                value = playTimeLimit + "小时";
            } else {
                value = Double.valueOf(playTimeLimit * 60).intValue() + "分钟";
            }
        }

        // The text is fixed regardless of playTimeLimit.
        String text0 = "根据国家相关法规，未成年玩家仅能在";
        String text1 = "周五、周六、周日和法定节假日的每日20时至21时";
        String text2 = "登录游戏，其他时间段不能登录游戏，请合理安排游戏时间。您今天的时间已";
        // Outside czdmx, the highlighted pieces are the day/time window in text1 and "超时" in
        // text3.
        String text3 = "超时";
        String text4 = "，请下线休息。";
        String text5 = "";
        String text6 = "";

        // In this mode text5 and text6 stay empty, so their span below covers zero characters.
        if(VerifyNameManager.getInstance().isCzdmx()){
            text0 = "您目前为";
            text1 = "未成年人帐号";
            text2 = "，已被纳入防沉迷系统。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您仅可在";
            text3 = "周五、周六、周日和法定节假日的每日20时至21时";
            text4 = "登陆游戏，目前已超出健康游戏体验时间，将强制游戏下线。";
            text5 = "";
            text6 = "";
        }

        SpannableStringBuilder sb0 = new SpannableStringBuilder(text0);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        SpannableStringBuilder sb5 = new SpannableStringBuilder(text5);
        SpannableStringBuilder sb6 = new SpannableStringBuilder(text6);

        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(color), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb5.setSpan(new ForegroundColorSpan(color), 0, sb5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb0.append(sb1).append(sb2).append(sb3).append(sb4).append(sb5).append(sb6);
        return sb0;
    }

    /**
     * 未成年玩家在限制时间段无法游玩游戏提示
     *
     * @param dateTime 时间段列表，仅在包含两项时生成详细提示
     */
    public static CharSequence buildMinorPlayRestrictionTip(List<String> dateTime) {
        // Numbering starts at text1 because sb0 holds the short fallback sentence, which is
        // returned when no detailed text is built.
        String text1 = "根据国家相关法规，";
        String text2 = "未满18周岁";
        String text3 = "的玩家被纳入防沉迷系统。仅在";
        String text4 = "每周五、周六、周日和法定节假日的每日20时至21时";
        String text5 = "向未成年提供";
        String text6 = "1小时";
        String text7 = "网络游戏服务，其他时间段不能登录游戏，请合理安排游戏时间。";
        // This fallback sentence has no spans. In czdmx mode it is replaced below by that mode's
        // own sentence.
        SpannableStringBuilder sb0 = new SpannableStringBuilder("根据国家相关法规，根据国家相关法规规定，未满18周岁的玩家在该时间段无法游玩游戏。");

        if(VerifyNameManager.getInstance().isCzdmx()){
            text1 = "您目前为";
            text2 = "未成年人帐号";
            text3 = "，已被纳入防沉迷系统。根据国家新闻出版署发布《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，";
            text4 = "每周五、周六、周日和法定节假日每日20时至21时";
            text5 = "向未成年人提供1小时网络游戏服务,其他时间段本游戏将无法为未成年人用户提供游戏服务。";
            // In this mode "1小时" is folded into the plain text5, so the sb6 span covers nothing.
            text6 = "";
            text7 = "";
            sb0 = new SpannableStringBuilder("您的帐号已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，在该时间段本游戏将无法为未成年人用户提供游戏服务。");
        }

        // Only a list of exactly two entries leads to the detailed text. Null, one or three
        // entries return the uncoloured fallback. Only the list's size is checked here, and its
        // entries do not appear in the text.
        if (dateTime == null || dateTime.size() != 2) {
            return sb0;
        }

        SpannableStringBuilder sb1 = new SpannableStringBuilder(text1);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text2);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(text3);
        SpannableStringBuilder sb4 = new SpannableStringBuilder(text4);
        SpannableStringBuilder sb5 = new SpannableStringBuilder(text5);
        SpannableStringBuilder sb6 = new SpannableStringBuilder(text6);
        SpannableStringBuilder sb7 = new SpannableStringBuilder(text7);

        int color = Color.RED;
        if ("4".equals(UIManager.getSdkUiType())) {
            color = Color.parseColor("#EFA641");
        }
        sb2.setSpan(new ForegroundColorSpan(color), 0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb4.setSpan(new ForegroundColorSpan(color), 0, sb4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb6.setSpan(new ForegroundColorSpan(color), 0, sb6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // sb0 is replaced by a fresh empty builder so that the fallback sentence does not end up
        // in front of the detailed text.
        sb0 = new SpannableStringBuilder();
        return sb0.append(sb1).append(sb2).append(sb3).append(sb4).append(sb5).append(sb6).append(sb7);
    }

    /**
     * 游客模式或未实名时的体验及付费限制提示
     */
    public static CharSequence buildVerifyLimitTip() {
        // czdmx mode yields a guest-mode notice that states the trial length in minutes. Otherwise
        // the notice says a real-name check must come before payment.
        if (VerifyNameManager.getInstance().isCzdmx()) {
            String limitText = "限制体验时间";
            // A null field, or a not_verify_limit_hour that is null or not numeric, makes
            // parseDouble throw. Every Throwable is logged, and limitText keeps the generic
            // "限制体验时间".
            try {
                AccountInfoEntity data = BnSdkData.getInstance().getAccountInfo();
                if (data != null && data.verify_v3 != null) {
                    double time = Double.parseDouble(data.verify_v3.not_verify_limit_hour);
                    if (time > 0) {
                        // Hours become truncated minutes even above one hour: 0.5 gives "30分钟" and
                        // 2 gives "120分钟". Zero or negative keeps the generic text.
                        limitText = Double.valueOf(time * 60).intValue() + "分钟";
                    }
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            SpannableStringBuilder sb0 = new SpannableStringBuilder("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，游客有");
            SpannableStringBuilder sb1 = new SpannableStringBuilder(limitText);
            SpannableStringBuilder sb2 = new SpannableStringBuilder("体验时间，在此模式下不能充值和付费消费。");
            int color = Color.RED;
            if ("4".equals(UIManager.getSdkUiType())) {
                color = Color.parseColor("#EFA641");
            }
            sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb0.append(sb1).append(sb2);
            return sb0;
        } else {
            // Only the second sentence, "未完成将无法进行付款", gets the highlight colour.
            SpannableStringBuilder sb0 = new SpannableStringBuilder("根据国家相关法规，请先进行实名验证。");
            SpannableStringBuilder sb1 = new SpannableStringBuilder("未完成将无法进行付款");
            int color = Color.RED;
            if ("4".equals(UIManager.getSdkUiType())) {
                color = Color.parseColor("#EFA641");
            }
            sb1.setSpan(new ForegroundColorSpan(color), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb0.append(sb1);
            return sb0;
        }

    }
}
