/*
 * Collects the SDK's shared constants as implicitly public static final interface fields:
 * preference and request keys, dialog tags, config paths, class names held as strings, numeric
 * codes, and server URLs built from BnBaseEntity's base addresses. Most values are string or int
 * literals. WXXN and every URL field are instead computed once when the interface initializes.
 * Several differently named fields share one value, so code comparing against those keys cannot
 * tell them apart.
 */
package com.jaltano.sdk.entity;

import android.util.Base64;

/**
 * bn相关常量定义
 */
public interface BnConstant {

    /**
     * Literal String and int fields are compile-time constants, so their values are copied into
     * calling classes, and changing one here needs those callers recompiled.
     */
    String NOHINT_INSTALL_PLUGIN = "nohint_install_plugin";
    /**
     * INSTALL_REQUEST, INTENT_WX and INTENT_PHOTO are 50, 51 and 52; a new code meant to sit
     * beside them should avoid these values.
     */
    int INSTALL_REQUEST = 50;
    int INTENT_WX = 51;
    int INTENT_PHOTO = 52;
    /**
     * A class name kept as a plain string; renaming or moving that class does not update it, so it
     * must be edited by hand to match.
     */
    String BN_AdvertSDK_NAME = "com.jaltano.bn.advert.AdvertSDK";

    /**
     * 应用渠道
     */
    String CHANNEL_DATA = "channel_data";
    String FST_START = "fst_start";

    /**
     * SDK 实例名称
     */
    String SDK_BN_CLASS_NAME = "com.jaltano.bn.BnPlatformSdk";
    /**
     * SDK_CHANNEL_CREATE_METHOD is a method name, and the two class-name strings below it are
     * separate entries; like BN_AdvertSDK_NAME, nothing checks them against real classes at
     * compile time.
     */
    String SDK_CHANNEL_CREATE_METHOD = "instantialize";
    String SDK_CHANNEL_CLASS_NAME = "prj.iyinghun.platform.sdk.manager.Instantializer";
    String SDK_BN_CHANNEL_NAME = "com.jaltano.channel.sdk.Instantializer";


