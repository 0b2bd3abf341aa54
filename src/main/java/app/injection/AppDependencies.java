package app.injection;

import app.premiumview.sync.PostFetcher;
import app.premiumview.sync.PreferenceStore;

import dagger.Lazy;

import session.Session;

import x2.CacheConfig;

public final class AppDependencies {
    public final Lazy<CacheConfig> cacheProvider;
    public final PostFetcher api;
    public final PreferenceStore prefs;
    /**
     * Session and cache are held as Lazy wrappers, while the API client and preferences
     * are held as direct instances.
     */
    public final Lazy<Session> sessionProvider;

    public AppDependencies(PostFetcher api, PreferenceStore prefs, Lazy<Session> sessionProvider, Lazy<CacheConfig> cacheProvider) {
        this.api = api;
        this.prefs = prefs;
        this.sessionProvider = sessionProvider;
        this.cacheProvider = cacheProvider;
    }
}
