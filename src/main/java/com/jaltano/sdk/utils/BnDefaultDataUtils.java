/*
 * Turns a missing init answer into a fresh InitEntity marked as a failed request, so callers never
 * receive null.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.entity.InitEntity;

/**
 * Default init data when /api/init failed.
 */
public class BnDefaultDataUtils {

    public static InitEntity judgeInitEntity(InitEntity result) {
        if (result != null) {
            return result;
        }
        InitEntity entity = new InitEntity();
        entity.isRequestFail = true;
        return entity;
    }
}
