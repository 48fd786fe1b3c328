/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk), written for this project
 * from the way PhoneApiImpl calls it. It is not the vendor library.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

/**
 * Brackets the work done after the login button is pressed: onLoginClickStart comes first and
 * onLoginClickComplete comes after, both before the token reaches the TokenListener.
 */
public interface LoginClickListener {

    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}
