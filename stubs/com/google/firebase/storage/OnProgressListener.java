// Stand-in for Firebase Storage's progress listener (not served).
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
