/*
 * Provider whose get() returns AppConfig.getInstance() on every call, throwing through Glide's
 * Preconditions.checkNotNull when that instance is null.
 */
package app.injection;

import config.AppConfig;

import javax.inject.Provider;

import com.bumptech.glide.util.Preconditions;

public final class DependenciesProvider implements Provider {
    public final AppDependencies dependencies;

    public DependenciesProvider(AppDependencies appDependencies) {
        this.dependencies = appDependencies;
    }

    @Override // Provider
    public final Object get() {
        AppConfig config = AppConfig.getInstance();
        Preconditions.checkNotNull(config);
        return config;
    }
}
