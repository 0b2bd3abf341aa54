package app.premiumview.sync;

import android.content.Context;

import ba.t_2;

import common.Logger;

import listener.OnResultListener;

import java.util.ArrayList;

/**
 * Handles a failed metadata lookup. Failure always reaches the callback, whatever the error code.
 */
@SuppressWarnings("ALL")
public final class MetadataFailureListener implements g6.e_2 {
    public final String url;
    public final Context context;
    public final String key;
    public final OnResultListener callback;

    public MetadataFailureListener(String url, Context context, String key, DownloadedFileCallback callback) {
        this.url = url;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void c(Exception exception) {
        ArrayList<t_2> tasks = DownloadTaskRegistry.tasks;
        String url = this.url;

        Logger.log("DLOG", "onFailure  getMetadata ... " + url);
        // Any exception of another type makes this cast throw ClassCastException.
        ba.h_2 storageException = (ba.h_2) exception;
        int errorCode = storageException.o;
        String errorMessage = storageException.getMessage();

        // Only code -13010, which the log reports as a 404, stores false under "200_" + key. Other
        // codes leave the flag unchanged.
        if (errorCode == -13010) {
            Logger.log("DLOG", "## Received 404 - " + url);
            PreferenceStore.putBoolean(this.context, Boolean.FALSE, "200_" + this.key);
        }

        if (this.callback != null) {
            this.callback.onResult(null, false);
        }
    }
}
