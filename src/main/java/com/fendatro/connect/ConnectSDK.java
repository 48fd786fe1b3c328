package com.fendatro.connect;

import android.os.Handler;

import com.fendatro.SDK;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.worker.QueryWorker;

/**
 * Holds the SDK's init state and its one order worker.
 */
public class ConnectSDK {
    private static final ConnectSDK instance = new ConnectSDK();
    private volatile boolean sdkInited;
    private QueryWorker queryWorker;

    public static ConnectSDK getInstance() {
        return instance;
    }

    public boolean isSDKInited() {
        return sdkInited;
    }

    public synchronized QueryWorker getQueryWorker() {
        if (queryWorker == null) {
            queryWorker = new QueryWorker("fendatro_query_worker");
            queryWorker.start();
        }
        return queryWorker;
    }

    /**
     * After init: the worker starts, then re-checks a stored pay-fail order and re-sends a stored
     * failed media report (posted to the worker so that its handler is ready).
     */
    public void onInited() {
        sdkInited = true;
        final QueryWorker worker = getQueryWorker();
        new Handler(worker.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(SDK.getInstance().getApplication());
                if (order != null) {
                    worker.checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), QueryWorker.REPORT_INTERVAL);
                }
                worker.queryFailReportOrderInfo();
            }
        });
    }
}
