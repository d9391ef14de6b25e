/*
 * SQLiteOpenHelper for a local account database at version 1, with one table keyed by uid.
 */
package com.velleto.utils.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本机登录过的账号表。
 */
public class SqAccountUtils extends SQLiteOpenHelper {

    public SqAccountUtils(Context context) {
        super(context.getApplicationContext(), "cz_account.db", null, 1);
        // Opening and immediately closing a writable database forces onCreate to run inside the
        // constructor, so the table exists before any later query.
        getWritableDatabase().close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (uid TEXT PRIMARY KEY, user_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
