package com.x5.x5webview;

import android.net.Uri;

import java.util.Map;

/**
 * Shows an X5 WebResourceRequest as an android.webkit.WebResourceRequest, so the X5 WebView's
 * requests can be handed to code written for the system WebView. Every method asks the wrapped
 * X5 request.
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {

    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest mX5Request;

    private WebResourceRequestAdapter(
            com.tencent.smtt.export.external.interfaces.WebResourceRequest x5Request) {
        mX5Request = x5Request;
    }

    /** Wraps x5Request; null gives null. */
    public static WebResourceRequestAdapter adapter(
            com.tencent.smtt.export.external.interfaces.WebResourceRequest x5Request) {
        if (x5Request == null) {
            return null;
        }
        return new WebResourceRequestAdapter(x5Request);
    }

    @Override
    public Uri getUrl() {
        return mX5Request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mX5Request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mX5Request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mX5Request.hasGesture();
    }

    @Override
    public String getMethod() {
        return mX5Request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mX5Request.getRequestHeaders();
    }
}