    /**
     * 重要文件
     **/
    String META_INF_PATH_uc_sdk_config = "uc_sdk_config.json";
    /**
     * Bare file names; the PATH_ entries below repeat bd, xiao_mi, uc, ry, ks, gdt and app_log as
     * paths under yhsdk/config or bnsdk/config, so renaming a file means changing both forms.
     */
    String META_INF_PATH_bd_sdk_config = "bd_sdk_config.json";
    String META_INF_PATH_gdt_sdk_config = "gdt_sdk_config.json";
    String META_INF_PATH_xiao_mi_config = "xiao_mi_config.json";
    String META_INF_PATH_bn_log_level = "bn_log_level.txt";
    String META_INF_PATH_ry_sdk_config = "ry_sdk_config.json";
    String META_INF_PATH_app_log_config = "app_log_config.json";
    String META_INF_PATH_ks_sdk_config = "ks_sdk_config.json";
    String PATH_yh_sdk_config = "yhsdk/config/yh_sdk_config.json";
    String PATH_gvn_config = "yhsdk/config/gvn_config.json";
    String PATH_gdt_sdk_config = "yhsdk/config/gdt_sdk_config.json";
    String PATH_bd_sdk_config = "bnsdk/config/bd_sdk_config.json";
    String PATH_xiao_mi_config = "bnsdk/config/xiao_mi_config.json";
    String PATH_uc_sdk_config = "bnsdk/config/uc_sdk_config.json";
    String PATH_ry_sdk_config = "bnsdk/config/ry_sdk_config.json";
    String PATH_ks_sdk_config = "bnsdk/config/ks_sdk_config.json";
    String PATH_yh_user_protocol = "yhsdk/config/yh_user_protocol.txt";
    String PATH_yh_hide_protocol = "yhsdk/config/yh_hide_protocol.txt";
    String PATH_app_log_config = "bnsdk/config/app_log_config.json";
    String PATH_bn_protocol = "bnsdk/config/bn_protocol.txt";
    String PATH_bn_child = "bnsdk/config/bn_child.txt";
    String PATH_bn_hide = "bnsdk/config/bn_hide.txt";
    String PATH_bn_service = "bnsdk/config/bn_service.txt";
    String PATH_plugin_info = "bnsdk/config/plugin_info.json";
    String PATH_bn_h5_protocol = "bnsdk/config/bn_h5_protocol.txt";
    String PATH_game_plugin = "bnsdk/config/GamePlugin";
    /**
     * These paths start with a slash under /sdk/, and all except statistics and statistics/uc have
     * a PATH_SP_ twin below that joins the segments after /sdk/ with underscores, e.g.
     * /sdk/childplay/v3 becomes childplay_v3.
     */
    String PATH_bn_childplay_v3 = "/sdk/childplay/v3";
    String PATH_bn_float = "/sdk/float";
    String PATH_bn_statistics = "/sdk/statistics";
    String PATH_bn_statistics_uc = "/sdk/statistics/uc";
    String PATH_bn_verifyname_v3 = "/sdk/verifyname/v3";
    String PATH_bn_visitorlimit_v3 = "/sdk/visitorlimit/v3";
    String PATH_env_online = "/sdk/env/online";
    String PATH_SP_bn_childplay_v3 = "childplay_v3";
    String PATH_SP_bn_float = "float";
    String PATH_SP_bn_verifyname_v3 = "verifyname_v3";
    String PATH_SP_bn_visitorlimit_v3 = "visitorlimit_v3";
    String PATH_SP_env_online = "env_online";
    /**
     * WALLE_bn_log_level equals META_INF_PATH_bn_log_level without its .txt extension.
     */
    String WALLE_bn_channel = "bn_channel";
    String WALLE_bn_log_level = "bn_log_level";
    String WALLE_bn_uc_config = "bn_uc";
    String WALLE_bn_baidu_config = "bn_bd";
    String WALLE_bn_xiaomi_config = "bn_xm";
    String WALLE_bn_gdt_config = "bn_gdt";
    String WALLE_bn_kuaishou_config = "bn_ks";
    String WALLE_bn_toutiao_config = "bn_tt";
    String SHAREPER_NAME = "bn_user";
    String SHOW_BN_INFO = "BN_SHOW_BN_INFO";

    /**
     * App配置信息
     **/
    String ConfigKey = "ConfigKey";
    /**
     * APPID, APP_ID and AppID hold three different strings, and String comparison is case
     * sensitive, so a lookup must use the exact spelling the other side wrote.
     */
    String AND_ID = "and_id";
    String AD_ID = "ad_id";
    String APPID = "appid";
    String APP_ID = "app_id";
    String AppID = "AppID";
    String SdkPackName = "SdkPackName";
    String AppName = "AppName";
    String C_NAME = "name";
    String C_VALUE = "value";
    String C_ANDROID = "android";
    String C_OTHER = "other";

    String IS_TOU_TIAO_API = "BN_IS_TOU_TIAO_API";
    String IS_TOU_TIAO_SDK = "BN_IS_TOU_TIAO_SDK";
    String IS_UC_SDK = "IS_UC_SDK";
    String IS_RY_SDK = "IS_RY_SDK";
    String IS_BD_SDK = "IS_BD_SDK";
    String IS_XIAO_MI_SDK = "IS_XIAO_MI_SDK";
    String IS_GDT_SDK = "IS_GDT_SDK";
    String IS_KS_SDK = "IS_KS_SDK";
    String FLOAT_DETAILS = "float_details";

    /**
     * The type codes 0, 1 and 10 leave a gap, so compare against these names rather than assume a
     * contiguous range or use them as array indexes.
     */
    int TYPE_USER = 0;
    int TYPE_PHONE = 1;
    int TYPE_TAPTAP = 10;

    String CHANNEL_SID = "channel_sid";
    String OAID = "oaid";


