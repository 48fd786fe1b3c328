package com.x5.x5webview;

import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * An X5 WebResourceResponse made from an android.webkit.WebResourceResponse, so a response built
 * for the system WebView can be returned to the X5 WebView.
 */
public class WebResourceResponseAdapter extends WebResourceResponse {

    /**
     * Copies mime type, encoding, headers and data. The status code and reason are copied only
     * when a reason phrase is set; otherwise the X5 default status is kept.
     */
    private WebResourceResponseAdapter(android.webkit.WebResourceResponse response) {
        super(response.getMimeType(), response.getEncoding(), response.getData());
        if (!TextUtils.isEmpty(response.getReasonPhrase())) {
            setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
        }
        if (response.getResponseHeaders() != null) {
            setResponseHeaders(response.getResponseHeaders());
        }
    }

    /** Converts response; null gives null, so the X5 WebView loads the resource itself. */
    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponseAdapter(response);
    }
}
