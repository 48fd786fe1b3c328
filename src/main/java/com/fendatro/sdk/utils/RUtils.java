/*
 * Finds resource ids by type and name in the app's package, with 0 when no such resource exists,
 * and converts dp to pixels.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.SDK;

/**
 * Looks resources up by name.
 */
public class RUtils {

    public static int addRInfo(String type, String name) {
        return addRInfo(SDK.getInstance().getApplication(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; e.g. 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