    /**
     * PHONELOGIN here and PHONE_LOGIN below are both phone_login, and VEROFI_NAME_DIALOG equals
     * VERIFI_NAME_DIALOG; two equal constants cannot both label cases in one switch.
     */
    String MAINLOGIN = "main_login";
    String USERLOGIN = "user_login";
    String PHONELOGIN = "phone_login";
    String PHONEREGISTER = "phone_register";
    String PHONEVERIFY = "phone_verify";
    String VEROFI_NAME_DIALOG = "verifi_name_dialog";
    String TYPE = "type";
    String IS_KE_YI_AS_SDK = "IS_KE_YI_AS_SDK";

    /**
     * The network codes run 0 to 5 with NETWORN_NONE as 0, and NETWORN_MOBILE is separate from the
     * 2G, 3G and 4G codes.
     */
    int NETWORN_NONE = 0;
    int NETWORN_WIFI = 1;
    int NETWORN_2G = 2;
    int NETWORN_3G = 3;
    int NETWORN_4G = 4;
    int NETWORN_MOBILE = 5;
    /**
     * 是否来自H5和登录类型为游客
     */
    String FROM_H5 = "from_h5";
    String IS_VISITOR = "is_visitor";


    int RN_EXIT = 0;
    int RN_SUCCESS = 1;
    int RN_FINISH = 2;
    int RN_CANCEL = 3;
    int RN_VF_SUCCESS = 4;

    /**
     * Built when the interface initializes by Base64-decoding a fixed literal and turning the
     * bytes into a String with the platform default charset. It is not a compile-time constant, so
     * callers read it at runtime rather than inlining it.
     */
    String WXXN = new String(Base64.decode("d2VpeGlu".getBytes(), Base64.DEFAULT));


    String PAY_TYPE = "pay_type";
    String USER_INFO = "user_info";
    String HTTP = "http";
    String HTTPS = "https";
    /**
     * HTTP_YES, HTTP_STRONG, HTTP_PORTRAIT and CUS_SERVICE_QQ all hold "1", so a received "1"
     * alone does not say which of them is meant.
     */
    String HTTP_YES = "1";
    String HTTP_STRONG = "1";
    String HTTP_PORTRAIT = "1";
    String HTTP_LANDSCAPE = "0";
    String HTTP_SEND_MSMLOGIN = "smslogin";
    String HTTP_SEND_MSMREG = "smsreg";
    String HTTP_SEND_SMSREGLOGIN = "smsreglogin";
    String SIGN = "sign";
    String COPY_WEB = "copy";
    String GO_WEB = "go";
    String FLY_WEB = "fly";
    String CHGPWD_WEB = "chgpwd";
    String OUT_WEB = "outweb";
    String COLOSE_WEB = "pclose";

    String ACCESS_TOKEN = "access_token";
    String FULLSCREEN_WEB_DIALOG = "fullscreen_web_dialog";
    String AUTO_LOGIN_TYPE = "autoLoginType";


    int REQUEST_ERROR = -1;
    String TEL = "tel";
    String OS = "os";
    String OS_VERSION = "os_version";
    String PACKAGE_NAME = "package_name";
    String WX_P = "wxp";
    String CUS_SERVICE_QQ = "1";
    String CUS_SERVICE_TEL = "2";
    String CUS_SERVICE_WX = "3";
    String INFO = "info";
    String CHANNEL = "channel";
    String APP_ROLE_ID = "app_role_id";
    String APP_ROLE_NAME = "app_role_name";
    String GAME_ID = "game_id";
    String GAME = "GAME";
    String SCREEN_SIZE = "screen_size";
    String NETWORK = "network";
    String VIP_LEVEL = "vip_level";
    String TIME = "time";
    String TOATL_FEE = "total_fee";
    String ROLE_ID = "role_id";
    String ROLEID = "roleid";
    String PRODUCT_ID = "product_id";
    String ROLE_LEVEL = "role_level";
    String SERVER_ID = "server_id";
    String SERVERID = "serverid";
    String SERVER = "server";
    String PRODUCT = "product";
    String ORDER_SN = "order_sn";
    String ORDER_INFO = "order_info";
    String EXCHANGE_RATE = "exchange_rate";
    String ONLINE_TIME = "online_time";
    String TOUTIAO_PAY_TIMES = "toutiao_pay_times";
    String SIMPLE_DN = "dn";
    String SIMPLE_OSV = "osv";
    String SIMPLE_SDKV = "sdkv";
    String SDK_VERSION = "sdk_version";
    String IMEI = "imei";
    String DEVICE_NAME = "device_name";
    String UID = "uid";
    String YH = "yh";

