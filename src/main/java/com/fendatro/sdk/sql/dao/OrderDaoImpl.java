/*
 * Reads and writes rows of the order table through the shared helper, asking it for a database on
 * every call. add and update write all four data columns. delete and queryFirst select rows by
 * order id and/or the report flag. query lists every row, and replace empties the table and
 * inserts one row inside a transaction.
 */
package com.fendatro.sdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendatro.sdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;


public class OrderDaoImpl implements OrderDao {

    /**
     * Filled from the process-wide singleton, so every DAO instance works on the same database
     * file.
     */
    MyDatabaseHelper myDatabaseHelper;

    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }

    @Override
    public void add(Order order) {
        SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT, order.getIsMediaReport());
        // Nothing stops duplicates: adding the same order id twice stores two rows with different
        // autoincrement ids.
        sqLiteDatabase.insert(MyDatabaseHelper.TABLE_FENDATRO, null, values);
        values.clear();
    }


    @Override
    public void delete(String orderId,int isMediaReport) {
        SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getWritableDatabase();
        // isMediaReport is bound as text, so 1 becomes "1"; a row is removed only when both its
        // order id and its flag match.
        sqLiteDatabase.delete(MyDatabaseHelper.TABLE_FENDATRO, MyDatabaseHelper.ORDER_ID + "=? and "+MyDatabaseHelper.ORDER_IS_MEDIA_REPORT+"=?",
                new String[]{
                        orderId,isMediaReport+""
        });
    }


    @Override
    public void update(Order order) {
        SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT, order.getIsMediaReport());

        // Every row with this order id is overwritten, whatever its flag; the autoincrement id
        // column is not in values and stays unchanged.
        sqLiteDatabase.update(MyDatabaseHelper.TABLE_FENDATRO, values, MyDatabaseHelper.ORDER_ID + "=?", new String[]{order.getOrderId()+""});
        values.clear();


    }


    @Override
    public List<Order> query() {
        SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getReadableDatabase();
        // With null columns and a null selection, this returns every column of every row.
        Cursor cursor = sqLiteDatabase.query(MyDatabaseHelper.TABLE_FENDATRO, null, null, null, null, null,
                null);
        List<Order> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                Order order = new Order();
                // Only id, order id and pay params are copied, so type and the report flag keep
                // whatever values a new Order starts with.
                order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.FENDATRO_ID)));
                order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
                order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
                list.add(order);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * sql is a selection with ? placeholders, filled in order from sqlString. The method returns
     * the first matching row with all five columns copied, or null when nothing matches, and
     * closes the cursor on both paths.
     */
    public Order queryFirst(String sql,String[] sqlString) {
        SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(MyDatabaseHelper.TABLE_FENDATRO, null, sql, sqlString, null, null,
                null);
        if (cursor != null&&cursor.moveToFirst()) {
            Order order = new Order();
            order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.FENDATRO_ID)));
            order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
            order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
            order.setType(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
            order.setIsMediaReport(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT)));
            cursor.close();
            return order;
        }
        cursor.close();
        return null;
    }
    @Override
    public void replace(Order order) {
        SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            // A null where clause deletes every row, so after a successful commit the table holds
            // only the row inserted below.
            sqLiteDatabase.delete(MyDatabaseHelper.TABLE_FENDATRO, null, null);
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
            // Only order id and pay params are written here; type and is_media_report are left to
            // the column defaults.
            sqLiteDatabase.insert(MyDatabaseHelper.TABLE_FENDATRO, null, values);
            sqLiteDatabase.setTransactionSuccessful();
        values.clear();
        } catch (Exception e) {
        // Any exception skips setTransactionSuccessful, so endTransaction rolls back and the
        // earlier delete is undone; the caller gets no error.
        e.printStackTrace();
        } finally {
        sqLiteDatabase.endTransaction();
        }
    }
}
