package app.premiumview.sync;

import android.content.Context;

import common.Logger;

import strings.KeyBuilder;

import listener.OnResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Runs when the download task succeeds. It moves the tmp_ file into place, optionally encrypts it,
 * records its md5 and sends the result map.
 */
@SuppressWarnings("ALL")
public final class FileDownloadSuccess implements g6.f_2 {
    public final long expectedSize;
    public final File tempFile;
    public final File targetDir;
    public final String fileName;
    public final boolean encrypt;
    public final Context context;
    public final OnResultListener callback;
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
    public final void b(Object result) {
        String url = this.url;
        String fileName = this.fileName;
        // A length that differs from the metadata size is only logged. The temp file stays and the
        // callback is never invoked for this download.
        if (this.expectedSize != this.tempFile.length()) {
            Logger.log("DLOG", "## Expected FileSize: " + this.expectedSize);
            Logger.log("DLOG", "## Incomplete Old File " + this.tempFile.length());
        } else {
            File storedFile = new File(this.targetDir, fileName);
            // The previous copy is removed so the rename has no existing target.
            if (storedFile.exists()) {
                storedFile.delete();
            }
            this.tempFile.renameTo(storedFile);

            if (this.encrypt) {
                String filePath = storedFile.getPath();
                Logger.log("DLOG", "Encrypting file... " + filePath);
                // Ciphertext is written to a sibling "_tmp" file and then takes the original name,
                // so "path" is the same whether or not the file is encrypted.
                String tempDestinationPath = filePath + "_tmp";

                boolean encryptionComplete = true;
                try {
                    n1.c_2.a_2 keysetBuilder = new n1.c_2.a_2(this.context);
                    keysetBuilder.b();
                    n1.c_2 keysetHandle = keysetBuilder.a();

                    File destinationFile = new File(tempDestinationPath);
                    n1.a_2.a_3 streamingAeadBuilder = new n1.a_2.a_3(
                            this.context, destinationFile, keysetHandle, n1.a_2.c_2.AES256_GCM_HKDF_4KB);
                    n1.a_2 streamingAead = streamingAeadBuilder.a();

                    // Clears a leftover "_tmp" file before writing to that path.
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }
                    FileInputStream sourceInputStream = new FileInputStream(filePath);

                    n1.a_2.b_2 encryptingStream = streamingAead.a();
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = sourceInputStream.read(buffer)) != -1) {
                        encryptingStream.write(buffer, 0, bytesRead);
                    }

                    encryptingStream.flush();
                    encryptingStream.close();
                    sourceInputStream.close();

                    // The plaintext is deleted only after both streams are closed.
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

                // On failure the stored file is deleted and no md5 is saved, so the next metadata
                // check sees a mismatch and downloads again.
                if (!encryptionComplete) {
                    storedFile.delete();
                    if (this.callback != null) {
                        this.callback.onResult(null, false);
                    }
                    return;
                }
            }

            // Saved only once the file is in place. MetadataSuccessListener compares the remote
            // md5 against the stored value to skip unchanged files.
            PreferenceStore.putString(this.context, KeyBuilder.concat("md5_", fileName), this.md5);

            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("url", url);
            resultMap.put("urlhash", fileName);
            resultMap.put("size", expectedSize);
            // DownloadedFileCallback reads the file from this path and then deletes it.
            resultMap.put("path", storedFile.getPath());

            if (this.callback != null) {
                this.callback.onResult(resultMap, true);
            }
            Logger.log("DLOG", "UPDATED");
            Logger.log("DLOG", "## Downloaded url: " + fileName);
        }
    }
}
