/*
 * Turns a failed download task into a result callback. It passes null with success false and does
 * not pass on the exception's details.
 */
package app.premiumview.sync;

import com.google.android.gms.tasks.OnFailureListener;

import callbacks.OnResultListener;

@SuppressWarnings("ALL")
public final class DownloadFailureListener implements OnFailureListener {
    public final OnResultListener callback;

    public DownloadFailureListener(OnResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exception) {
        if (this.callback != null) {
            this.callback.onResult(null, false);
        }
    }
}
