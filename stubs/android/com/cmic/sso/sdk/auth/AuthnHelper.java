/* Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk); not the vendor library. */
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

/** Answers from {@link #simPhone}, posted to the main looper in order. Draws no page. */
public class AuthnHelper {

    /** The pretend SIM number; null or empty gives {"resultCode":200010,"desc":"no sim"}. */
    public static volatile String simPhone = "13800138000";

    private static volatile boolean debug;
    private static AuthnHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private volatile Context context;
    private volatile LoginPageInListener pageInListener;
    private volatile AuthThemeConfig themeConfig;

    private AuthnHelper() {
    }

    /** Keeps the last non-null context, for the login click listener. */
    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /** Logs every answer. */
    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        themeConfig = config;
    }

    /** Answers the masked number as "securityphone". */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener, int code) {
        answer(listener, code, simPhone, null);
    }

    /**
     * Page-in ("200087"), the theme's click listener start and complete (only if the kept context
     * is an Activity, as it may show a dialog), then the token: "cm-", phone, "-", 16 hex digits.
     */
    public void loginAuth(String appId, String appKey, TokenListener listener, int code) {
        String phone = simPhone;
        LoginPageInListener pageIn = pageInListener;
        AuthThemeConfig config = themeConfig;
        LoginClickListener click =
                config == null ? null : (LoginClickListener) config.get("logBtnClickListener");
        Context ctx = context;
        if (!TextUtils.isEmpty(phone) && pageIn != null) {
            JSONObject info = json("resultCode", "200087", "desc", "auth page in");
            main.post(() -> pageIn.onLoginPageInComplete("200087", info));
        }
        if (!TextUtils.isEmpty(phone) && click != null && ctx instanceof Activity) {
            JSONObject info = json("securityphone", mask(phone));
            main.post(() -> click.onLoginClickStart(ctx, info));
            main.post(() -> click.onLoginClickComplete(ctx, info));
        } else if (!TextUtils.isEmpty(phone) && click != null) {
            Log.w("AuthnHelper", "login click listener skipped: getInstance had no Activity");
        }
        answer(listener, code, phone, "loginAuth");
    }

    /** Without the auth page: only the token. */
    public void mobileAuth(String appId, String appKey, TokenListener listener, int code) {
        answer(listener, code, simPhone, "mobileAuth");
    }

    public void quitAuthActivity() {
    }

    private void answer(TokenListener listener, int code, String phone, String authType) {
        JSONObject answer;
        if (TextUtils.isEmpty(phone)) {
            answer = json("resultCode", 200010, "desc", "no sim");
        } else if (authType == null) {
            answer = json("resultCode", 103000, "desc", "success", "securityphone", mask(phone));
        } else {
            String token = "cm-" + phone + "-" + String.format("%016x", random.nextLong());
            answer = json("resultCode", 103000, "desc", "success", "token", token,
                    "authType", authType);
        }
        if (debug) {
            Log.d("AuthnHelper", code + ": " + answer);
        }
        if (listener != null) {
            main.post(() -> listener.onGetTokenComplete(code, answer));
        }
    }

    /** "13800138000" gives "138****8000". */
    private static String mask(String phone) {
        return phone.length() < 8 ? phone.replaceAll(".", "*")
                : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static JSONObject json(Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
