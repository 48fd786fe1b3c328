/*
 * Stand-in for the MimeTypeMapUtils helper of the CacheWebView library
 * (ren.yale.android.cachewebviewlib), written for this project from the way H5X5CacheWebview
 * calls it (getMimeTypeFromUrl). getFileExtensionFromUrl is there for the stand-in
 * WebViewCacheInterceptorInst. It is not the library's code.
 */
package ren.yale.android.cachewebviewlib.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MimeTypeMapUtils {

    /** Used when the platform MimeTypeMap does not know an extension. */
    private static final Map<String, String> FALLBACK = new HashMap<>();

    static {
        FALLBACK.put("js", "application/javascript");
        FALLBACK.put("css", "text/css");
        FALLBACK.put("png", "image/png");
        FALLBACK.put("jpg", "image/jpeg");
        FALLBACK.put("jpeg", "image/jpeg");
        FALLBACK.put("html", "text/html");
        FALLBACK.put("htm", "text/html");
        FALLBACK.put("json", "application/json");
        FALLBACK.put("mp3", "audio/mpeg");
    }

    private MimeTypeMapUtils() {
    }

    /**
     * The mime type for the extension of the url's path ("https://a/b/app.js?v=2#x" gives
     * "application/javascript"), or null when the path has no extension or it is unknown.
     */
    public static String getMimeTypeFromUrl(String url) {
        String extension = getFileExtensionFromUrl(url);
        if (extension.isEmpty()) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = FALLBACK.get(extension);
        }
        return mime;
    }

    /**
     * The lower-case extension of the last path segment of url, without query or fragment; "" when
     * there is none. Written here rather than using MimeTypeMap.getFileExtensionFromUrl, which
     * gives "" for paths holding characters such as spaces or Chinese text.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int hash = url.indexOf('#');
        if (hash >= 0) {
            end = hash;
        }
        int query = url.indexOf('?');
        if (query >= 0 && query < end) {
            end = query;
        }
        String path = url.substring(0, end);
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            // Drop the scheme and host so a dot in the host name is not taken as an extension.
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
