/* Stand-in for the ByteDance AppLog SDK (com.bytedance.applog); not the vendor library. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/** Sends nothing: keeps the config of the last init and logs each call. */
public class AppLog {

    private static volatile InitConfig config;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        if (initConfig == null) {
            throw new IllegalArgumentException("config is required");
        }
        config = initConfig;
        log("init " + initConfig);
    }

    public static void onResume(Context context) {
        log("onResume " + (context == null ? null : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        log("onPause " + (context == null ? null : context.getClass().getName()));
    }

    /** Through the config's ILogger once inited with one, else android.util.Log. */
    static void log(String msg) {
        InitConfig c = config;
        if (c != null && c.logger != null) {
            c.logger.log(msg, null);
        } else {
            Log.i("AppLog", msg);
        }
    }
}
