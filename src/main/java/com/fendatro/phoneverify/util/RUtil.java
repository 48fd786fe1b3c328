/*
 * Looks up a resource id by type and name in the app's own package, through getIdentifier; Android
 * returns 0 when no such resource exists.
 */
package com.fendatro.phoneverify.util;

import android.content.Context;

public class RUtil {

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
