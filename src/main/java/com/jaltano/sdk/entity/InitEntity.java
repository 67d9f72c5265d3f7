/*
 * Carries the configuration returned at SDK initialisation: game URL, feature and report switches,
 * update, notice and exit-ad settings, and real-name verification rules. Most switches are strings
 * holding "1" or "0" rather than booleans, and field initializers give each a default that holds
 * until the object is filled. Nested settings are small static classes; most start as non-null
 * instances so callers can read their status fields directly, while is_verify_v3 and float_setting
 * start as null.
 */
package com.jaltano.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitEntity implements Serializable{
    public String game_url;
    public Verify is_verify = new Verify();
    public VerifyV3 is_verify_v3;
    public Update update = new Update();
    public Board board = new Board();
    public ExitAd exit_ad = new ExitAd();
                                                   // 开启广点通数据上报  1开0关
    public String gdt_report = "1";
    /**
     * These report switches default to on, matching gdt_report.
     */
    public String uc_report = "1";
    public String ks_report = "1";
    public String bd_report = "1";
    public String ry_report = "1";
    public String orientation;
    public String is_float_show = "1";
    public String auto_reg = "0";                  // 是否开启自动注册 1开0关
    /**
     * Starts as an empty list, so iteration needs no null check.
     */
    public List<ReplaceLp> replace_lp = new ArrayList<ReplaceLp>();

    public String sw_bn = "0";
    public String is_sw_bn = "0";               // 是否是github 版本的
    public String tt_report = "1";                 // --激活数据上报字节跳动(总开关)
    public String open_redot = "0";               // --登录角色之后是否开启红点(总开关)
    public String open_real_name = "1";            // --是否启用软著名称(总开关)
    public String open_pay_bp = "0";               // --是否开启透传埋点数据(总开关)
    /**
     * An int flag, unlike the string switches around it.
     */
    public int is_open_redpack = 0;              // 悬浮球红包开关
    public String show_float_level = "";            // 悬浮球显示等级

    public String only_phone_login = "";            // 游戏是否仅显示手机登录
    public String close_reg_view = "";              // 静默模式
    public String use_one_click_login = "";          // 是否一键登陆
    public String sy_app_id = "";                      //闪验AppId
    public String login_real_tip = "";               //实名认证提醒
    public String oaid_cert = "";            // OAID证书--用于互娱2.0
    public String kefu_url = "";
    public String vh_url = "";
    public String gm_ad_id = "";
    //[{"code":"+86","area":"中国大陆"},{"code":"+810","area":"中国香港"}]
    public List<AreaCode> area_code = new ArrayList<>();

    /**
     * Update, Board and ExitAd all default status to "0"; their message and link fields stay null
     * until set.
     */
    public static class Update implements Serializable{
        public String status = "0";
        public String msg;
        public String update_type;
        public String link;

    }

    public static class Verify implements Serializable{
        /**
         * A double, unlike the string flags beside it.
         */
        public double enter = 0;
        public String pay = "0";
        public String open = "0"; // 是否开启实名认证
    }

    public static class Board implements Serializable{
        public String status = "0";
        public String msg;
        public String board_type;
    }

    public static class ExitAd implements Serializable{
        public String status = "0";
        public String img;
        public String url;
    }

    public static class ReplaceLp implements Serializable{
        public String replace;
        public String intercept;
    }

    public static class AreaCode implements  Serializable{
        public String code;
        public String area;
    }

    /**
     * Defaults keep the limits on ("1") and the SDK-side switches off ("0"); reg_limit_day is a
     * number held as the string "15".
     */
    public static class VerifyV3{
        public String open = "0";
        public String reg_limit = "1";
        public String fork_limit_pay = "1";
        public String reg_limit_day = "15";

        public String sdk_real_name = "0";
        public String sdk_visitor_limit = "0";// 游客限制 1开0关
        public String sdk_child_limit = "0";// 未成年人限制 1开0关
        public String sdk_pay_limit = "0";//支付限制 1开0关
    }

    public String fix_appid;
    public String fix_force;                      // fix_force 是否启用fix渠道强制登录 1开0关

    public static class FloatSetting implements Serializable{
        public String id;
        public String url;
    }
    /**
     * Null until assigned; no default list is created.
     */
    public List<FloatSetting> float_setting;
    public String float_page;                     // 改版悬浮球了 不用这个

    public boolean isRequestFail = false;// 是否通道获取失败 本地测试
}
