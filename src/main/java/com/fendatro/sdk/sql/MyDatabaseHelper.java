/*
 * Stores order rows in a single SQLite table with an autoincrement key, an order id, pay
 * parameters, a type and an integer report flag. getInstance hands out one shared helper.
 * SQLiteOpenHelper calls onCreate the first time the database is opened, and calls onUpgrade when
 * the stored version is lower than DB_VERSION.
 */
package com.fendatro.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendatro.sdk.log.Log;


public class MyDatabaseHelper extends SQLiteOpenHelper {


    private static final String DB_NAME = "fendatro.db";
    public static final String TABLE_FENDATRO = "fendatro_order_table";
    public static final String FENDATRO_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String ORDER_TYPE = "type";
    public static final String ORDER_IS_MEDIA_REPORT = "is_media_report";
    private static final int DB_VERSION = 1;
    /**
     * The statement is built by concatenating the column constants, so they must stay valid SQL
     * identifiers; it already includes type and is_media_report, so a new database gets them
     * without onUpgrade running.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_FENDATRO + " ( " +
            FENDATRO_ID + " integer primary key autoincrement, " +
            ORDER_ID + " text, " +
            ORDER_PAYPARAMS + " text," +
            ORDER_TYPE + " text," +
            ORDER_IS_MEDIA_REPORT + " integer)";

    private static MyDatabaseHelper sInstance;

    /**
     * Double-checked lock: only the first call builds the helper, and later calls return that same
     * object whatever context they pass.
     */
    public static MyDatabaseHelper
    getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MyDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new MyDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.e("数据表格创建成功");
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.e("更新数据表");
        // The switch is on the target version, so only a move to version 2 adds the two columns,
        // giving existing rows type '' and is_media_report 0.
        switch (newVersion){
            case 2:
                sqLiteDatabase.execSQL("alter table "+TABLE_FENDATRO+" add column "+ORDER_TYPE+" text default ''");
                sqLiteDatabase.execSQL("alter table "+TABLE_FENDATRO+" add column "+ORDER_IS_MEDIA_REPORT+" integer default 0");
                break;
        }
    }
}
