/* Stand-in for the ByteDance AppLog SDK (com.bytedance.applog); not the vendor library. */
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each event is logged and added to {@link #events}: "event", then the arguments by name. */
public class GameReportHelper {

    /** Every event so far, oldest first. Synchronized; lock it while iterating. */
    public static final List<Map<String, Object>> events =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private GameReportHelper() {
    }

    public static void onEventCheckOut(String name, String type, String id, int number,
            boolean flag, String label, String currency, boolean success, int amount) {
        add("check_out", "contentName", name, "contentType", type, "contentId", id,
                "contentNumber", number, "flag", flag, "label", label, "currency", currency,
                "isSuccess", success, "currencyAmount", amount);
    }

    public static void onEventPurchase(String name, String type, String id, int number,
            String channel, String currency, boolean success, int amount) {
        add("purchase", "contentName", name, "contentType", type, "contentId", id,
                "contentNumber", number, "paymentChannel", channel, "currency", currency,
                "isSuccess", success, "currencyAmount", amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        add("register", "method", method, "isSuccess", isSuccess);
    }

    private static void add(String event, Object... pairs) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("event", event);
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        events.add(record);
        AppLog.log("event " + record);
    }
}
