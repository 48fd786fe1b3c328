/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk), written for this project
 * from the way PhoneApiImpl calls it. It is not the vendor library.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

/**
 * Told when the login button is pressed while the privacy checkbox is not ticked. This stand-in
 * shows no auth page, so it keeps the listener in the theme config but never calls it.
 */
public interface CheckBoxListener {

    void onLoginClick(Context context, JSONObject jsonObject);
}
