/*
 * Holds the SDK's base server addresses as public, non-final static strings; BnConstant appends
 * paths to them and reads them only once, when it initializes.
 */
package com.jaltano.sdk.entity;

public class BnBaseEntity {

    public static String SDK_DOMAIN_NAME = "https://m-sdk.example";
    public static String SDK_KICK_DOMAIN_NAME = "https://heartbeat-sdk.example";
    public static String SDK_DOMAIN_NAME_SPARE = "https://m-sdk.example";
    public static String SDK_TJ_DOMAIN_NAME = "https://tj-sdk.example";
    public static String SDK_RN_DOMAIN_NAME = "https://act-sdk.example";
}
