/*
 * Offers MD5 under this package by delegating to HashUtils.md5, which returns "" on failure.
 */
package prj.iyinghun.platform.sdk.common;

import com.jaltano.sdk.utils.HashUtils;

/**
 * Hashes of the fx SDK type.
 */
public class Cryptography {

    /**
     * Lowercase hex MD5, the same as the SDK's HashUtils.md5.
     */
    public static String md5(String text) {
        return HashUtils.md5(text);
    }
}
