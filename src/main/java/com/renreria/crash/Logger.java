/*
 * Holds the log tag that ZDCrash and ReportTask pass to android.util.Log.
 */
package com.renreria.crash;

public class Logger {
    public static final String TAG = "ZDCrash";
}
