/*
 * Handles a failed metadata lookup. It logs the url, records a not-found result as false under
 * "200_" plus the key, and reports null with false to the callback. MetadataSuccessListener writes
 * true under a key of the same form.
 */
package app.premiumview.sync;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

import util.Logger;

import callbacks.OnResultListener;

@SuppressWarnings("ALL")
public final class MetadataFailureListener implements OnFailureListener {
    public final String url;
    public final Context context;
    /**
     * Names the preference flag. It is passed separately from url, which is used only in the logs.
     */
    public final String key;
    public final OnResultListener callback;

    public MetadataFailureListener(String url, Context context, String key, DownloadedFileCallback callback) {
        this.url = url;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exception) {
        Logger.log("DLOG", "onFailure  getMetadata ... " + url);
        StorageException storageException = (StorageException) exception;
        int errorCode = storageException.getErrorCode();

        // Only ERROR_OBJECT_NOT_FOUND, which the log reports as a 404, stores false under "200_" +
        // key. Other codes leave the flag unchanged.
        if (errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) {
            Logger.log("DLOG", "## Received 404 - " + url);
            PreferenceStore.putBoolean(this.context, Boolean.FALSE, "200_" + this.key);
        }

        // The callback is told of failure whatever the error code, even when no flag was written.
        if (this.callback != null) {
            this.callback.onResult(null, false);
        }
    }
}
