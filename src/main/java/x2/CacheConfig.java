/*
 * Bundles what the web view's caching logic shares: the current cache mode, the extension rules, a
 * host filter and an OkHttp client whose disk cache sits under the app's cache directory.
 * CacheConfigHolder keeps one instance per application context.
 */
package x2;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import common.CacheKeys;
import y2.UrlFilterRules;

/**
 * The web view's resource cache: an OkHttp client with a disk cache, the extension rules and the
 * hosts that are never cached.
 */
public final class CacheConfig {
    public final Context context;
    /**
     * One of CacheKeys' mode values, starting at MODE_NORMAL; it is public and can change after
     * construction.
     */
    public int cacheMode = CacheKeys.MODE_NORMAL;
    public final UrlFilterRules filterRules = new UrlFilterRules();
    public final HostFilter hostFilter = new HostFilter();
    public final OkHttpClient httpClient;

    public CacheConfig(Context context) {
        // Only the application context is kept, and CacheConfigHolder compares it to decide
        // whether to rebuild the config.
        this.context = context.getApplicationContext();
        // 100L keeps the arithmetic in long: 100 × 1024 × 1024 = 104,857,600 bytes, stored in the
        // "web_cache" folder of the cache directory.
        this.httpClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "web_cache"), 100L * 1024 * 1024))
                .build();
    }

    public static final class HostFilter {
        /**
         * Starts empty, so every host is allowed until domains are added.
         */
        public final Set<String> excludedDomains = new HashSet<>();

        /** A host is allowed unless it is an excluded domain or lies under one. */
        public boolean isAllowed(String host) {
            for (String domain : excludedDomains) {
                // Compared without regard to case. With "example.com" excluded, "example.com" and
                // "CDN.Example.com" are refused, while "badexample.com" passes because the match
                // needs a dot before the domain.
                if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                    return false;
                }
            }
            return true;
        }
    }
}
