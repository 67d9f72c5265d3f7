/*
 * Stores saved login accounts in a single SQLite table created by DbHelper and opened lazily
 * through db() with an application context. Writes go through values(), which copies only
 * non-empty fields and always stamps the current time. As a result updates merge into existing
 * rows, and every query, ordered by time descending, puts the most recently written account first.
 * Only updateDBdata and getCount catch errors; the other calls let database exceptions reach the
 * caller.
 */
package com.jaltano.bn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.ArrayList;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * The accounts saved on this device (SQLite). Every write stamps the row's time, so the latest
 * row is the account used last.
 */
public final class UserInfoService {

    private static final String TABLE = "user_info";
    /**
     * Created once under the class lock in db() and shared by every call.
     */
    private static DbHelper helper;

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "bn_user_info.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is an autoincrement key and time is an INTEGER holding milliseconds; username and
            // phone have no unique constraint.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + BnConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + BnConstant.SQL_USERNAME + " TEXT, " + BnConstant.SQL_PASSWORD + " TEXT, " + BnConstant.SQL_MD5PASSWORD + " TEXT, "
                    + BnConstant.SQL_PHONE + " TEXT, " + BnConstant.SQL_AREA_CODE + " TEXT, " + BnConstant.SQL_TYPE + " TEXT, "
                    + BnConstant.SQL_TOKEN + " TEXT, " + BnConstant.SQL_TIME + " INTEGER, " + BnConstant.SQL_STATUS + " TEXT, "
                    + "user_id TEXT, authorize_code TEXT, openid TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    /**
     * Synchronized so that two threads cannot create two helpers; ProxyApplication.context is the
     * fallback when init has not stored a context.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = BnSdkStateManager.getInstance().initContext != null
                    ? BnSdkStateManager.getInstance().initContext : ProxyApplication.context;
            // The application context keeps the helper from holding on to an Activity.
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Creates the table when it is not there yet.
     */
    public static void updateDBdata() {
        try {
            // Opening the writable database runs onCreate on first use, which creates the table.
            db();
        } catch (Throwable e) {
            BnLog.catchLog("UserInfoService", "open database error", e);
        }
    }

    /**
     * The account used last, or null when none is saved.
     */
    public static SqlDataEntity getLastData() {
        // Time descending with limit "1" yields only the latest row; an empty table gives null.
        List<SqlDataEntity> list = query(null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All saved accounts, the one used last first.
     */
    public static List<SqlDataEntity> getAll() {
        return query(null, null, null);
    }

    public static int getCount() {
        try {
            Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
            try {
                // COUNT always returns one row; when the cursor is empty or the query fails, the
                // count is 0.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (Throwable e) {
            BnLog.catchLog("UserInfoService", "count error", e);
            return 0;
        }
    }

    public static void insertAll(SqlDataEntity entity) {
        // Always adds a new row; inserting an account that is already saved leaves two rows for
        // it.
        db().insert(TABLE, null, values(entity));
    }

    public static boolean isHaveUser(String username) {
        // A null or empty name answers false without querying, and the query stops at the first
        // match.
        return !TextUtils.isEmpty(username) && !query(BnConstant.SQL_USERNAME + "=?", new String[]{username}, "1").isEmpty();
    }

    public static boolean isHavePhone(String phone) {
        return !TextUtils.isEmpty(phone) && !query(BnConstant.SQL_PHONE + "=?", new String[]{phone}, "1").isEmpty();
    }

    public static void updateFromUsername(SqlDataEntity entity) {
        // Updates every row with this username; fields the entity leaves empty keep their stored
        // values, while the time is refreshed so the row becomes the latest.
        db().update(TABLE, values(entity), BnConstant.SQL_USERNAME + "=?", new String[]{entity.username});
    }

    public static void updateFromPhone(SqlDataEntity entity) {
        // Same merge-and-restamp behaviour, matched by phone instead of username.
        db().update(TABLE, values(entity), BnConstant.SQL_PHONE + "=?", new String[]{entity.phone});
    }

    /**
     * Keeps only the latest phone account (type "1") with this phone number.
     */
    public static void filterDataFromPhone(String phone) {
        // Deletes every type '1' row with this phone except the one with the newest time, and rows
        // of other types are untouched; for example, rows stamped 100, 200 and 300 leave only 300.
        // The phone fills both placeholders.
        db().delete(TABLE, BnConstant.SQL_PHONE + "=? AND " + BnConstant.SQL_TYPE + "='1' AND " + BnConstant.ID + " NOT IN (SELECT "
                        + BnConstant.ID + " FROM " + TABLE + " WHERE " + BnConstant.SQL_PHONE + "=? AND " + BnConstant.SQL_TYPE
                        + "='1' ORDER BY " + BnConstant.SQL_TIME + " DESC LIMIT 1)",
                new String[]{phone, phone});
    }

    /**
     * The entity's non-empty fields and the current time; empty fields leave the stored value.
     */
    private static ContentValues values(SqlDataEntity entity) {
        ContentValues values = new ContentValues();
        put(values, BnConstant.SQL_USERNAME, entity.username);
        put(values, BnConstant.SQL_PASSWORD, entity.password);
        put(values, BnConstant.SQL_MD5PASSWORD, entity.md5password);
        put(values, BnConstant.SQL_PHONE, entity.phone);
        put(values, BnConstant.SQL_AREA_CODE, entity.areaCode);
        put(values, BnConstant.SQL_TYPE, entity.type);
        put(values, BnConstant.SQL_TOKEN, entity.token);
        put(values, "user_id", entity.user_id);
        put(values, "authorize_code", entity.authorize_code);
        put(values, "openid", entity.openid);
        // The time is set even when every other field is empty, so such an update still moves the
        // row to the front.
        values.put(BnConstant.SQL_TIME, System.currentTimeMillis());
        return values;
    }

    private static void put(ContentValues values, String key, String value) {
        // An empty string is treated like null, so a column can never be cleared through this
        // class.
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }

    private static List<SqlDataEntity> query(String selection, String[] args, String limit) {
        List<SqlDataEntity> list = new ArrayList<>();
        // Null columns select all columns, and a null limit returns every matching row.
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, BnConstant.SQL_TIME + " DESC", limit);
        try {
            while (cursor.moveToNext()) {
                SqlDataEntity entity = new SqlDataEntity();
                // Every column, the time included, is read back as a string.
                entity.id = cursor.getString(cursor.getColumnIndex(BnConstant.ID));
                entity.username = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_USERNAME));
                entity.password = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_PASSWORD));
                entity.md5password = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_MD5PASSWORD));
                entity.phone = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_PHONE));
                entity.areaCode = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_AREA_CODE));
                entity.type = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_TYPE));
                entity.token = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_TOKEN));
                entity.time = cursor.getString(cursor.getColumnIndex(BnConstant.SQL_TIME));
                entity.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                entity.authorize_code = cursor.getString(cursor.getColumnIndex("authorize_code"));
                entity.openid = cursor.getString(cursor.getColumnIndex("openid"));
                list.add(entity);
            }
        } finally {
            // Closed in finally so a failing read does not leak the cursor.
            cursor.close();
        }
        return list;
    }
}
