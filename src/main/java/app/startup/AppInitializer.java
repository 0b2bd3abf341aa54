/*
 * Reads component class names from a meta-data bundle and keeps those whose value equals the
 * androidx_startup string and that implement Initializer. It then creates each component once.
 * initializeComponent builds a component's dependencies before calling its create, and it caches
 * results in initialized so a shared dependency is built once. The initializing set holds the
 * current chain and is used to catch cycles. A missing class or any failure inside a component is
 * rethrown as StartupException.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import hjs.android.app.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Discovers the {@link Initializer} components listed in a meta-data bundle and creates them,
 * creating the dependencies of each component first.
 */
public final class AppInitializer {

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    public static volatile AppInitializer instance;

    public static final Object lock = new Object();

    public final Context appContext;

    /**
     * Grows across calls to discoverInitializers; each call walks every class collected so far,
     * and classes already built are served from the cache.
     */
    public final HashSet<Class<? extends Initializer<?>>> discovered;

    /**
     * Maps each component class to what its create returned; the key's presence marks the
     * component as done, even when the stored value is null.
     */
    public final HashMap<Class<?>, Object> initialized;

    public AppInitializer(final Context context) {
        // Only the application context is kept, so the singleton does not hold an activity.
        appContext = context.getApplicationContext();
        discovered = new HashSet<>();
        initialized = new HashMap<>();
    }

    /**
     * Returns the shared {@link AppInitializer}, creating it on first use.
     *
     * @param context a Context used to retrieve the application context.
     */
    public static AppInitializer getInstance(final Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Discovers and initializes all {@link Initializer} components whose meta-data value
     * matches the startup marker string.
     */
    @SuppressWarnings("unchecked")
    public final void discoverInitializers(final Bundle metadata) {
        // A meta-data entry counts only when its string value equals this resource string; other
        // keys and non-string values are ignored.
        String component = appContext.getString(R.string.androidx_startup);
        try {
            if (metadata != null) {
                final HashSet<Class<? extends Initializer<?>>> discovered = this.discovered;
                final Set<String> keys = metadata.keySet();
                for (final String key : keys) {
                    String value = metadata.getString(key, null);
                    if (component.equals(value)) {
                        // Class.forName throws ClassNotFoundException for an unknown key, which
                        // ends discovery with StartupException; a class that loads but does not
                        // implement Initializer is skipped.
                        final Class<Initializer<?>> subClass = (Class<Initializer<?>>) Class
                                .forName(key);
                        if (Initializer.class.isAssignableFrom(subClass)) {
                            discovered.add(subClass);
                        }
                    }
                }
                // One in-progress set is shared across the whole pass and holds the chain of
                // components currently being built.
                final HashSet<Class<?>> initializing = new HashSet<>();
                for (final Class<? extends Initializer<?>> initializer : discovered) {
                    initializeComponent(initializer, initializing);
                }
            }
        } catch (final ClassNotFoundException e) {
            throw new StartupException(e);
        }
    }

    public final Object initializeComponent(final Class<?> component, final HashSet<Class<?>> initializing) {
        boolean traceEnabled = androidx.tracing.Trace.isEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(component.getSimpleName());
            }
            // A component that is still being initialized further up the chain means a cycle
            if (initializing.contains(component)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }
            Object result;
            // Example: A depends on B and B depends on C. A enters initializing, C is built and
            // cached first, then B, then A. If C listed A, the nested call would find A in
            // initializing and throw.
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    @SuppressWarnings("unchecked") final Class<Initializer<?>> initializer = (Class<Initializer<?>>) component;
                    // Each component needs a no-argument constructor; reflection failures land in
                    // the catch below and become StartupException.
                    final Initializer<?> instance = initializer
                            .getDeclaredConstructor().newInstance();
                    final List<Class<? extends Initializer<?>>> dependencies =
                            instance.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (final Class<? extends Initializer<?>> clazz : dependencies) {
                            if (!initialized.containsKey(clazz)) {
                                initializeComponent(clazz, initializing);
                            }
                        }
                    }
                    result = instance.create(appContext);
                    // A component leaves the in-progress set only after its create returns.
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (final Throwable throwable) {
                    // A cycle error raised in a nested call is also caught here, so it reaches the
                    // caller wrapped in StartupException.
                    throw new StartupException(throwable);
                }
            } else {
                result = initialized.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
