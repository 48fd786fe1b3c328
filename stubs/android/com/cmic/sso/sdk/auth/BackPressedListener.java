/* Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk); not the vendor library. */
package com.cmic.sso.sdk.auth;

/** Kept in the theme config but never called: the stand-in shows no auth page. */
public interface BackPressedListener {

    void onBackPressed();
}
