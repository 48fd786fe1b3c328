/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk), written for this project
 * from the way PhoneApiImpl calls it. It is not the vendor library.
 *
 * There is no carrier network behind this stand-in, so the number of the SIM card is a setting:
 * AuthnHelper.simPhone. While it holds a number, requests succeed with code 103000 and, for the
 * login requests, a token of the form "cm-<phone>-<random hex>". When it is null or empty there is
 * no usable SIM and every request answers {"resultCode":200010,"desc":"no sim"}.
 *
 * Every answer is posted to the main thread, in the order the steps happen, so listeners may touch
 * views. No auth page is drawn: loginAuth only plays the callbacks the page would give.
 *
 * The login click listener is handed a Context that it may use to show an AlertDialog, so it needs
 * an Activity. The only Context this class has is the one given to getInstance. When that is not
 * an Activity (PhoneApiImpl passes the application context) the click listener steps are skipped
 * and a warning is logged; the page-in and token answers still come.
 */
package com.cmic.sso.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class AuthnHelper {

    private static final String TAG = "AuthnHelper";

    /** Answer code of a successful request. */
    private static final int CODE_SUCCESS = 103000;
    /** Answer code when there is no usable SIM. */
    private static final int CODE_NO_SIM = 200010;
    /** Code given to the page-in listener when the auth page has opened. */
    private static final String CODE_PAGE_IN = "200087";

    /**
     * The number of the SIM card this stand-in pretends to read. null (or empty) means there is no
     * usable SIM.
     */
    public static volatile String simPhone = "13800138000";

    private static volatile boolean debugMode;
    private static AuthnHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    private volatile Context context;
    private volatile LoginPageInListener pageInListener;
    private volatile AuthThemeConfig themeConfig;
    /** Set while the (pretend) auth page is open: from loginAuth until quitAuthActivity. */
    private volatile boolean authPageOpen;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the single helper. The context given here is kept (the latest one wins) and is what
     * the login click listener receives.
     */
    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /** When on, each step is logged. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    /** The config in force for the next loginAuth; a later call replaces it. */
    public void setAuthThemeConfig(AuthThemeConfig config) {
        themeConfig = config;
    }

    /**
     * Prefetches the number. Answers {"resultCode":103000,"desc":"success","securityphone":masked}
     * or the no-SIM answer.
     */
    public void getPhoneInfo(String appId, String appKey, final TokenListener listener,
            final int requestCode) {
        debug("getPhoneInfo appId=" + appId + " requestCode=" + requestCode);
        final String phone = currentPhone();
        final JSONObject answer;
        if (phone == null) {
            answer = noSimAnswer();
        } else {
            answer = new JSONObject();
            put(answer, "resultCode", CODE_SUCCESS);
            put(answer, "desc", "success");
            put(answer, "securityphone", mask(phone));
        }
        postToken(listener, requestCode, answer);
    }

    /**
     * Opens the (pretend) auth page and logs in with the SIM number. In order on the main thread:
     * page-in listener with "200087", theme click listener start and complete (only when the kept
     * context is an Activity), then the token answer. Without a SIM only the no-SIM answer comes.
     */
    public void loginAuth(String appId, String appKey, final TokenListener listener,
            final int requestCode) {
        debug("loginAuth appId=" + appId + " requestCode=" + requestCode);
        final String phone = currentPhone();
        if (phone == null) {
            postToken(listener, requestCode, noSimAnswer());
            return;
        }
        authPageOpen = true;

        final LoginPageInListener pageIn = pageInListener;
        if (pageIn != null) {
            final JSONObject pageInfo = new JSONObject();
            put(pageInfo, "resultCode", CODE_PAGE_IN);
            put(pageInfo, "desc", "auth page in");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageIn.onLoginPageInComplete(CODE_PAGE_IN, pageInfo);
                }
            });
        }

        AuthThemeConfig config = themeConfig;
        final LoginClickListener click = config == null ? null : config.loginClickListener;
        final Context clickContext = context;
        if (click != null) {
            if (clickContext instanceof Activity) {
                final JSONObject clickInfo = new JSONObject();
                put(clickInfo, "securityphone", mask(phone));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        click.onLoginClickStart(clickContext, clickInfo);
                    }
                });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        click.onLoginClickComplete(clickContext, clickInfo);
                    }
                });
            } else {
                Log.w(TAG, "login click listener skipped: the context given to getInstance is "
                        + (clickContext == null ? "null" : clickContext.getClass().getName())
                        + ", not an Activity, so it cannot show a dialog");
            }
        }

        postToken(listener, requestCode, tokenAnswer(phone, "loginAuth"));
    }

    /** Logs in with the SIM number without the auth page: only the token answer comes. */
    public void mobileAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        debug("mobileAuth appId=" + appId + " requestCode=" + requestCode);
        String phone = currentPhone();
        postToken(listener, requestCode,
                phone == null ? noSimAnswer() : tokenAnswer(phone, "mobileAuth"));
    }

    /** Records that the auth page is closed. */
    public void quitAuthActivity() {
        debug("quitAuthActivity, page was " + (authPageOpen ? "open" : "already closed"));
        authPageOpen = false;
    }

    private static String currentPhone() {
        String phone = simPhone;
        return TextUtils.isEmpty(phone) ? null : phone;
    }

    /** "13800138000" becomes "138****8000"; numbers shorter than 8 digits are fully masked. */
    private static String mask(String phone) {
        if (phone.length() < 8) {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                stars.append('*');
            }
            return stars.toString();
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private JSONObject tokenAnswer(String phone, String authType) {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        JSONObject answer = new JSONObject();
        put(answer, "resultCode", CODE_SUCCESS);
        put(answer, "desc", "success");
        put(answer, "token", "cm-" + phone + "-" + hex);
        put(answer, "authType", authType);
        return answer;
    }

    private static JSONObject noSimAnswer() {
        JSONObject answer = new JSONObject();
        put(answer, "resultCode", CODE_NO_SIM);
        put(answer, "desc", "no sim");
        return answer;
    }

    private void postToken(final TokenListener listener, final int requestCode,
            final JSONObject answer) {
        debug("answer for " + requestCode + ": " + answer);
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, answer);
            }
        });
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // Only reached for a null name or a non-finite number, which this class never passes.
            throw new IllegalStateException(e);
        }
    }

    private static void debug(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
