/*
 * Opens the SQLite file bn_media_order.db at version 1 and, on first creation, makes the single
 * table whose name comes from MediaOrderPersonService.
 */
package com.jaltano.sdk.advert.buy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the orders kept for the media (ad attribution) pay report.
 */
public class MediaOrderDBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bn_media_order.db";
    private static final int DB_VERSION = 1;

    public MediaOrderDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file is first created; IF NOT EXISTS keeps a repeated run
        // harmless, and _id numbers the rows by itself.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MediaOrderPersonService.TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number INTEGER, user_id TEXT, bn_order_id TEXT,"
                + " order_info TEXT, media_type TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
