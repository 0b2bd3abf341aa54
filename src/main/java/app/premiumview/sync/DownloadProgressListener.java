package app.premiumview.sync;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;

import callbacks.OnResultListener;

/**
 * Reports download progress as a Double percentage with success true.
 */
@SuppressWarnings("ALL")
public final class DownloadProgressListener implements OnProgressListener<FileDownloadTask.TaskSnapshot> {
    public final OnResultListener callback;

    public DownloadProgressListener(OnResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onProgress(FileDownloadTask.TaskSnapshot fileDownloadProgress) {
        // With 512 of 2048 bytes transferred this gives 25.0. A total of 0 yields Infinity or NaN
        // in double arithmetic rather than an exception.
        double progressPercent = (fileDownloadProgress.getBytesTransferred() * 100.0) / fileDownloadProgress.getTotalByteCount();

        if (this.callback != null) {
            this.callback.onResult(progressPercent, true);
        }
    }
}