    String ID = "id";
    /**
     * SQLite 表格数据
     **/
    String SQL_TOKEN = "token";
    /**
     * SQL_TYPE, SQL_NAME, SQL_TEL, SQL_TIME and SQL_PASSWORD equal TYPE, NAME, TEL, TIME and
     * PASSWORD, so the two sets are interchangeable by value.
     */
    String SQL_USERNAME = "username";
    String SQL_PASSWORD = "password";
    String SQL_STATUS = "status";
    String SQL_TYPE = "type";
    String SQL_NORMAN_PASS = "normalPass";
    String SQL_NAME = "name";
    String SQL_PASS = "pass";
    String SQL_PHONE = "phone";
    String SQL_AREA_CODE = "areaCode";
    String SQL_TEL = "tel";
    String SQL_TIME = "time";
    String SQL_MD5PASSWORD = "md5password";

    String TEL_NUM = "tel_num";
    String USER_NAME = "user_name";

    String LIFEID = "lifeid";

    String INTERCEPT = "f23ed13e";

    /**
     * CP_FINISH 0 and CP_EXIT 1 reuse the values of RN_EXIT and RN_SUCCESS, so an int from one
     * group must not be checked against the other group.
     */
    int CP_FINISH = 0;
    int CP_EXIT = 1;

    /**
     * P_TAG_WXLOGIN and WX_LOGIN are both wxlogin, while PLUGIN_WX_LOGIN is the separate
     * pluginwxlogin.
     */
    String P_TAG_NOT_SUPPORT = "not_support";
    String P_TAG_MINI_JUMP = "mini_jump";
    String P_TAG_WXLOGIN = "wxlogin";
    String PLUGIN_TOPS_VERSION = "plugin_tops_version";
    String PLUGIN_WXLOGIN = "com.jaltano.wxlogin.WxLoginActivity";
    String PLUGIN_WX = "com.jaltano.payplugin.WxActivity";
    String PLUGIN_WX_JUMP = "com.jaltano.mini.MiniJumpActivity";
    String PLUGIN_WX_LOGIN = "pluginwxlogin";
    String WXMINI_VERSION = "wxmini_version";
    String WX_LOGIN = "wxlogin";
    String OP_TYPE = "op_type";
    String REGISTER = "register";
    String WFTMINI = "wftmini";
    String WXMINIP = "wxminip";
    String USERNAMELOGIN = "username_login";
    String PHONE_LOGIN = "phone_login";
    String PHONE_REG = "phone_reg";
    String REGISTERFINISH = "register_finish";
    String MINI_URL = "mini_url";
    String MINI_PROGRAM_TYPE = "miniprogramType";
    String FLOAT_DETAILS_DIALOG = "float_details_dialog";

    String NAME = "name";
    String DATA = "data";
    String MONEY = "money";
    String ALIPAY = "alipay";

    String HTTP_CONTENT = "content";
    String HTTP_DATA = "data";

    String EXIST_ALI = "exist_ali";

    String OPEN_VIEW = "openview";

    String MINI_ID = "mini_id";
    String MINIJUMP = "minijump";
    String SAVE_LOGIN = "savelogin";

    String LOGIN = "login";
    String LOGIN_TYPE = "login_type";
    String REG_TYPE = "reg_type";
    String DEVICE_ID = "device_id";
    String PERIOD = "period";
    String NOTIFY_URL = "notify_url";
    String GAME_VERSION = "game_version";

