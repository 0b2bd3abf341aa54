/*
 * Delegates to Android's MimeTypeMap to take the extension out of an address string.
 */
package util;

import android.webkit.MimeTypeMap;

/**
 * Parts of addresses.
 */
public final class UrlUtils {
    /** The file extension of the address's path, without query or fragment; "" when there is none. */
    public static String getExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }
}
