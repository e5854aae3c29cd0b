/*
 * Keeps one wrapped secret key as a string in preferences through PrefsWriter, and unwraps it with
 * the private key from KeyProvider to give a SecretKeySpec.
 */
package belvera.android.library;

import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.security.PrivateKey;

import javax.crypto.spec.SecretKeySpec;

final class EncryptedPrefs extends PrefsWriter {

    private final String prefKey = new String(new byte[] {});

    private final WeakReference<Context> contextRef;

    EncryptedPrefs(final Context context) {
        super(context, new String(new byte[] {}));
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Gives null when there is no private key, no stored value, or any failure during key lookup
     * or unwrapping, so callers cannot tell these cases apart.
     */
    @Nullable
    final SecretKeySpec getSecretKey() {
        try {
            final KeyProvider keyProvider = new KeyProvider(this.contextRef.get());
            final PrivateKey privateKey = keyProvider.getPrivateKey();
            if (privateKey != null) {
                final String encryptedValue = this.getEncryptedKey();
                if (encryptedValue != null) {
                    return CryptoUtil.unwrapKey(encryptedValue, privateKey);
                }
            }
            return null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    @Nullable
    final String getEncryptedKey() {
        return this.prefs.getString(this.prefKey, (String) null);
    }

    /**
     * Passing null stores null, so the next getEncryptedKey call returns null.
     */
    final void setEncryptedKey(@Nullable final String key) {
        this.putString(this.prefKey, key, true);
    }
}