    String USER_ID = "user_id";

    String USERNAME_REG = "username_reg";

    String PASSWORD = "password";
    String CUR_PASSWORD = "cur_password";
    String NEW_PASSWORD = "new_password";
    String SMSCODE = "smscode";
    String OTHER = "other";


    String ACTIVATE_CODE = "activate_code";

    String ACTIVE_CODE = "active_code";
    String DEVICE_INFO = "device_info";

    /************************* 回调方法 ******************************/
    String LIFECYCLE = "lifeCycle";
    /**
     * These strings match the Android Activity callback names exactly, so comparisons against a
     * callback's name rely on this spelling.
     */
    String ONCREATE = "onCreate";
    String ONSTART = "onStart";
    String ONRESUME = "onResume";
    String ONPAUSE = "onPause";
    String ONSTOP = "onStop";
    String ONDESTROY = "onDestroy";

    String ST = "st";
    String YSDK_TOKEN = "ysdk_token";
    String IMSI = "imsi";
    String DEVICEID = "deviceid";
    String EVENT = "event";
    /**
     * Each URL is its BnBaseEntity base plus a path, joined once when BnConstant initializes.
     * Those base fields are not final, but a later change to them does not reach these URLs, so a
     * base address has to be set before this interface is first used.
     */
    String INIT_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/api/init";
    String USER_PROTOCOL_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/index/agreements";
    String USER_INFO_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/info";
    String USER_API_TOKEN_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/user/api_token";
    String FLOAT_PAGE = BnBaseEntity.SDK_DOMAIN_NAME + "/index/floatPage";
    String RED_DOT_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/reddot";
    String UPLOAD_ROLE_INFO = BnBaseEntity.SDK_DOMAIN_NAME + "/cash/reportLevel";
    /**
     * Fields ending in 2 pair SDK_DOMAIN_NAME_SPARE with their partner's path; the two URLs differ
     * only if the two base fields differ.
     */
    String UPLOAD_ROLE_INFO2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/cash/reportLevel";
    String UPLOAD_ONLINE_TIME = BnBaseEntity.SDK_DOMAIN_NAME + "/cash/reportOnline";
    String UPLOAD_ONLINE_TIME2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/cash/reportOnline";
    String UPLOAD_ONLINE_CLOCK = BnBaseEntity.SDK_DOMAIN_NAME + "/cash/onlineClock";
    /**
     * This field and KICE_URL use their own bases, SDK_RN_DOMAIN_NAME and SDK_KICK_DOMAIN_NAME,
     * while the rest use SDK_DOMAIN_NAME or its spare.
     */
    String UPLOAD_RN_ONLINE_CLOCK = BnBaseEntity.SDK_RN_DOMAIN_NAME + "/real/report";
    String REQUEST_BUY = BnBaseEntity.SDK_DOMAIN_NAME + "/index/web";
    String REQUEST_BUY2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/index/web";
    String SWITCH_BUY = BnBaseEntity.SDK_DOMAIN_NAME + "/api/ysdksw";
    String BUY_ORDER = BnBaseEntity.SDK_DOMAIN_NAME + "/api/request";
    String CHECK_ORDER = BnBaseEntity.SDK_DOMAIN_NAME + "/api/backState";
    String QUERY_PRODUCT_LIST = BnBaseEntity.SDK_DOMAIN_NAME + "/api/productList";
    String UPLOAD_INFO_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/ysdk/info";
    String KICE_URL = BnBaseEntity.SDK_KICK_DOMAIN_NAME + "/kick";

    // 快速注册
    String QUICKREG_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/quickReg";
    String QUICKREG_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/account/quickReg";

    String USERKREG_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/userReg";
    String USERKREG_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/account/userReg";

    // 登录
    String LOGIN_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/authorize";
    String LOGIN_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/account/authorize";

    // 发送验证码
    String SEND_MESSAGE_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/sendCode";

    // 找回密码-修改密码url
    String REPLACE_PASSWORD_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/telChgPwd";

