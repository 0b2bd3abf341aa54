// Stand-in for androidx.security:security-crypto's MasterKey (not served): an AES-256-GCM key from
// tink, kept in the app's preferences (the real one lives in the Android key store).
package androidx.security.crypto;

import android.content.Context;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class MasterKey {
    public enum KeyScheme { AES256_GCM }

    final Aead aead;

    MasterKey(Aead aead) {
        this.aead = aead;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Ignored here, and build works without it; the library's build throws when neither a
         * scheme nor a key spec was set.
         */
        public Builder setKeyScheme(KeyScheme scheme) {
            return this;
        }

        public MasterKey build() throws GeneralSecurityException, IOException {
            AeadConfig.register();
            return new MasterKey(new AndroidKeysetManager.Builder()
                    .withSharedPref(context, "master_keyset", "security_crypto_master_key")
                    .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                    .build().getKeysetHandle().getPrimitive(Aead.class));
        }
    }
}
