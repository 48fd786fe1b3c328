/*
 * Collects form fields in insertion order; execute then runs one POST on a shared thread pool and
 * posts the result back to the callback through a main-thread Handler. An optional loading dialog
 * is shown before the request and cancelled on the main thread before the callback runs. A
 * received status and body go to Callback.deliver. Any exception while connecting, writing or
 * reading becomes code -1000 with a null body and a direct onError call.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A form POST to the SDK's server: made off the main thread, answered on it.
 */
public class PostFormBuilder {
    /**
     * Shared by every builder; a cached pool starts a new thread when none is idle, so requests
     * made together do not wait for one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    /**
     * LinkedHashMap keeps the order fields were added; adding a key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Non-null only when a dialog was requested; execute reads it to decide both the show and the
     * later cancel.
     */
    private Activity progressActivity;
    private String progressMsg;

    public PostFormBuilder(String url) {
        this.url = url;
    }

    public PostFormBuilder addDo(String value) {
        return addParams("do", value);
    }

    /** A null value is left out. */
    public PostFormBuilder addParams(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public PostFormBuilder isShowprogressDia(Activity activity, boolean show) {
        return isShowprogressDia(activity, show, "加载中...");
    }

    public PostFormBuilder isShowprogressDia(Activity activity, boolean show, String msg) {
        // With show false the activity is cleared, so msg is stored but never used.
        progressActivity = show ? activity : null;
        progressMsg = msg;
        return this;
    }

    /**
     * Returns the same builder; the fields are read only when execute runs.
     */
    public PostFormBuilder build() {
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        // Captured once so the cancel on the main thread matches the show, even if
        // isShowprogressDia is called again before the answer arrives.
        final boolean progress = progressActivity != null;
        if (progress) {
            LoadingDialog.showDialogForLoading(progressActivity, progressMsg, false);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 15 s per read; a timeout throws and ends as -1000.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // Statuses of 400 and above carry their body on the error stream, which can be
                    // null and then gives an empty body.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                } catch (Exception e) {
                    Log.e("request " + url + " failed: " + e);
                    // -1000 marks a request that got no answer at all; the body stays null.
                    status = -1000;
                    body = null;
                }
                final int s = status;
                final String b = body;
                // Posting to the main looper puts the dialog cancel and every callback on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress) {
                            LoadingDialog.cancelDialogForLoading();
                        }
                        // -1000 skips deliver and goes straight to onError with a fixed message;
                        // every other status, 200 or not, is sorted out by deliver.
                        if (s == -1000) {
                            callback.onError(-1000, "网络连接失败", null);
                        } else {
                            callback.deliver(s, b);
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins key=value pairs with &, each side URL-encoded as UTF-8; e.g. fields os=android then
     * time=60 give os=android&time=60, and a space becomes +.
     */
    private String encode() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Copies 4 KB chunks until read returns 0 or less, then decodes once as UTF-8, so a multi-byte
     * character split across two chunks still decodes correctly.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
