package app.injection;

import api.ApiClient;

import cache.Cache;

import lazy.LazyProvider;

import prefs.Preferences;

import session.Session;

public final class AppDependencies {
    public final LazyProvider<Cache> cacheProvider;
    public final ApiClient api;
    public final Preferences prefs;
    /**
     * Session and cache are held as LazyProvider wrappers, while the API client and preferences
     * are held as direct instances.
     */
    public final LazyProvider<Session> sessionProvider;

    public AppDependencies(ApiClient api, Preferences prefs, LazyProvider<Session> sessionProvider, LazyProvider<Cache> cacheProvider) {
        this.api = api;
        this.prefs = prefs;
        this.sessionProvider = sessionProvider;
        this.cacheProvider = cacheProvider;
    }
}
