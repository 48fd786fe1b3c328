/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk), written for this project
 * from the way PhoneApiImpl calls it. It is not the vendor library.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Receives every answer of AuthnHelper, on the main thread. requestCode is the value the caller
 * passed with the request, so one listener can tell its requests apart.
 */
public interface TokenListener {

    void onGetTokenComplete(int requestCode, JSONObject jsonObject);
}
