/*
 * Reads and writes one private preferences file for the SDK. Booleans are stored as booleans and
 * every other value as its String.valueOf text, so a stored number must be read back with
 * getString and parsed.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences.
 */
public class SPUtils {
    private static final String FILE_NAME = "fendatro_sp";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // A null value is not a Boolean and is stored as the text "null", which getString later
        // returns as-is.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        // A missing key gives an empty string rather than null.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
