package belvera.android.library;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * SHA-256 of the UTF-8 bytes as lower-case hex. Equal stack traces give equal hashes, which
     * is what CrashReport compares.
     */
    static String hash(String value) {
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            final StringBuilder builder = new StringBuilder(digest.length * 2);
            for (final byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xF, 16));
                builder.append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
