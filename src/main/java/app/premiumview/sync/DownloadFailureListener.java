package app.premiumview.sync;

import listener.OnResultListener;

/**
 * Reports any download failure as onResult(null, false); the exception itself is not passed on.
 */
@SuppressWarnings("ALL")
public final class DownloadFailureListener implements g6.e_2 {
    public final OnResultListener callback;

    public DownloadFailureListener(OnResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void c(Exception exception) {
        if (this.callback != null) {
            this.callback.onResult(null, false);
        }
    }
}
