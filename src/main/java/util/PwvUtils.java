package util;

/**
 * App-wide flags read by the screens.
 */
public final class PwvUtils {
    /** Set when the contact settings are incomplete, so the contact action reports an error. */
    public static boolean hasConfigError = false;
}
