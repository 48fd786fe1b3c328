/*
 * Stand-in for the ByteDance Hume channel reader (com.bytedance.hume.readapk), written for this
 * project from the way LogReportSDK calls it. It is not the vendor library: rather than reading a
 * channel written into the APK file, it reads the application's meta-data "HUME_CHANNEL".
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class HumeSDK {

    private static final String META_CHANNEL = "HUME_CHANNEL";

    private HumeSDK() {
    }

    /** The channel this app package was built for, or "" when none is set. */
    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number.
    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get(META_CHANNEL);
            // A numeric value in the manifest arrives as an Integer, so any type is turned to text.
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
