/*
 * Connects the game page to native code. Each public method can be called from page JavaScript and
 * moves its work to the main thread through SDK.runOnMainThread before it touches SDK, API or
 * network code. Device and account queries end in an IH5GamejsCallback method that also receives
 * the page's callback name, so the implementer can answer the page. Role data, payment and logout
 * go straight to API with the held activity. The two account queries post to the base URL with a
 * do value of fcm or phone_bind.
 */
package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.BaseResult;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.SystemUtil;

/**
 * The game page's bridge ("h5And"). Answers go back to the page through the callback named by
 * the page.
 */
public class WebJs {
    /**
     * Activity used for the main-thread hop and for every API call.
     */
    private final Activity mActivity;
    /**
     * Receives every query answer; no call checks it for null.
     */
    private final IH5GamejsCallback mCallback;

    public WebJs(Activity activity, IH5GamejsCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread, so each one posts its
     * work through here.
     */
    private void onMain(Runnable runnable) {
        SDK.getInstance().runOnMainThread(mActivity, runnable);
    }

    @JavascriptInterface
    public void getDeviceInfo(final String callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The values are read on the main thread at call time and passed in the order
                // version, brand, model.
                mCallback.onGetDeviceInfo(SystemUtil.getSystemVersion(), SystemUtil.getDeviceBrand(),
                        SystemUtil.getSystemModel(), callback);
            }
        });
    }

    /** Real-name level of the logged-in account: info null when it is not verified. */
    @JavascriptInterface
    public void getIdentityLevel(final String name, final String callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getInstance().postBASE_URL().addDo("fcm").build()
                        .execute(new Callback<FcmData>(FcmData.class) {
                            @Override
                            protected void onNext(FcmData fcmData) {
                                // A success whose info is null reaches the callback as null, the
                                // same value an error gives, so an error and an unverified account
                                // look the same to the callback.
                                mCallback.onAuthenticationVerify(name, callback, fcmData.getInfo());
                            }

                            @Override
                            protected void onError(int ret, String msg, String netData) {
                                mCallback.onAuthenticationVerify(name, callback, null);
                            }
                        });
            }
        });
    }

    /** Whether the logged-in account has a phone bound. */
    @JavascriptInterface
    public void getPhoneVerify(final String name, final String callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getInstance().postBASE_URL().addDo("phone_bind").build()
                        .execute(new Callback<BaseResult>(BaseResult.class) {
                            @Override
                            protected void onNext(BaseResult result) {
                                // Any successful response counts as bound; the body is not
                                // inspected.
                                mCallback.onPhoneVerify(name, callback, true);
                            }

                            @Override
                            protected void onError(int ret, String msg, String netData) {
                                // Any failure, including a network error, is reported as not
                                // bound.
                                mCallback.onPhoneVerify(name, callback, false);
                            }
                        });
            }
        });
    }

    /** Role data as UserExtraData JSON. */
    @JavascriptInterface
    public void submitRoleData(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Only a non-null parse result is submitted; otherwise the call does nothing.
                UserExtraData data = JsonUtils.fromJson(json, UserExtraData.class);
                if (data != null) {
                    API.getInstance().submitExtendData(mActivity, data);
                }
            }
        });
    }

    /** Pay JSON: PayParams fields plus paymentChannel. */
    @JavascriptInterface
    public void pay(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The raw JSON string is passed on without being parsed.
                API.getInstance().pay(mActivity, json);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        onMain(new Runnable() {
            @Override
            public void run() {
                API.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * In each method, the String argument that follows name (or the last one for device info) is
     * the callback name the page supplied.
     */
    public interface IH5GamejsCallback {

        void onAuthenticationVerify(String name, String getIdentityLevel, FcmData.FcmDataInfo info);

        void onPhoneVerify(String phoneverify, String phoneverifysuccess, boolean phoneVerified);

        void onGetDeviceInfo(String systemversion, String devicebrand, String model, String callback);
    }
}
