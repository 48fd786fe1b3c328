/*
 * Wraps one shared Gson instance. fromJson returns null for empty input or any parse error instead
 * of throwing, and it returns Object, so callers cast the result.
 */
package com.renreria.crash.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Class<?> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        // A null object comes out as the text "null".
        return GSON.toJson(object);
    }
}
