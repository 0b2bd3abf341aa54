/*
 * Static logging helpers over android.util.Log and Toast, switched by public static flags. Debug
 * and info output depend on logEnabled, errors are always written, and showMessage always shows a
 * toast.
 */
package util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's log: debug lines go to logcat while logEnabled is set, messages to the user as toasts.
 */
public final class Logger {
    public static boolean logEnabled = true;
    public static boolean toastEnabled = false;
    /**
     * toastEnabled, showToasts and analyticsEnabled are read by no method here.
     */
    public static boolean showToasts = false;
    public static boolean analyticsEnabled = false;

    public static void log(String tag, String message) {
        if (logEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Same as log: debug level, gated by logEnabled.
     */
    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void info(String tag, String message) {
        if (logEnabled) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        // Not gated, so errors reach logcat even while logEnabled is false.
        Log.e(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void fail() {
        // Logs a fixed message at error level under the tag "PWV".
        error("PWV", "Feedback failed");
    }

    public static void showMessage(Context context, int resId) {
        // resId names a string resource; no flag affects this call.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
