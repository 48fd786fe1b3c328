/* Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk); not the vendor library. */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

/** Start, then complete, both before loginAuth's token answer. */
public interface LoginClickListener {

    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}
