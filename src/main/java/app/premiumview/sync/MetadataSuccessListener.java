/*
 * Runs after a storage metadata lookup succeeds and decides whether to download. It sets the
 * "200_" flag for the url to true and compares the remote md5 with the one saved under "md5_" plus
 * the url; a match reports FALSE with true. Otherwise it cancels and clears every task in
 * DownloadTaskRegistry and starts downloading downloadUrl into a tmp_ file. FileDownloadSuccess,
 * DownloadFailureListener and DownloadProgressListener are attached to that download, and all
 * three share one callback.
 */
package app.premiumview.sync;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import common.CacheKeys;
import util.Logger;

import callbacks.OnResultListener;

import java.io.File;
import java.util.Iterator;

@SuppressWarnings("ALL")
public final class MetadataSuccessListener implements OnSuccessListener {
    public final Context context;
    public final String url;
    public final String downloadUrl;
    public final boolean encrypt;
    public final boolean cancelRunning;
    public final OnResultListener callback;

    public MetadataSuccessListener(Context context, String url, String downloadUrl, DownloadedFileCallback callback) {
        this.context = context;
        this.url = url;
        this.downloadUrl = downloadUrl;
        // Both flags are fixed here, so with this constructor downloads are never encrypted and
        // running tasks are always cancelled.
        this.encrypt = false;
        this.cancelRunning = false;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        StorageMetadata metadataResult = (StorageMetadata) o;
        String md5 = metadataResult.getMd5Hash();
        long size = metadataResult.getSizeBytes();
        Logger.log("DLOG", "On Success getMetadata ... " + md5);

        String targetMd5 = PreferenceStore.getString(this.context, "md5_" + this.url);
        // Written before the comparison, so a successful lookup sets the flag to true whether or
        // not a download follows.
        PreferenceStore.putBoolean(this.context, Boolean.TRUE, "200_" + this.url);

        if (targetMd5.equals(md5)) {
            Logger.log("DLOG", "NOT_UPDATED");
            if (this.callback != null) {
                // FALSE with success true means the saved hash matches; DownloadedFileCallback
                // forwards it as null with true.
                this.callback.onResult(Boolean.FALSE, true);
            }
        } else {
            if (!cancelRunning) {
                // Stop and drop every registered download before starting the new one
                Iterator<FileDownloadTask> iterator = DownloadTaskRegistry.tasks.iterator();
                while (iterator.hasNext()) {
                    FileDownloadTask downloadTask = iterator.next();
                    Logger.log("DLOG", "## Stopping Tasks: " + DownloadTaskRegistry.tasks.size());
                    if (!downloadTask.isComplete()) {
                        downloadTask.cancel();
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the shared list is being walked.
                    iterator.remove();
                }
            }

            String url = this.downloadUrl;
            Logger.log("DLOG", "Download File start... " + url);
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Retries of this download give up after 60000 ms, that is, one minute.
            storage.setMaxDownloadRetryTimeMillis(60000L);
            StorageReference reference = storage.getReferenceFromUrl(url);
            String filePath = this.context.getFilesDir().getPath();
            File downloadsDir = new File(filePath + File.separator + "files");
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }
            String fileName = CacheKeys.fileNameFor(url);
            // The download lands in a tmp_-prefixed file. FileDownloadSuccess renames it to
            // fileName only after the size check passes.
            File localFile = new File(downloadsDir, "tmp_" + fileName);

            Uri fileUri = Uri.fromFile(localFile);
            FileDownloadTask downloadTask = reference.getFile(fileUri);
            FileDownloadSuccess successCallback = new FileDownloadSuccess(size, localFile, downloadsDir, fileName, encrypt, this.context, callback, md5, url);
            downloadTask.addOnSuccessListener(successCallback);
            DownloadFailureListener failureCallback = new DownloadFailureListener(callback);
            downloadTask.addOnFailureListener(failureCallback);
            DownloadProgressListener progressCallback = new DownloadProgressListener(callback);
            downloadTask.addOnProgressListener(progressCallback);

            // Registered so that the next metadata success can cancel it if it is still running.
            DownloadTaskRegistry.tasks.add(downloadTask);
        }
    }
}
