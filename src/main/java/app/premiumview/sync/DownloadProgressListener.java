package app.premiumview.sync;

import listener.OnResultListener;

/**
 * Reports download progress as a Double percentage with success true.
 */
@SuppressWarnings("ALL")
public final class DownloadProgressListener implements ba.g_2<ba.b_2.a_2> {
    public final OnResultListener callback;

    public DownloadProgressListener(OnResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void a(ba.b_2.a_2 fileDownloadProgress) {
        // With b = 512 and owner.p = 2048 this gives 25.0. An owner.p of 0 yields Infinity or NaN
        // in double arithmetic rather than an exception.
        double progressPercent = (fileDownloadProgress.b * 100.0) / fileDownloadProgress.owner.p;

        if (this.callback != null) {
            this.callback.onResult(Double.valueOf(progressPercent), true);
        }
    }
}
