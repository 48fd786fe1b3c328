/*
 * The base class for crash report uploads. A subclass builds a parameter map starting from
 * generateSignMap, signs it with getSign and posts it with doNet. doNet reports the result through
 * IReportCallback, and onError carries the repeat count so the caller decides whether to retry.
 * The context and the device values come from the ZDCrash singleton, so ZDCrash.init has to run
 * before a task is created.
 */
package com.renreria.crash.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.renreria.crash.Logger;
import com.renreria.crash.ZDCrash;
import com.renreria.crash.model.CrashMsgBean;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class ReportTask {
    /**
     * Appended after the sorted parameters before hashing; the server must use the same value.
     */
    private static final String SIGN_KEY = "zdcrash#8f2c71e4b5a9";

    /**
     * Default retry budget of 3; the int constructor replaces it after this() has set the context.
     */
    protected int repeatTime = 3;
    protected IdentityHashMap<String, String> maptosign;
    protected Context context;

    public ReportTask() {
        // Read once here; null when ZDCrash.init has not run.
        context = ZDCrash.getInstance().getContext();
    }

    public ReportTask(int repeatTime) {
        this();
        this.repeatTime = repeatTime;
    }

    public abstract void doAction();

    public abstract void reportCrash(Context context, int repeat, IReportCallback callback);

    protected IdentityHashMap<String, String> generateSignMap(Context context, CrashMsgBean crashMsgBean) {
        IdentityHashMap<String, String> map = new IdentityHashMap<>();
        String versionName = null;
        try {
            // A failed lookup leaves versionName null, which is sent as empty.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // An identity map matches keys by reference: putting the same literal twice replaces the
        // value, but an equal string built at runtime adds a second entry.
        map.put("appid", context.getPackageName());
        map.put("sdk_version", nvl(ZDCrash.getInstance().getSdkVersion()));
        map.put("oaid", nvl(ZDCrash.getInstance().getOaid()));
        map.put("brand", nvl(Build.BRAND));
        map.put("model", nvl(Build.MODEL));
        map.put("os_version", nvl(Build.VERSION.RELEASE));
        map.put("app_version", nvl(versionName));
        // Whole seconds, truncated; for example 12,345 ms gives 12.
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    // md5(k1=v1&k2=v2... (sorted by key) + SIGN_KEY), lower-case hex
    protected String getSign(IdentityHashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in String order; if two keys with equal text sit in the identity
        // map, only one of them reaches the signed string.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(nvl(entry.getValue()));
        }
        sb.append(SIGN_KEY);
        try {
            // MD5 over the UTF-8 bytes; any failure gives an empty sign.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // BigInteger drops leading zero bits, so %032x pads back to 32 hex digits: a digest
            // starting with 0x0a keeps its leading "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    protected void doNet(IdentityHashMap<String, String> map, Context context, int repeat, IReportCallback callback) {
        // A null map ends the call without any callback.
        if (map == null) {
            return;
        }
        if (context == null) {
            // Falls back to the ZDCrash context when none is passed.
            context = ZDCrash.getInstance().getContext();
        }
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            // The server base URL comes from the FENDATRO_SERVER manifest meta-data; missing
            // meta-data throws inside the try and counts as a failure.
            String server = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("FENDATRO_SERVER");
            // Every value is form-encoded once; content and exceptionname were already
            // URL-encoded by XReportTask, so the server sees them encoded after decoding the form.
            StringBuilder body = new StringBuilder();
            // The body follows the identity map's unspecified iteration order, unlike the sorted
            // sign string.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(nvl(entry.getValue()), "UTF-8"));
            }
            byte[] data = body.toString().getBytes("UTF-8");
            // Trailing slashes are removed so exactly one slash comes before crash: a base ending
            // in "api//" becomes "api/crash".
            conn = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/crash").openConnection();
            conn.setRequestMethod("POST");
            // Connect and read each time out after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            // Success needs HTTP 200 and a JSON body whose ret is 1; an empty or non-JSON body
            // throws and is logged as a failure.
            if (conn.getResponseCode() == 200) {
                try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    success = new JSONObject(scanner.hasNext() ? scanner.next() : "").optInt("ret") == 1;
                }
            }
        } catch (Exception e) {
            Log.e(Logger.TAG, "crash report failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Every path past the null-map check ends here: onSuccess, or onError with the repeat
        // count unchanged.
        if (callback != null && success) {
            callback.onSuccess();
        } else if (callback != null) {
            callback.onError(repeat);
        }
    }

    /**
     * Turns null into an empty string so that no value is sent or signed as "null".
     */
    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    public interface IReportCallback {
        void onSuccess();

        void onError(int repeat);
    }
}
