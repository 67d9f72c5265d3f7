/*
 * Collects SDK constants and the per-game identity used at start-up. The static String constants
 * are key names for configuration entries, mostly prefixed XML_, the int constants are fixed
 * codes, and the instance fields hold the values themselves: game, channel, app and pay-sign ids,
 * orientation and app type. The fields are public and mutable, with defaults that apply until
 * something assigns them.
 */
package com.jaltano.sdk.entity;

public class SdkInfo
{

    /**
     * An integer period number kept separate from the dotted SDK_VERSION string.
     */
    public static final int PERIOD_VERSION             = 1;    // 当前sdk版本号
    public static final String SDK_VERSION             = "3.5.7.4";
    /**
     * This key's value is the same text as its name.
     */
    public static final String YH_VERSION              = "YH_VERSION";
    public static final String XML_IS_SHOW_FX_REAL_NAME    = "IS_SHOW_FX_REAL_NAME";
    /**
     * 渠道标识
     */
    public static final String XML_BN_CHANNEL                  = "JUNHAI Channel";
    /**
     * 游戏id(游戏中心ID)
     */
    public static final String XML_BN_GAME_ID                  = "YH_GAME_ID";
    /**
     * 渠道ID
     */
    public static final String XML_BN_CHANNEL_ID               = "YH_CHANNEL_ID";
    /**
     * 支付key
     */
    public static final String XML_BN_PAY_SIGN                 = "YH_PAY_SIGN";
    /**
     * 应用id
     */
    public static final String XML_BN_APP_ID                   = "YH_APP_ID";
    /**
     * 传奇统一商品标识(非传奇游戏不用添加)
     */
    public static final String XML_BN_SIGN_KEY                 = "YH_SIGN_KEY";
    /**
     * 是否阿里云游戏(非传奇游戏不用添加)
     */
    public static final String XML_BN_IS_ALI_YUNGAME           = "BN_IS_ALI_YUNGAME";
    /**
     * 是否是原生支付(非传奇游戏不用添加)
     */
    public static final String BN_NATIVE_BUY                   = "BN_NATIVE_BUY";
    /**
     * 支付时是否使用主游戏的界面(非传奇游戏不用添加)
     */
    public static final String XML_BN_CHANGE_PAY_PAGE          = "BN_CHANGE_PAY_PAGE";
    /**
     * bugly日志收集
     */
    public static final String XML_BN_BUGLY_ID                 = "YH_BUGLY_ID";
    /**
     * android:x 标签
     */
    public static final String XML_BN_ANDROID_X                = "BN_ANDROID_X";

    /**
     * 是否自动登录
     */
    public static final String XML_BN_CANNCEL_AUTO_LOGIN="BN_CANNCEL_AUTO_LOGIN";

    /**
     * 启用悬浮球
     */
    public static final String XML_BN_OPEN_FLOAT="BN_OPEN_FLOAT";
    /**
     * 是否是tap sdk
     */
    public static final String XML_BN_IS_TAP_SDK="BN_IS_TAP_SDK";
    /**
     * FX 应用id
     */
    public static final String XML_FX_APP_ID = "BN_APPID";
    // 支付密钥

    public static final String XML_FX_PAY_SIGN = "BN_PAYSIGN";
    public static final String XML_FX_OPEN_TIMER = "BN_OPEN_TIMER";

    /**
     * Key name without the XML_ prefix, like BN_NATIVE_BUY; specialGameType below starts as "0".
     */
    public static final String BN_SPECIAL_GAME_TYPE = "BN_SPECIAL_GAME_TYPE";

    /**
     * Orientation codes; the orientation field below is an int of the same kind, and nothing here
     * checks it against these three values.
     */
    public static final int SENSOR                = 4;
    public static final int LANDSCAPE           = 6;
    public static final int PORTRAIT                    = 7;

    /**
     * Key for the app type; the appType field below starts as "NATIVE".
     */
    public static final String BN_APP_TYPE                    = "BN_APP_TYPE";

    /**
     * 访客实名制开关
     */
    public static final String XML_BN_REAL_NAME_TYPE="BN_REAL_NAME_TYPE";



    /**
     * 是否优先显示手机登录
     */
    public static final String XML_BN_PRIORITY_PHONE_LOGIN="BN_PRIORITY_PHONE_LOGIN";

    /**
     * 是否隐藏注册页面
     */
    public static final String XML_BN_CLOSE_REG_VIEW="BN_CLOSE_REG_VIEW";

    /**
     * 环境
     */
    /**
     * 是否是线上环境
     */
    public static final String XML_BN_ENV_IS_ONLINE_TIME="BN_ENV_IS_ONLINE_TIME";

    /**
     * 自定义对外展示位置l
     */
    public static final String XML_BN_ENV_SHOW_FLOAT_POSITION="BN_ENV_SHOW_FLOAT_POSITION";

    /**
     * 新增自定义对内展示位置
     */
    public static final String XML_BN_ENV_FLOAT_POSITION="BN_ENV_FLOAT_POSITION";

    /**
     * 显示悬浮球的等级
     */
    public static final String XML_BN_ENV_SHOW_FLOAT_LEVEL="BN_ENV_SHOW_FLOAT_LEVEL";

    /*
     * 通过tap登录时使用的id和token
     */
    //通过tap登录时使用的id
    public static final String XML_BN_TAP_SDK_CLIENT_ID="BN_TAP_SDK_CLIENT_ID";
    //通过tap登录时使用的token
    public static final String XML_BN_TAP_SDK_CLIENT_TOKEN="BN_TAP_SDK_CLIENT_TOKEN";

    /**
     * Instance values; ids and pay sign start as null.
     */
    public String gameId;
    public String channelId;
    public String paySign;
    public String appId;
    /**
     * Starts at 0, which is none of the three orientation codes above.
     */
    public int orientation;
    public String advertisingId;
    public String xmlChannel;
    public String appType = "NATIVE";
    /**
     * -1 is the starting value of isFx and isChannelBn, before anything assigns them.
     */
    public int isFx = -1;
    public int isChannelBn = -1;
    public String specialGameType = "0";
    /**
     * Starts true; nothing in this class changes it.
     */
    public boolean isShowBnInfo = true;

}
