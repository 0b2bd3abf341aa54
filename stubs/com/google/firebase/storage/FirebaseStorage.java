// Stand-in for Firebase Storage (not served): gs://bucket/path names the file path/of/bucket under
// the root folder that the system property "firebase.storage.root" names.
package com.google.firebase.storage;

import java.io.File;

public final class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public long maxDownloadRetryTimeMillis = 600000L;

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public void setMaxDownloadRetryTimeMillis(long millis) {
        maxDownloadRetryTimeMillis = millis;
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a storage URL: " + url);
        }
        return new StorageReference(new File(System.getProperty("firebase.storage.root", "."), url.substring(5)));
    }
}
