/*
 * Thin helpers over one private SharedPreferences file named "app_preferences"; every read and
 * write reopens it by name through the given Context.
 */
package app.premiumview.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: language, token, feed dates and file checksums.
 */
public final class PreferenceStore {

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /** Gives "" for a key that was never stored. */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * The value comes before the key here, unlike putString.
     */
    public static void putBoolean(Context context, Boolean value, String key) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
