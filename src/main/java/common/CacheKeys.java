/*
 * Derives fixed-length names from strings by hashing them with MD5, so any address or source name
 * maps to a 32-character hex name usable as a file name or as a key suffix. Also turns the three
 * cache mode numbers into their names.
 */
package common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names derived from addresses: file names and preference key suffixes, and the web cache modes.
 */
public final class CacheKeys {
    /**
     * These are the values a CacheConfig's cacheMode holds.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_NO_CACHE = 1;
    public static final int MODE_FORCE = 2;

    /** A file name for the address: the hex MD5 of it. */
    public static String fileNameFor(String url) {
        try {
            // Hashing the UTF-8 bytes gives the same name for the same string on every device; a
            // null url throws here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the 16 bytes as a non-negative number, and %032x pads with leading
            // zeros. A digest starting with byte 0x0a still yields "0a…", and the result is always
            // 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** The suffix that keeps one source's preference keys apart from another's. */
    public static String keySuffix(String sourceName) {
        // Any source name yields "_" plus 32 hex characters, 33 characters in all.
        return "_" + fileNameFor(sourceName);
    }

    public static String nameOf(int cacheMode) {
        switch (cacheMode) {
            case MODE_NO_CACHE:
                return "NO_CACHE";
            case MODE_FORCE:
                return "FORCE";
            default:
                // Any value other than 1 or 2, such as 0 or -5, is named NORMAL.
                return "NORMAL";
        }
    }
}