    // 忘记密码
    String FORGET_PASSWORD_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/userChgPwd";

    //绑定手机号码
    String BINDPHONE_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/opBind";

    //实名验证
    String VERIFINAME_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/bindReal";
    String VERIFINAMELIMIT_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/api/preRequest";
    String VERIFINAMELIMIT_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/api/preRequest";

    String REPORT_REAL_ONLINE_TIME = BnBaseEntity.SDK_DOMAIN_NAME + "/account/reportReal";

    String BN_SDK_UI_TYPE = "BN_SDK_UI_TYPE";
    String DUR = "dur";

    String BN_SDK_DELAY_OAID = "BN_SDK_DELAY_OAID";

    String STATISTICS_TIME = "STATISTICS_TIME";

    String FILE_BN = "jaltano";

    String FILE_UPDATE = "update";

    String MAX_ID = "max_id";

    String REAL_INFO = "real_info";

    String EXIT = "exit";
    String CODE = "code";

    String CP_NAME = "cp_name";
    String CP_IDCARD = "cp_idcard";
    String CP_TRADE_NO = "cp_trade_no";
    String NEED_CERT = "need_cert";
    String FORGOTPASSWORD = "forgot_password";
    /**
     * PHONE_UNBIND and PHONE_BIND hold unbind and bind, which are separate keys from UNBIND_TEL
     * and BIND_TEL.
     */
    String PHONE_UNBIND = "unbind";
    String PHONE_BIND = "bind";
    String BIND_TEL = "bindtel";
    String UNBIND_TEL = "unbindtel";
    String BIND_REAL = "bindreal";
    String CONTROLLE = "controlle";
    String LOGOUT = "logout";
    String PJUMP = "pjump";
    String PJUMP_V = "pjump_v";
    /**
     * BINGDING_PHONE_DIALOG and BINDING_PHONE_DIALOG are different strings, so the spelling must
     * match the one in use.
     */
    String TIPS_DIALOG = "tips_dialog";
    String LOGIN_DIALOG = "login_dialog";
    String BINGDING_PHONE_DIALOG = "bingding_phone_dialog";
    String FLOAT_HIDE_DIALOG = "float_hide_dialog";
    String LOADING_DIALOG = "loading_dialog";
    String PAY_DIALOG = "pay_dialog";
    String USER_AGREEMENT_DIALOG = "user_agreement_dialog";
    String VERIFI_NAME_DIALOG = "verifi_name_dialog";
    String UPDATA_DIALOG = "updata_dialog";
    String UPDATA_LOADING_DIALOG = "updata_loading_dialog";
    String BOARD_DIALOG = "board_dialog";
    String HINT_DIALOG = "hint_dialog";
    String LOGIN_ERROR_DIALOG = "login_error_dialog";
    String EXIT_GAME_DIALOG = "exit_game_dialog";
    String CHANNEL_MOVE_ROLE="CHANNEL_MOVE_ROLE";
    String IS_MOVE_CHANNEL_DATA="IS_MOVE_CHANNEL_DATA";
    String BINDING_PHONE_DIALOG = "binding_phone_dialog";


    String HINT_VNAME_NATIVE = "save_VerName_native";
    String HINT_PHONE_NATIVE = "save_phone_native";

    String CHANNEL_UID = "userId";

    String PHONE_TOKEN = "phone_token";

    String CHANNEL_BN = "bingniao";

    /**
     * Nested interfaces are implicitly static, so these members are referenced as
     * OneKeyLogin.OTHER_LOGIN and so on, and 1000 and 1001 differ from every other int code here.
     */
    interface OneKeyLogin {
        int OTHER_LOGIN = 1000; // 其他方式登录
        int SHOW_FAIL = 1001; // 显示拉起一键登录界面失败
    }

    /**
     * Install states are strings with a third outcome, unknown, so callers should not treat the
     * result as a boolean.
     */
    interface InstallApp {
        String INSTALLED = "installed";
        String NOT_INSTALLED = "not_installed";
        String UNKNOWN = "unknown";
    }
}
