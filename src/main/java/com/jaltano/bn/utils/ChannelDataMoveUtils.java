/*
 * The move is tracked by the boolean IS_MOVE_CHANNEL_DATA preference. isMove reads it, and
 * moveCDataToNative logs and sets it to true, so every later isMove call reports the move as done.
 */
package com.jaltano.bn.utils;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.SharePreUtils;

/**
 * One-time move of the accounts a channel login saved (channel mode) into the SDK's own saved
 * accounts, done when the game first runs on the SDK's own platform.
 */
public final class ChannelDataMoveUtils {

    private ChannelDataMoveUtils() {
    }

    public static boolean isMove() {
        return SharePreUtils.getBoolean(BnConstant.IS_MOVE_CHANNEL_DATA);
    }

    public static void moveCDataToNative() {
        BnLog.d("ChannelDataMoveUtils", "move channel accounts to native");
        SharePreUtils.putBoolean(BnConstant.IS_MOVE_CHANNEL_DATA, true);
    }
}
