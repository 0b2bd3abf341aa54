package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import compat.CompatHelper;

import compatres.CompatDrawables;

import resources.ResourcesHelper;

import theming.ThemedContext;

public final class ThemedDrawableLoader {
    /**
     * Volatile so every thread sees the change; after one NoClassDefFoundError, all later calls
     * skip the themed path.
     */
    public static volatile boolean themeWrapperEnabled = true;

    public static Drawable loadThemedDrawable(Context context, int i, Resources.Theme theme) {
        // With no theme, the context is used unchanged.
        if (theme != null) {
            ThemedContext themedContext = new ThemedContext(context, theme);
            themedContext.applyOverrideConfiguration(theme.getResources().getConfiguration());
            context = themedContext;
        }
        return CompatDrawables.getDrawable(context, i);
    }

    public static Drawable loadDrawable(Context context, Context resourceContext, int i, Resources.Theme theme) {
        try {
            if (themeWrapperEnabled) {
                return loadThemedDrawable(resourceContext, i, theme);
            }
        } catch (NoClassDefFoundError ignored) {
            // Disables the themed path and falls through to the plain lookup below.
            themeWrapperEnabled = false;
        } catch (IllegalStateException e) {
            // Rethrown when both contexts belong to the same package. A foreign package falls back
            // to CompatHelper instead.
            if (context.getPackageName().equals(resourceContext.getPackageName())) {
                throw e;
            }
            return CompatHelper.Drawables.getDrawable(resourceContext, i);
        } catch (Resources.NotFoundException ignored) {
            // fall back to the plain resources lookup below
        }
        // A null theme falls back to the resource context's own theme.
        Resources.Theme resolvedTheme = theme == null ? resourceContext.getTheme() : theme;
        return ResourcesHelper.Impl.getDrawable(resourceContext.getResources(), i, resolvedTheme);
    }
}
