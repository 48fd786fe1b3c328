/*
 * Reads device and package facts: a per-install id kept in the SDK preferences, the app's version
 * name, and typed values from the application's manifest meta-data. Each meta-data getter goes
 * through getMateData, which returns null when the package or the meta-data bundle is missing.
 * Callers therefore get null, 0 or false instead of an exception.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class CommonUtils {

    /** A device id made once and kept in the preferences. */
    public static String getDeviceParams(Context context) {
        // SPUtils.getString returns an empty string for a missing key, which isEmpty treats like
        // null, so the first call creates and stores the id.
        String uuid = SPUtils.getString(context, "device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // Saved with apply; the write reaches disk later, but reads in the same process see
            // the new value at once.
            SPUtils.put(context, "device_uuid", uuid);
        }
        return uuid;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string, not null, when the package cannot be found.
            return "";
        }
    }

    public static String getAgentId(Context context) {
        return getStringFromMateData(context, "FENDATRO_AGENTID");
    }

    public static String getSiteId(Context context) {
        return getStringFromMateData(context, "FENDATRO_SITEID");
    }

    public static int getIntFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        // Only an Integer counts; a value the manifest stores as a string or float gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** The value as text, numbers included; null when it is missing. */
    public static String getStringFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        // String.valueOf turns other types into text; e.g. an Integer 1001 gives "1001" and a
        // Boolean true gives "true".
        return value == null ? null : String.valueOf(value);
    }

    private static Object getMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
