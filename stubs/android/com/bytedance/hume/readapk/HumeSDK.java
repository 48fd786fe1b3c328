/* Stand-in for the ByteDance Hume channel SDK (com.bytedance.hume.readapk); not the vendor code. */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class HumeSDK {

    private HumeSDK() {
    }

    /** The application meta-data "HUME_CHANNEL" as text (not read from the APK), or "". */
    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number.
    public static String getChannel(Context context) {
        try {
            Bundle meta = context == null ? null : context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get("HUME_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
