// Stand-in for a Firebase Storage reference (not served): one file under the storage root.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StorageReference {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** The size and the base64 MD5 of the file; fails with ERROR_OBJECT_NOT_FOUND when it is missing. */
    public Task<StorageMetadata> getMetadata() {
        return Tasks.call(EXECUTOR, new Callable<StorageMetadata>() {
            @Override
            public StorageMetadata call() throws Exception {
                if (!file.isFile()) {
                    throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
                }
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, read);
                    }
                }
                return new StorageMetadata(file.length(), Base64.getEncoder().encodeToString(digest.digest()));
            }
        });
    }

    public FileDownloadTask getFile(Uri destination) {
        // No existence check: a missing file fails the task with ERROR_UNKNOWN, where the library
        // reports ERROR_OBJECT_NOT_FOUND.
        FileDownloadTask task = new FileDownloadTask(file, new File(destination.getPath()));
        EXECUTOR.execute(task);
        return task;
    }
}
