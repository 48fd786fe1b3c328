/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk), written for this project
 * from the way PhoneApiImpl calls it. It is not the vendor library.
 */
package com.cmic.sso.sdk.auth;

/**
 * Told when the user presses back on the auth page. This stand-in shows no auth page, so it keeps
 * the listener in the theme config but never calls it.
 */
public interface BackPressedListener {

    void onBackPressed();
}
