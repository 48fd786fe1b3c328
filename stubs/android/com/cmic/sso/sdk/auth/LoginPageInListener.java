/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk), written for this project
 * from the way PhoneApiImpl calls it. It is not the vendor library.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Told when the auth page has opened. The code is "200087" when the page came up.
 */
public interface LoginPageInListener {

    void onLoginPageInComplete(String resultCode, JSONObject jsonObject);
}
