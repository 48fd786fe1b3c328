/*
 * Stores a pay report that a media channel could not send as an order row, so it can be sent again
 * later. ConnectSDK asks the worker to resend such rows after init.
 */
package com.fendatro.logreport;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.JsonUtils;

/**
 * Keeps the pay reports that could not be sent (is_media_report 1) until they are.
 */
public class LogReportOrderUtils {
    private static final LogReportOrderUtils instance = new LogReportOrderUtils();

    public static LogReportOrderUtils getInstance() {
        return instance;
    }

    public void addMediaReportOrderInfoToDBForFail(PayParams payParams) {
        if (payParams == null) {
            return;
        }
        // Saved as type media_report with flag 1, which keeps it apart from the pay row (flag 0)
        // that API.pay stores under the same order id.
        Order order = new Order();
        order.setOrderId(payParams.getOrderID());
        order.setPayParams(JsonUtils.toJson(payParams));
        order.setType("media_report");
        order.setIsMediaReport(1);
        OrderDbUtils.getDefault().saveOrderInfo(SDK.getInstance().getApplication(), order);
    }

    public void removeMediaReportOrderInfoToDB(String orderId) {
        // Deletes by order id using flag 1, the same flag the save uses.
        OrderDbUtils.getDefault().delOrderInfo(SDK.getInstance().getApplication(), orderId, 1);
    }
}
