/*
 * Lazily creates the shared CacheConfig and replaces it when init gets a different application
 * context. The field is volatile, so reads from other threads see the newest config.
 */
package x2;

import android.content.Context;

/**
 * Holds the one CacheConfig that every web view shares.
 */
public final class CacheConfigHolder {
    private static final CacheConfigHolder INSTANCE = new CacheConfigHolder();

    public volatile CacheConfig config;

    public static CacheConfigHolder getInstance() {
        return INSTANCE;
    }

    public synchronized CacheConfig init(Context context) {
        // Compared by identity: the same application gets the existing config back, so its cache
        // mode and filters survive repeated init calls.
        if (config == null || config.context != context.getApplicationContext()) {
            config = new CacheConfig(context);
        }
        return config;
    }
}
