/*
 * Exposes the preferences wrapper under a second package; since constructors are not inherited,
 * only the two-argument form is available here.
 */
package com.jaltano.sdk.utils_sdk.data;

/**
 * The older package name of com.jaltano.sdk.utils.SharePreDataUtils, kept for the fx path.
 */
public class SharePreDataUtils extends com.jaltano.sdk.utils.SharePreDataUtils {

    public SharePreDataUtils(String name, String prefix) {
        super(name, prefix);
    }
}
