/*
 * Base class giving the request models getSign, which signs a parameter map with SdkInfo.paySign
 * through HashUtils.md5.
 */
package com.jaltano.sdk.model;

import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base of the request models: signs the request parameters.
 */
public class BaseSignModel {

    /**
     * Keys sorted and joined as key=value with no separator (e.g. {b=2, a=1} gives "a=1b=2"), the
     * pay sign of the manifest appended, then MD5. Put "sign" after every other parameter.
     */
    public static String getSign(HashMap<String, Object> params) {
        StringBuilder sortStr = new StringBuilder();
        // TreeSet sorts the keys by String.compareTo, so upper case comes before lower case: "Z"
        // sorts ahead of "a".
        Set<String> keys = new TreeSet<>(params.keySet());
        for (String key : keys) {
            // Values are written through String.valueOf, so a null value becomes the text "null"
            // and a number its decimal form.
            sortStr.append(key).append('=').append(params.get(key));
        }
        return HashUtils.md5(sortStr + SdkManager.getInstance().getSdkInfo().paySign);
    }
}
