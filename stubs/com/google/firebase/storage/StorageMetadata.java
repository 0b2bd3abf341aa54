// Stand-in for Firebase Storage's metadata (not served).
package com.google.firebase.storage;

/**
 * Only size and MD5, unlike the library's.
 */
public final class StorageMetadata {
    private final long sizeBytes;
    private final String md5Hash;

    StorageMetadata(long sizeBytes, String md5Hash) {
        this.sizeBytes = sizeBytes;
        this.md5Hash = md5Hash;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getMd5Hash() {
        return md5Hash;
    }
}
