// Stand-in for Firebase Storage's error (not served), with the codes this app tells apart.
package com.google.firebase.storage;

public final class StorageException extends Exception {
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_CANCELED = -13040;
    public static final int ERROR_UNKNOWN = -13000;

    private final int errorCode;

    public StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
