/*
 * Holds two fixed default extension sets, one for media and archives and one for static page
 * assets. It also holds two per-instance sets, which start empty, for extra extensions.
 */
package y2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which resources the web cache may serve, by file extension: the defaults plus the configured
 * extra lists.
 */
public final class UrlFilterRules {
    /**
     * Entries are lower case and carry no dot. These static sets are shared by every instance.
     */
    public static final Set<String> DEFAULT_NO_CACHE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "mp3", "ogg", "avi", "wmv", "flv", "wav", "m3u8", "apk", "zip", "rar"));
    public static final Set<String> DEFAULT_CACHE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "css", "js", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "bmp", "woff", "woff2", "ttf", "otf", "eot"));

    /**
     * Unlike the defaults, these two sets belong to each instance; each CacheConfig has its own.
     */
    public final Set<String> noCacheExtensions = new HashSet<>();
    public final Set<String> cacheExtensions = new HashSet<>();
}
