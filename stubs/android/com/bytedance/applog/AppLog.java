/*
 * Stand-in for the ByteDance (Toutiao) AppLog analytics SDK (com.bytedance.applog), written for
 * this project from the way LogReportSDK calls it. It is not the vendor library and sends nothing
 * anywhere: it keeps its configuration and records the reported game events in memory.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the config given to init (null until then) and whether the app is in the foreground
 * (between onResume and onPause).
 */
public class AppLog {

    static final String TAG = "AppLog";

    private static volatile InitConfig config;
    private static volatile boolean resumed;

    private AppLog() {
    }

    /** Marks AppLog as inited with initConfig; a later call replaces the earlier config. */
    public static void init(Context context, InitConfig initConfig) {
        if (initConfig == null) {
            throw new IllegalArgumentException("config is required");
        }
        config = initConfig;
        log("init " + initConfig);
    }

    public static void onResume(Context context) {
        resumed = true;
        log("onResume " + (context == null ? "null" : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        resumed = false;
        log("onPause " + (context == null ? "null" : context.getClass().getName()));
    }

    /** The config of the last init, or null before init. */
    static InitConfig getConfig() {
        return config;
    }

    /** Logs through the config's ILogger once inited with one, else through android.util.Log. */
    static void log(String msg) {
        InitConfig current = config;
        ILogger logger = current == null ? null : current.getLogger();
        if (logger != null) {
            logger.log(msg, null);
        } else {
            Log.i(TAG, msg);
        }
    }
}
