/*
 * Stand-in for the WebView resource cache of the CacheWebView library
 * (ren.yale.android.cachewebviewlib), written for this project from the way H5X5CacheWebview calls
 * it. It is not the library's code.
 *
 * A small in-memory cache of static resources. A GET of an http(s) URL whose path ends in one of
 * the static extensions below is fetched once with HttpURLConnection and later requests are
 * answered from the kept bytes. Everything else, and every failure, gives null so the WebView loads
 * the resource itself. The cache holds at most 20 MB; the oldest entries are dropped first. Nothing
 * is written to disk, so the cache starts empty with each process.
 */
package ren.yale.android.cachewebviewlib;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

public class WebViewCacheInterceptorInst {

    private static final String TAG = "WebViewCache";

    /** Total size of all kept resources. */
    private static final long MAX_TOTAL_BYTES = 20L * 1024 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;
    private static final String ALLOW_ORIGIN = "Access-Control-Allow-Origin";

    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "mp3", "ogg", "json", "ttf", "woff"));

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    /** Keyed by URL without fragment, in the order the entries were stored. Guarded by itself. */
    private final LinkedHashMap<String, Entry> cache = new LinkedHashMap<>();
    private long totalBytes;
    private volatile String userAgent;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /**
     * Called when the WebView loads a page. Only the user agent is used: it is sent with the
     * fetches made from then on.
     */
    public void loadUrl(String url, String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
    }

    /** For the WebView callback that only gives a URL; such loads are taken as GET. */
    public WebResourceResponse interceptRequest(String url) {
        return intercept(url);
    }

    /** Answers only GET requests; everything else gives null. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null
                || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(request.getUrl().toString());
    }

    /**
     * Runs on the WebView's loading thread, so the first fetch of a resource blocks only that
     * thread. Two threads asking for the same new URL at once may both fetch it; the later copy
     * replaces the earlier one.
     */
    private WebResourceResponse intercept(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return null;
        }
        if (!STATIC_EXTENSIONS.contains(MimeTypeMapUtils.getFileExtensionFromUrl(url))) {
            return null;
        }
        int hash = url.indexOf('#');
        String key = hash >= 0 ? url.substring(0, hash) : url;

        Entry entry;
        synchronized (cache) {
            entry = cache.get(key);
        }
        if (entry == null) {
            entry = fetch(key);
            if (entry == null) {
                return null;
            }
            store(key, entry);
        }
        WebResourceResponse response = new WebResourceResponse(entry.mimeType, "UTF-8",
                new ByteArrayInputStream(entry.data));
        if (entry.allowOrigin != null) {
            // Kept from the server so cross-origin loads (fonts, XHR of json) still pass CORS.
            Map<String, String> headers = new HashMap<>();
            headers.put(ALLOW_ORIGIN, entry.allowOrigin);
            response.setResponseHeaders(headers);
        }
        return response;
    }

    /** Fetches url; null unless the server answers 200 with a body that fits in the cache. */
    private Entry fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            String ua = userAgent;
            if (ua != null) {
                connection.setRequestProperty("User-Agent", ua);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "not cached, HTTP " + code + ": " + url);
                return null;
            }
            if (connection.getContentLength() > MAX_TOTAL_BYTES) {
                Log.i(TAG, "not cached, too large: " + url);
                return null;
            }
            byte[] data = readAll(connection.getInputStream());
            if (data == null) {
                Log.i(TAG, "not cached, too large: " + url);
                return null;
            }
            String mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(url);
            if (mimeType == null) {
                mimeType = baseType(connection.getContentType());
            }
            return new Entry(data, mimeType, connection.getHeaderField(ALLOW_ORIGIN));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "not cached, fetch failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Reads the whole stream and closes it; null when it is larger than the cache. */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_TOTAL_BYTES) {
                    return null;
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** "text/css; charset=utf-8" gives "text/css"; null or empty gives a generic binary type. */
    private static String baseType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return "application/octet-stream";
        }
        int semicolon = contentType.indexOf(';');
        String type = (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim();
        return type.isEmpty() ? "application/octet-stream" : type;
    }

    /** Keeps entry under key, then drops the oldest entries until the total fits the cap again. */
    private void store(String key, Entry entry) {
        synchronized (cache) {
            Entry old = cache.remove(key);
            if (old != null) {
                totalBytes -= old.data.length;
            }
            cache.put(key, entry);
            totalBytes += entry.data.length;
            Iterator<Map.Entry<String, Entry>> oldest = cache.entrySet().iterator();
            while (totalBytes > MAX_TOTAL_BYTES && oldest.hasNext()) {
                Entry dropped = oldest.next().getValue();
                oldest.remove();
                totalBytes -= dropped.data.length;
            }
        }
    }

    private static final class Entry {
        final byte[] data;
        final String mimeType;
        /** The server's Access-Control-Allow-Origin header, or null. */
        final String allowOrigin;

        Entry(byte[] data, String mimeType, String allowOrigin) {
            this.data = data;
            this.mimeType = mimeType;
            this.allowOrigin = allowOrigin;
        }
    }
}
