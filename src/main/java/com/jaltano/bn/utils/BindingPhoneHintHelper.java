/*
 * Stores one date string ("yyyy-MM-dd") per username in the HINT_PHONE_NATIVE preference store.
 * setIsHintAgain writes today's date, and isBindingPhone shows the prompt unless the stored date
 * equals today's. A value written on any earlier day no longer matches, so the prompt returns the
 * next day, and clear removes the entry for good.
 */
package com.jaltano.bn.utils;

import android.text.TextUtils;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.utils.SharePreDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers, per account, the day the player chose "later" on the bind-phone prompt, so the
 * prompt shows at most once a day until a phone is bound.
 */
public final class BindingPhoneHintHelper {

    private BindingPhoneHintHelper() {
    }

    /**
     * A new store wrapper is created on every call, and no state is kept in this class.
     */
    private static SharePreDataUtils store() {
        return new SharePreDataUtils(BnConstant.HINT_PHONE_NATIVE);
    }

    private static String today() {
        // Uses the device's local time zone, so the day changes at local midnight. Locale.US keeps
        // the digits ASCII so stored and computed strings compare equal.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The account has a phone now: forget its "later".
     */
    public static void clear(String username) {
        store().remove(username);
    }

    /**
     * True when the prompt should show, i.e. "later" was not chosen today.
     */
    public static boolean isBindingPhone(String username) {
        // An empty username always yields true, so accounts without a name are prompted every
        // time.
        return TextUtils.isEmpty(username) || !today().equals(store().getString(username));
    }

    /**
     * The player chose "later": ask again on another day.
     */
    public static void setIsHintAgain(String username) {
        if (!TextUtils.isEmpty(username)) {
            store().putString(username, today());
        }
    }
}
