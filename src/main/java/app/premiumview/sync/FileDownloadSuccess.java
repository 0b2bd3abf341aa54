/*
 * Finishes a storage download once the task succeeds. It checks the temp file against the size
 * from the metadata, moves it to its final name, optionally encrypts it in place, records the
 * remote md5 under "md5_" plus the file name and reports a map of url, urlhash, size and path. If
 * the size check or the encryption fails, the file is deleted and null is reported with false.
 * MetadataSuccessListener builds this listener from the metadata values and the tmp_ file it
 * downloads into.
 */
package app.premiumview.sync;

import android.content.Context;

import util.Logger;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

import com.google.android.gms.tasks.OnSuccessListener;

import callbacks.OnResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.HashMap;

@SuppressWarnings("ALL")
public final class FileDownloadSuccess implements OnSuccessListener {
    /**
     * Byte count from the storage metadata. The download is accepted only when the temp file has
     * exactly this length.
     */
    public final long expectedSize;
    public final File tempFile;
    public final File targetDir;
    public final String fileName;
    public final boolean encrypt;
    public final Context context;
    public final OnResultListener callback;
    /**
     * Remote hash, saved to preferences only after the file has been stored successfully.
     */
    public final String md5;
    public final String url;

    public FileDownloadSuccess(long expectedSize, File tempFile, File targetDir, String fileName, boolean encrypt, Context context, OnResultListener callback, String md5, String url) {
        this.expectedSize = expectedSize;
        this.tempFile = tempFile;
        this.targetDir = targetDir;
        this.fileName = fileName;
        this.encrypt = encrypt;
        this.context = context;
        this.callback = callback;
        this.md5 = md5;
        this.url = url;
    }

    @Override
    public final void onSuccess(Object result) {
        // A length that differs from the metadata size drops the temp file and is reported as
        // failure; no md5 is saved, so the next metadata check downloads again.
        if (this.expectedSize != this.tempFile.length()) {
            Logger.log("DLOG", "## Expected FileSize: " + this.expectedSize);
            Logger.log("DLOG", "## Incomplete Old File " + this.tempFile.length());
            this.tempFile.delete();
            if (this.callback != null) {
                this.callback.onResult(null, false);
            }
        } else {
            // An earlier copy with the same name is removed first, so renameTo can put the new
            // file in its place.
            File storedFile = new File(this.targetDir, fileName);
            if (storedFile.exists()) {
                storedFile.delete();
            }
            this.tempFile.renameTo(storedFile);

            if (this.encrypt) {
                String filePath = storedFile.getPath();
                Logger.log("DLOG", "Encrypting file... " + filePath);
                // Encrypted output goes to a sibling path ending in "_tmp". It replaces the plain
                // file only after every byte has been copied.
                String tempDestinationPath = filePath + "_tmp";

                boolean encryptionComplete = true;
                try {
                    // The master key uses the AES256_GCM scheme. A failure here, or anywhere in
                    // the copy, lands in the catch below and marks encryption as incomplete.
                    MasterKey.Builder masterKeyBuilder = new MasterKey.Builder(this.context);
                    masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
                    MasterKey masterKey = masterKeyBuilder.build();

                    File destinationFile = new File(tempDestinationPath);
                    EncryptedFile.Builder encryptedFileBuilder = new EncryptedFile.Builder(
                            this.context, destinationFile, masterKey, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB);
                    EncryptedFile encryptedFile = encryptedFileBuilder.build();

                    // A leftover _tmp file is deleted before writing.
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }
                    try (FileInputStream sourceInputStream = new FileInputStream(filePath);
                         OutputStream encryptingStream = encryptedFile.openFileOutput()) {
                        // Copies in 4096-byte chunks. For example, a 10000-byte file is written in
                        // three chunks of 4096, 4096 and 1808 bytes.
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = sourceInputStream.read(buffer)) != -1) {
                            encryptingStream.write(buffer, 0, bytesRead);
                        }

                        encryptingStream.flush();
                    }

                    // The encrypted copy then takes the original path, so the reported path points
                    // at encrypted data.
                    File originalFile = new File(filePath);
                    File encryptedTempFile = new File(tempDestinationPath);
                    if (originalFile.exists()) {
                        originalFile.delete();
                    }
                    encryptedTempFile.renameTo(originalFile);
                } catch (Exception e) {
                    Logger.log("DLOG", "File Encryption failed.\nException: " + e.getMessage());
                    encryptionComplete = false;
                }

                // When encryption fails, the stored file is deleted and the method returns before
                // the hash is saved, so no md5 is recorded for this file.
                if (!encryptionComplete) {
                    storedFile.delete();
                    if (this.callback != null) {
                        this.callback.onResult(null, false);
                    }
                    return;
                }
            }

            // Reached only when the size matched and, if encryption was requested, it finished.
            PreferenceStore.putString(this.context, "md5_" + fileName, this.md5);

            // DownloadedFileCallback reads the "path" entry to load the posts.
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("url", url);
            resultMap.put("urlhash", fileName);
            resultMap.put("size", expectedSize);
            resultMap.put("path", storedFile.getPath());

            if (this.callback != null) {
                this.callback.onResult(resultMap, true);
            }
            Logger.log("DLOG", "UPDATED");
            Logger.log("DLOG", "## Downloaded url: " + fileName);
        }
    }
}
