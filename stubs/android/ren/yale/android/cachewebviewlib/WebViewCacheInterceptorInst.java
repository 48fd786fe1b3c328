/* Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib); not its code. */
package ren.yale.android.cachewebviewlib;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

/**
 * A GET of an http(s) URL with a static extension is fetched once, with the last user agent given
 * to loadUrl, and then answered from memory (20 MB at most, oldest dropped first). Anything else,
 * or a failure, gives null so the WebView loads it itself.
 */
public class WebViewCacheInterceptorInst {

    /**
     * Entries are held in memory only, whereas the library keeps its cache on disk.
     */
    private static final int MAX_BYTES = 20 << 20;
    private static final Pattern STATIC = Pattern.compile("(?i)https?://[^/?#]*/[^?#]*"
            + "\\.(js|css|png|jpe?g|gif|webp|mp3|ogg|json|ttf|woff)([?#].*)?");
    private static final String ORIGIN = "Access-Control-Allow-Origin";
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    /** By URL without fragment, oldest first. Guarded by itself. */
    private final LinkedHashMap<String, Entry> cache = new LinkedHashMap<>();
    private long total;
    private volatile String userAgent;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /**
     * The url is ignored and only a non-empty user agent is kept, whereas the library's own
     * loadUrl also records the page as referer and origin for its later fetches.
     */
    public void loadUrl(String url, String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null
                || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    /** Runs on the WebView's loading thread, which a first fetch blocks. */
    public WebResourceResponse interceptRequest(String url) {
        if (url == null || !STATIC.matcher(url).matches()) {
            return null;
        }
        String key = url.replaceFirst("#.*", "");
        Entry e;
        synchronized (cache) {
            e = cache.get(key);
        }
        if (e == null) {
            e = fetch(key);
            if (e == null) {
                return null;
            }
            synchronized (cache) {
                Entry old = cache.remove(key);
                cache.put(key, e);
                total += e.data.length - (old == null ? 0 : old.data.length);
                Iterator<Entry> oldest = cache.values().iterator();
                while (total > MAX_BYTES) {
                    total -= oldest.next().data.length;
                    oldest.remove();
                }
            }
        }
        WebResourceResponse r = new WebResourceResponse(e.mime, "UTF-8",
                new ByteArrayInputStream(e.data));
        if (e.origin != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put(ORIGIN, e.origin);
            r.setResponseHeaders(headers);
        }
        return r;
    }

    /** null unless the answer is 200 with a body of at most MAX_BYTES. */
    private Entry fetch(String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            if (userAgent != null) {
                c.setRequestProperty("User-Agent", userAgent);
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    if (out.size() > MAX_BYTES) {
                        return null;
                    }
                }
            }
            Entry e = new Entry();
            e.data = out.toByteArray();
            e.mime = MimeTypeMapUtils.getMimeTypeFromUrl(url);
            if (e.mime == null) {
                String type = c.getContentType() == null ? "" : c.getContentType().split(";")[0];
                e.mime = type.trim().isEmpty() ? "application/octet-stream" : type.trim();
            }
            e.origin = c.getHeaderField(ORIGIN);
            return e;
        } catch (Exception ex) {
            Log.w("WebViewCache", "not cached: " + url, ex);
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static final class Entry {
        byte[] data;
        String mime;
        String origin;
    }
}
