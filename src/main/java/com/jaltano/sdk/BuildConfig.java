package com.jaltano.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.jaltano.sdk";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 3574;
    public static final String VERSION_NAME = "3.5.7.4";



    public static final String SDK_DOMAIN_NAME         = "https://m.gameportal.example";
    public static final String SDK_DOMAIN_NAME_SPARE   = "https://m2.gameportal.example";
    public static final String SDK_RN_DOMAIN_NAME      = "https://act.gameportal.example";
    public static final String SDK_TJ_DOMAIN_NAME      = "https://tj.gameportal.example";
    public static final String SDK_KICK_DOMAIN_NAME    = "https://heartbeat.gameservice.example";

    public static final String SDK_UI_TYPE = "3";


    public static final boolean IS_TOU_TIAO_SDK = true;

    public static final boolean IS_XIAO_MI_SDK = true;

    public static final String BuglyId = "YOUR_BUGLY_APP_ID";

    public static final boolean SHOW_BN_INFO = true;
}
