/* Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk); not the vendor library. */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

/** Kept in the theme config but never called: the stand-in shows no auth page. */
public interface CheckBoxListener {

    void onLoginClick(Context context, JSONObject jsonObject);
}
