// Stand-in for androidx.security:security-crypto's EncryptedFile (not served): the file is written
// through tink's streaming AEAD with a key of its own, which is kept encrypted by the master key.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.crypto.tink.JsonKeysetReader;
import com.google.crypto.tink.JsonKeysetWriter;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.StreamingAead;
import com.google.crypto.tink.streamingaead.StreamingAeadConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Unlike the library's class, there is no openFileInput here, so a file written through this class
 * cannot be read back by it.
 */
public final class EncryptedFile {
    public enum FileEncryptionScheme { AES256_GCM_HKDF_4KB }

    private final Context context;
    private final File file;
    private final MasterKey masterKey;

    EncryptedFile(Context context, File file, MasterKey masterKey) {
        this.context = context;
        this.file = file;
        this.masterKey = masterKey;
    }

    public OutputStream openFileOutput() throws GeneralSecurityException, IOException {
        if (file.exists()) {
            throw new IOException("output file already exists, please use a new file: " + file.getName());
        }
        StreamingAeadConfig.register();
        SharedPreferences preferences = context.getSharedPreferences("security_crypto_file_keysets", Context.MODE_PRIVATE);
        String stored = preferences.getString(file.getName(), null);
        KeysetHandle keyset;
        if (stored == null) {
            keyset = KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM_HKDF_4KB"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            keyset.write(JsonKeysetWriter.withOutputStream(out), masterKey.aead);
            preferences.edit().putString(file.getName(), out.toString("UTF-8")).apply();
        } else {
            keyset = KeysetHandle.read(JsonKeysetReader.withString(stored), masterKey.aead);
        }
        return keyset.getPrimitive(StreamingAead.class)
                .newEncryptingStream(new FileOutputStream(file), file.getName().getBytes(StandardCharsets.UTF_8));
    }

    public static final class Builder {
        private final Context context;
        private final File file;
        private final MasterKey masterKey;

        /**
         * The scheme argument is ignored; the keyset is always AES256_GCM_HKDF_4KB.
         */
        public Builder(Context context, File file, MasterKey masterKey, FileEncryptionScheme scheme) {
            this.context = context.getApplicationContext();
            this.file = file;
            this.masterKey = masterKey;
        }

        public EncryptedFile build() {
            return new EncryptedFile(context, file, masterKey);
        }
    }
}
