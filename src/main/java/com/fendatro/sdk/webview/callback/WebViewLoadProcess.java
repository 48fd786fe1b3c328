/*
 * A one-method listener interface; implementers receive onLoadFinish with no arguments.
 */
package com.fendatro.sdk.webview.callback;

public interface WebViewLoadProcess {

    void onLoadFinish();
}
