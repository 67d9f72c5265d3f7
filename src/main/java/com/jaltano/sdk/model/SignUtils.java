/*
 * Passes the parameter map straight to BaseSignModel.getSign and returns that signature unchanged.
 */
package com.jaltano.sdk.model;

import java.util.HashMap;

/**
 * Request signing for callers outside the models.
 */
public class SignUtils {

    public static String getSign(HashMap<String, Object> params) {
        return BaseSignModel.getSign(params);
    }
}
