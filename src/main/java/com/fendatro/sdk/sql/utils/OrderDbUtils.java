/*
 * Wraps OrderDaoImpl for callers. Each method builds a new DAO from the given context, which
 * reuses the one shared helper, and runs a single operation; save and delete also log the order
 * id. The lookup methods select rows by the report flag and return null when nothing matches or
 * the query throws.
 */
package com.fendatro.sdk.sql.utils;

import android.content.Context;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.dao.OrderDaoImpl;

import java.util.List;


public class OrderDbUtils {

    /**
     * Declared volatile so the double-checked lock in getDefault only publishes a fully built
     * instance to other threads.
     */
    volatile static OrderDbUtils defaultInstance;

    public static OrderDbUtils getDefault() {
        if (defaultInstance == null) {
            synchronized(OrderDbUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OrderDbUtils();
                }
            }
        }
        return defaultInstance;
    }



    public void saveOrderInfo(Context context, Order orderInfo){
            OrderDaoImpl orderDao=new OrderDaoImpl(context);
             orderDao.add(orderInfo);
            Log.e("OrderDbUtils---保存订单:"+orderInfo.getOrderId());
    }

    public void delOrderInfo(Context context,String orderId) {
        // The two-argument form removes only rows whose report flag is 0.
        delOrderInfo(context,orderId,0);
    }
    public void delOrderInfo(Context context,String orderId,int isMediaReport) {
        OrderDaoImpl orderDao=new OrderDaoImpl(context);
        orderDao.delete(orderId, isMediaReport);
        Log.e("OrderDbUtils---删除订单:"+orderId);
    }

    public List<Order> queryOrderInfo(Context context){
       OrderDaoImpl orderDao=new OrderDaoImpl(context);
         return orderDao.query();
    }

    public Order queryFirstOrderInfoByOrderId(Context context,String orderId,int isMediaReport){
        try{
            OrderDaoImpl orderDao=new OrderDaoImpl(context);
            // For example, ("A1", 1) matches rows where order_id = 'A1' and is_media_report = 1,
            // and the first such row is returned.
            return orderDao.queryFirst(MyDatabaseHelper.ORDER_ID +"=? and "+MyDatabaseHelper.ORDER_IS_MEDIA_REPORT+"=?",
                    new String[]{orderId,isMediaReport+""});
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }
    public Order queryFirstOrderInfoByPayFail(Context context){
        try{
            OrderDaoImpl orderDao=new OrderDaoImpl(context);
            // Returns the first row with flag 0, which this method treats as a payment failure.
            return orderDao.queryFirst(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT+"=?",
                    new String[]{"0"});
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    public Order queryFirstOrderInfoByReportFail(Context context){
        try{
            OrderDaoImpl orderDao=new OrderDaoImpl(context);
            // Returns the first row with flag 1, which this method treats as a report failure.
            return orderDao.queryFirst(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT+"=?",
                    new String[]{"1"});
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }
}
