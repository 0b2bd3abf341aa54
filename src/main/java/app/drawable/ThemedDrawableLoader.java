/*
 * Loads a drawable resource from resourceContext, preferring AppCompat's lookup under an optional
 * theme and falling back to ContextCompat or ResourcesCompat. loadDrawable calls
 * loadThemedDrawable while the shared flag is set. A NoClassDefFoundError clears that flag for the
 * rest of the process, so later calls go straight to ResourcesCompat. An IllegalStateException is
 * rethrown for the same package, and a Resources.NotFoundException falls through to the
 * ResourcesCompat lookup with the given theme or resourceContext's own.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemedDrawableLoader {
    /**
     * Shared across threads, hence volatile; only the NoClassDefFoundError path sets it, always to
     * false, so once cleared the themed path is skipped for every later call.
     */
    public static volatile boolean themeWrapperEnabled = true;

    public static Drawable loadThemedDrawable(Context context, int resId, Resources.Theme theme) {
        if (theme != null) {
            // Wraps the context in the given theme and applies that theme's resource
            // configuration, so AppCompat resolves theme attributes and qualifiers against it.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, theme);
            themedContext.applyOverrideConfiguration(theme.getResources().getConfiguration());
            context = themedContext;
        }
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable loadDrawable(Context context, Context resourceContext, int resId, Resources.Theme theme) {
        try {
            if (themeWrapperEnabled) {
                return loadThemedDrawable(resourceContext, resId, theme);
            }
        } catch (NoClassDefFoundError ignored) {
            // Falls through to the ResourcesCompat lookup below for this call as well.
            themeWrapperEnabled = false;
        } catch (IllegalStateException e) {
            // Rethrown when both contexts belong to the same package. A foreign package falls back
            // to ContextCompat instead.
            if (context.getPackageName().equals(resourceContext.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(resourceContext, resId);
        } catch (Resources.NotFoundException ignored) {
            // fall back to the plain resources lookup below
        }
        // A null theme falls back to resourceContext's own theme rather than the caller's context.
        Resources.Theme resolvedTheme = theme == null ? resourceContext.getTheme() : theme;
        return ResourcesCompat.getDrawable(resourceContext.getResources(), resId, resolvedTheme);
    }
}
