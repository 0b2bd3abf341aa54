// Stand-in for Firebase Performance's URLConnection wrapper (not served): the connection is handed
// back unchanged.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
