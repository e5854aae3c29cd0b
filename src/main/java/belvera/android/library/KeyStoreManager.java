/*
 * Manages a key store held in a file. The constructor loads the store from the file with the given
 * password, or starts an empty one when the file does not exist. generateKeyPair creates a key
 * pair, wraps it in a certificate from CertificateGenerator, stores the private key under the
 * alias with a one-entry chain, and writes the whole store back to the file with the same
 * password.
 */
package belvera.android.library;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;

final class KeyStoreManager extends KeyStoreHelper {

    private final File keyStoreFile;
    private final char[] password;

    KeyStoreManager(
            @NonNull final File keyStoreFile,
            @NonNull final char[] password) throws Exception {
        super(new String(
                new byte[] {}),
                new String(new byte[] {}));
        this.password = password;
        this.keyStoreFile = keyStoreFile;
        if (keyStoreFile.exists()) {
            try (InputStream stream = new FileInputStream(keyStoreFile)) {
                this.keyStore.load(stream, password);
            }
        } else {
            // Loading from a null stream starts an empty store, so the first run works before any
            // file exists.
            this.keyStore.load(null, password);
        }
    }

    @Override
    @NonNull
    final KeyStore loadKeyStore() throws Exception {
        return KeyStore.getInstance(new String(
                new byte[] {}));
    }

    @Override
    @NonNull
    final KeyPair generateKeyPair() throws Exception {
        final KeyPairGenerator generator =
                KeyPairGenerator.getInstance(this.keyType, this.keyName);
        // Uses a new SecureRandom for each generation with the key size from KeyStoreHelper.
        generator.initialize(this.keySize, new SecureRandom());
        final KeyPair keyPair = generator.generateKeyPair();
        final Certificate certificate =
                new CertificateGenerator(
                        KeyStoreManager.class.getClassLoader())
                        .createCertificate(keyPair);
        final Certificate[] chain = new Certificate[1];
        chain[0] = certificate;
        // Creates missing parent directories before the output stream opens the file; if they
        // cannot be made, FileOutputStream throws.
        this.keyStoreFile.getParentFile().mkdirs();
        try (OutputStream output = new FileOutputStream(this.keyStoreFile)) {
            // setKeyEntry replaces any earlier entry under the same alias, and store then writes
            // every entry in the store, not just the new one.
            this.keyStore.setKeyEntry(
                    this.alias,
                    keyPair.getPrivate(),
                    this.password,
                    chain);
            this.keyStore.store(output, this.password);
        }
        return keyPair;
    }
}
