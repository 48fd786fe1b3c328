/*
 * Checks paying through the page bridge, the follow-up order checks and the local order store.
 * After pay, payAndClosePage returns the order id, and the server's markPaid decides what later
 * Payquery checks report. waitChecking and nextCheck advance through the rounds of checks. The
 * last test uses OrderDaoImpl and OrderDbUtils directly, with no app started.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.dao.OrderDaoImpl;
import com.fendatro.sdk.sql.utils.OrderDbUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/**
 * Pay from the page's bridge, the order checks of QueryWorker and the order store.
 */
public class PayTest extends AppTest {
    @Test
    public void paidOrderReachesOnPayResult10AndLeavesNoRow() {
        loggedIn("payer01");
        String orderId = payAndClosePage();
        // The first check must see the order still unpaid; only then is it marked paid, so the
        // second check is the one that succeeds.
        waitFor("first check", () -> server.requests("/pay", "Payquery").size() == 1);
        server.markPaid(orderId);
        waitChecking("pay success", () -> logged("pay success"));
        assertEquals("支付成功", toast());
        assertTrue(orders().isEmpty());
        // The check request identifies the order by the id that pay returned, sent as oi.
        assertEquals(orderId, server.requests("/pay", "Payquery").get(1).get("oi"));
    }

    @Test
    public void unpaidOrderIsCheckedFiveTimesThenDeleted() {
        loggedIn("payer02");
        payAndClosePage();
        waitChecking("order deleted", () -> orders().isEmpty());
        // Two more rounds after the deletion must add no checks, so the count stays at five.
        nextCheck();
        nextCheck();
        idle();
        assertEquals(5, server.requests("/pay", "Payquery").size());
        assertTrue(!logged("pay success"));
    }

    @Test
    public void failedOrderRequestEndsInPayFail() {
        loggedIn("payer03");
        // The order request fails with 500, so pay ends in pay fail and no order row is kept.
        server.failNext("/pay", 500);
        h5().pay(PAY);
        waitFor("pay fail", () -> logged("pay fail"));
        assertTrue(orders().isEmpty());
    }

    @Test
    public void storedOrderIsCheckedAtTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        Order order = new Order();
        order.setOrderId("FD-OLD-1");
        order.setPayParams("{\"orderID\":\"FD-OLD-1\",\"price\":6,\"paymentChannel\":\"alipay\"}");
        // The row is saved before start(), so the start-up check must find it in the store and
        // query its id.
        OrderDbUtils.getDefault().saveOrderInfo(app, order);
        start();
        waitChecking("check of the stored order", () -> server.requests("/pay", "Payquery").size() == 1);
        assertEquals("FD-OLD-1", server.requests("/pay", "Payquery").get(0).get("oi"));
    }

    @Test
    public void orderStoreKeepsItsRules() {
        Context app = RuntimeEnvironment.getApplication();
        OrderDaoImpl dao = new OrderDaoImpl(app);
        assertTrue(dao.query().isEmpty());
        Order pay = new Order();
        pay.setOrderId("A");
        pay.setPayParams("{}");
        // Both rows use order id A: the pay row keeps the default isMediaReport 0, and the report
        // row has 1.
        dao.add(pay);
        Order report = new Order();
        report.setOrderId("A");
        report.setIsMediaReport(1);
        dao.add(report);

        assertEquals(1, OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(app).getIsMediaReport());
        assertEquals(0, OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(app).getIsMediaReport());
        // Deleting by id and flag 1 removes only the report row, so one row is left.
        dao.delete("A", 1);
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(app));
        assertEquals(1, dao.query().size());

        dao.add(report);
        // After re-adding the report there are two rows for A again; replace(pay) leaves one.
        dao.replace(pay);
        assertEquals(1, dao.query().size());
        // No row exists for B, so the lookup returns null.
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(app, "B", 0));
    }
}
