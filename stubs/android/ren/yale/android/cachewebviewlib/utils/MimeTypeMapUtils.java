/* Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib); not its code. */
package ren.yale.android.cachewebviewlib.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MimeTypeMapUtils {

    /** extension, type, ...: for extensions the platform MimeTypeMap does not know. */
    private static final String[] FALLBACK = {"js", "application/javascript", "css", "text/css",
            "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "html", "text/html",
            "htm", "text/html", "json", "application/json", "mp3", "audio/mpeg"};

    private MimeTypeMapUtils() {
    }

    /** The type for the extension of url's path ("http://h/a.js?v=.css" gives js's), or null. */
    public static String getMimeTypeFromUrl(String url) {
        String ext = extension(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        for (int i = 0; mime == null && i < FALLBACK.length; i += 2) {
            mime = FALLBACK[i].equals(ext) ? FALLBACK[i + 1] : null;
        }
        return mime;
    }

    /** Unlike MimeTypeMap.getFileExtensionFromUrl, also right for paths with spaces or Chinese. */
    private static String extension(String url) {
        String path = url == null ? "" : url.replaceFirst("[?#].*", "");
        String name = path.replaceFirst(".*?://[^/]*", "").replaceFirst(".*/", "");
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
