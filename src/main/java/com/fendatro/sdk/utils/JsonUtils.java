/*
 * Converts between objects and JSON with one shared Gson instance; fromJson prints the stack trace
 * and returns null for bad text or a type mismatch instead of throwing.
 */
package com.fendatro.sdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** Null when the text does not parse. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
