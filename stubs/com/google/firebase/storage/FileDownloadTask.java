// Stand-in for Firebase Storage's download task (not served): it copies the stored file to the
// destination, reporting progress on the main thread, and can be cancelled until it completes.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileDownloadTask implements Runnable {
    private final File source;
    private final File destination;
    private final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    FileDownloadTask(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    @Override
    public void run() {
        long total = source.length();
        long transferred = 0;
        // One attempt only: any failure ends the task, whereas the library retries within
        // FirebaseStorage's maxDownloadRetryTimeMillis.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new StorageException(StorageException.ERROR_CANCELED, "The operation was cancelled.");
                }
                out.write(buffer, 0, read);
                transferred += read;
                final TaskSnapshot snapshot = new TaskSnapshot(transferred, total);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnProgressListener<TaskSnapshot> listener : progressListeners) {
                            listener.onProgress(snapshot);
                        }
                    }
                });
            }
        } catch (StorageException e) {
            completion.trySetException(e);
            return;
        } catch (Exception e) {
            completion.trySetException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
            return;
        }
        completion.trySetResult(new TaskSnapshot(transferred, total));
    }

    public boolean isComplete() {
        return completion.getTask().isComplete();
    }

    /**
     * Returns true on every call before completion, even a repeat; the library's cancel returns
     * true only for the call that cancels.
     */
    public boolean cancel() {
        cancelled = true;
        return !isComplete();
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public static final class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
