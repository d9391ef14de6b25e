/*
 * Stores payment records for later verification. The helper is a static field created by the first
 * constructor call. insertData and deleteData are static and use that shared helper, so an
 * instance must be constructed before inserting.
 */
package com.velleto.utils.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velleto.utils.ConfigUtils;
import com.velleto.utils.http.RequestParams;

/**
 * 待验证的支付记录（订单号、类型、请求参数）。
 */
public class SqLiteDBUtils {

    private static final String TABLE = "pay_verify";
    private static SQLiteOpenHelper helper;

    public SqLiteDBUtils(Context context) {
        // Only the first construction creates the helper, and later contexts are ignored. The
        // helper keeps the application context rather than the caller's.
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "cz_pay.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT, type TEXT, params TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static void insertData(RequestParams params, String type) {
        ContentValues values = new ContentValues();
        values.put("order_id", ConfigUtils.getOrderId());
        values.put("type", type);
        values.put("params", params.getUrlStr());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** 删除待验证记录；数据库还未建立时不做事 */
    public static void deleteData() {
        if (helper == null) {
            return;
        }
        // A null where-clause deletes every row, not only one order's.
        helper.getWritableDatabase().delete(TABLE, null, null);
    }
}
