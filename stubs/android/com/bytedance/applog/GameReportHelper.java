/*
 * Stand-in for the ByteDance (Toutiao) AppLog analytics SDK (com.bytedance.applog), written for
 * this project from the way LogReportSDK calls it. It is not the vendor library and sends nothing
 * anywhere: it keeps its configuration and records the reported game events in memory.
 */
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records game events. Each call appends one record to {@link #events}: "event" holds the event
 * name, followed by the arguments in call order. The record is then logged (see AppLog).
 */
public class GameReportHelper {

    /** Every event reported so far, oldest first. Synchronized; lock it while iterating. */
    public static final List<Map<String, Object>> events =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private GameReportHelper() {
    }

    /**
     * An order was placed. flag and label are recorded as given; LogReportSDK passes true and the
     * product name.
     */
    public static void onEventCheckOut(String contentName, String contentType, String contentId,
            int contentNumber, boolean flag, String label, String currency, boolean isSuccess,
            int currencyAmount) {
        Map<String, Object> record = newRecord("check_out");
        record.put("contentName", contentName);
        record.put("contentType", contentType);
        record.put("contentId", contentId);
        record.put("contentNumber", contentNumber);
        record.put("flag", flag);
        record.put("label", label);
        record.put("currency", currency);
        record.put("isSuccess", isSuccess);
        record.put("currencyAmount", currencyAmount);
        add(record);
    }

    /** A payment finished (isSuccess says whether it went through). */
    public static void onEventPurchase(String contentName, String contentType, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean isSuccess,
            int currencyAmount) {
        Map<String, Object> record = newRecord("purchase");
        record.put("contentName", contentName);
        record.put("contentType", contentType);
        record.put("contentId", contentId);
        record.put("contentNumber", contentNumber);
        record.put("paymentChannel", paymentChannel);
        record.put("currency", currency);
        record.put("isSuccess", isSuccess);
        record.put("currencyAmount", currencyAmount);
        add(record);
    }

    /** A registration by the given method succeeded or failed. */
    public static void onEventRegister(String method, boolean isSuccess) {
        Map<String, Object> record = newRecord("register");
        record.put("method", method);
        record.put("isSuccess", isSuccess);
        add(record);
    }

    private static Map<String, Object> newRecord(String event) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("event", event);
        return record;
    }

    private static void add(Map<String, Object> record) {
        events.add(record);
        AppLog.log("event " + record);
    }
}
