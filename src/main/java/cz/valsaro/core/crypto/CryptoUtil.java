package cz.valsaro.core.crypto;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Key derivation and the folder of the encrypted data files.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * Derives a 128-bit AES key from the given secret (the SHA-256 digest, cut to 16 bytes), so the
     * same secret always gives the same key.
     */
    public static byte[] deriveKey(byte[] secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Arrays.copyOf(digest.digest(secret), 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    /**
     * The folder that holds every encrypted data file; it is created when missing.
     */
    public static File cryptedDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "crypted");
        dir.mkdirs();
        return dir;
    }
}
