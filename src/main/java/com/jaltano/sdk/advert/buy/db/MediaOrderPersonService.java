/*
 * Stores and queries pending media order records in the order_info SQLite table, through
 * MediaOrderDBOpenHelper. Each method opens its own database handle and closes it before
 * returning, so no connection is kept between calls. Write methods catch and log every Throwable,
 * so failures are silent to callers. Queries return each matching row as a JSONObject, newest
 * first by rowid.
 */
package com.jaltano.sdk.advert.buy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaOrderPersonService {

    /**
     * The helper is created once per service instance and supplies a new writable or readable
     * handle on each call.
     */
    private final MediaOrderDBOpenHelper orderDBOpenHelper;

    public static final String TABLE_NAME = "order_info";

    public MediaOrderPersonService(Context context) {
        orderDBOpenHelper = new MediaOrderDBOpenHelper(context);
    }

    /**
     * A failure is logged and the row is simply not written; no result is returned to the caller.
     */
    public void insert(int number, String userId, String bnOrderId, String orderInfo, String mediaType, long time) {
        try {
            SQLiteDatabase db = orderDBOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("number", number);
            values.put("user_id", userId);
            values.put("bn_order_id", bnOrderId);
            values.put("order_info", orderInfo);
            values.put("media_type", mediaType);
            values.put("time", time);
            db.insert(MediaOrderPersonService.TABLE_NAME, null, values);
            db.close();
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

    }

    /**
     * 根据付款单号删除数据
     *
     * @param bnOrderId
     */
    public void delete(String bnOrderId) {
        try {
            SQLiteDatabase db = orderDBOpenHelper.getWritableDatabase();
            // Removes every row with this order id, so duplicate inserts for one order all go
            // together.
            db.delete(TABLE_NAME, "bn_order_id = ?", new String[]{bnOrderId});
            db.close();
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }

    /**
     * 更新满足条件的记录中指定列的值
     */
    public void update(String editColoumName, String editColoumnValue, String whereColoumn, String whereColoumnValue) {
        // Both column names are joined into the SQL text, while only the two values are bound as
        // arguments.
        try {
            SQLiteDatabase db = orderDBOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(editColoumName, editColoumnValue);
            db.update(TABLE_NAME, values, whereColoumn + " = ?", new String[]{whereColoumnValue});
            db.close();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

    }

    public List<JSONObject> getMedaiOrderInfo(String mediaType) {
        // Passes ">=" and 0, so every row of the media type whose number is zero or more is
        // returned.
        return getMedaiOrderInfo(mediaType, ">=", 0);
    }

    /**
     * symbolS is placed between the number column and the bound value; for example "<" with 3
     * gives "number < ?" bound to "3".
     */
    public List<JSONObject> getMedaiOrderInfo(String mediaType, String symbolS, int symbolN) {
        List<JSONObject> list = new ArrayList<>();
        // 以只读的方法打开数据库
        SQLiteDatabase db = orderDBOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // 以 rowid 逆序， 即最新的在最前面
            cursor = db.rawQuery("select * from order_info where media_type = ? AND number " + symbolS + " ? order by rowid desc", new String[]{mediaType, String.valueOf(symbolN)});
            // Every column is read as a string, so number and time appear in the JSON as strings
            // such as "3". A failure part way through returns the rows collected before it.
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                cursor.getString(cursor.getColumnIndex("_id"));
                object.put("number", cursor.getString(cursor.getColumnIndex("number")));
                object.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                object.put("bn_order_id", cursor.getString(cursor.getColumnIndex("bn_order_id")));
                object.put("order_info", cursor.getString(cursor.getColumnIndex("order_info")));
                object.put("media_type", cursor.getString(cursor.getColumnIndex("media_type")));
                object.put("time", cursor.getString(cursor.getColumnIndex("time")));
                list.add(object);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The finally block closes both the cursor and the database on success and on error.
            db.close();
        }
        return list;
    }

    /**
     * Matches the media type and the exact order id, with the newest rows first; this is normally
     * zero or one row unless the same order was inserted more than once.
     */
    public List<JSONObject> getMedaiOrderId(String mediaType, String orderId) {
        List<JSONObject> list = new ArrayList<>();
        // 以只读的方法打开数据库
        SQLiteDatabase db = orderDBOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // 以 rowid 逆序， 即最新的在最前面
            cursor = db.rawQuery("select * from order_info where media_type = ? AND bn_order_id = ? order by rowid desc", new String[]{mediaType, String.valueOf(orderId)});
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                cursor.getString(cursor.getColumnIndex("_id"));
                object.put("number", cursor.getString(cursor.getColumnIndex("number")));
                object.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                object.put("bn_order_id", cursor.getString(cursor.getColumnIndex("bn_order_id")));
                object.put("order_info", cursor.getString(cursor.getColumnIndex("order_info")));
                object.put("media_type", cursor.getString(cursor.getColumnIndex("media_type")));
                object.put("time", cursor.getString(cursor.getColumnIndex("time")));
                list.add(object);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
}
