/*
 * Streams data through an AES cipher in 4 KB chunks after writing or reading a fixed header.
 * encrypt checks the key length, draws a fresh salt and IV, asks deriveKeys for key and check
 * value, writes the header and then the cipher output. decrypt reads the same header in the same
 * order, derives again with the stored salt and compares the check value before decrypting
 * anything; short or damaged input ends in InvalidAESStreamException. newCipher and deriveKeys
 * turn missing platform support into StrongEncryptionNotAvailableException, and all state is per
 * call except the shared SecureRandom.
 */
package com.zenredor.sirix.model.backend.data;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based AES encryption of streams. The key is derived from the password and a random
 * salt with PBKDF2 (HMAC-SHA1); the encrypted stream starts with the key length in bytes, the salt,
 * a password check value and the IV, followed by the AES/CBC/PKCS5 cipher text, so decrypt needs
 * only the password.
 */
public class AES {

    /**
     * With the length byte, 16 salt, 8 check and 16 IV bytes give every encrypted stream a 41-byte
     * header before the cipher text.
     */
    private static final int SALT_LENGTH = 16;
    /**
     * Extra PBKDF2 output kept as the password check; a wrong password matches it only by chance,
     * at odds of 1 in 2^64.
     */
    private static final int CHECK_LENGTH = 8;
    /**
     * AES blocks are 16 bytes, so CBC needs a 16-byte IV whatever the key length.
     */
    private static final int IV_LENGTH = 16;
    /**
     * Both sides must use the same count; changing it makes existing streams fail the password
     * check.
     */
    private static final int ITERATIONS = 10000;
    private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA1";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int BUFFER_SIZE = 4096;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Random bytes for a salt or an IV.
     */
    public static byte[] generateSalt(int length) {
        byte[] salt = new byte[length];
        RANDOM.nextBytes(salt);
        return salt;
    }

    /**
     * Encrypts everything input holds into output with a key of keyLength bits (128, 192 or 256)
     * derived from password; neither stream is closed.
     */
    public static void encrypt(int keyLength, char[] password, InputStream input, OutputStream output)
            throws InvalidKeyLengthException, StrongEncryptionNotAvailableException, IOException {
        // Checked before any output is written, so a bad length leaves output untouched.
        if (keyLength != 128 && keyLength != 192 && keyLength != 256) {
            throw new InvalidKeyLengthException(keyLength);
        }
        // A fresh salt per stream gives a different key each time, even for the same password.
        byte[] salt = generateSalt(SALT_LENGTH);
        byte[][] keys = deriveKeys(keyLength, password, salt);
        byte[] iv = generateSalt(IV_LENGTH);

        Cipher cipher = newCipher(Cipher.ENCRYPT_MODE, keys[0], iv, keyLength);

        // A single byte: 16, 24 or 32, which decrypt multiplies by 8 again.
        output.write(keyLength / 8);
        output.write(salt);
        // keys[1] is the check value, stored so decrypt can spot a wrong password before
        // decrypting.
        output.write(keys[1]);
        output.write(iv);
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // read returns -1 at the end; the > 0 test also stops on a 0-byte read.
        while ((read = input.read(buffer)) > 0) {
            byte[] encrypted = cipher.update(buffer, 0, read);
            // update may return null when it produces no output, for instance while fewer than 16
            // bytes are buffered.
            if (encrypted != null) {
                output.write(encrypted);
            }
        }
        try {
            // doFinal adds PKCS5 padding, so the cipher text is the input length rounded up to the
            // next multiple of 16: 20 bytes become 32, and 32 become 48.
            output.write(cipher.doFinal());
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new IOException(e);
        }
    }

    /**
     * Decrypts a stream that encrypt wrote into output, with the password it was written with;
     * neither stream is closed.
     */
    public static void decrypt(char[] password, InputStream input, OutputStream output)
            throws InvalidPasswordException, InvalidAESStreamException, StrongEncryptionNotAvailableException, IOException {
        DataInputStream in = new DataInputStream(input);
        // An empty stream makes read return -1, giving -8, which the check below rejects like any
        // unknown length.
        int keyLength = in.read() * 8;
        if (keyLength != 128 && keyLength != 192 && keyLength != 256) {
            throw new InvalidAESStreamException();
        }
        byte[] salt = new byte[SALT_LENGTH];
        byte[] check = new byte[CHECK_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        try {
            // readFully throws EOFException when the stream ends inside the header, reported as an
            // invalid stream.
            in.readFully(salt);
            in.readFully(check);
            in.readFully(iv);
        } catch (EOFException e) {
            throw new InvalidAESStreamException(e);
        }

        byte[][] keys = deriveKeys(keyLength, password, salt);
        // A mismatch stops here, before any plain text is written to output.
        if (!MessageDigest.isEqual(check, keys[1])) {
            throw new InvalidPasswordException();
        }

        Cipher cipher = newCipher(Cipher.DECRYPT_MODE, keys[0], iv, keyLength);
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // in wraps input, so the header bytes already consumed are not read again.
        while ((read = in.read(buffer)) > 0) {
            byte[] decrypted = cipher.update(buffer, 0, read);
            if (decrypted != null) {
                output.write(decrypted);
            }
        }
        try {
            // A truncated or altered cipher text shows up as a padding or block-size error and is
            // reported as an invalid stream; output may already hold data decrypted from earlier
            // chunks.
            output.write(cipher.doFinal());
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new InvalidAESStreamException(e);
        }
    }

    /**
     * The AES key (keyLength bits) and, after it, the password check value, both from one PBKDF2
     * run over password and salt.
     */
    private static byte[][] deriveKeys(int keyLength, char[] password, byte[] salt) throws StrongEncryptionNotAvailableException {
        byte[] derived;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_DERIVATION);
            // One run yields key and check together: for 256 bits it asks for 256 + 64 = 320 bits,
            // 40 bytes.
            PBEKeySpec spec = new PBEKeySpec(password, salt, ITERATIONS, keyLength + CHECK_LENGTH * 8);
            derived = factory.generateSecret(spec).getEncoded();
            // Clears the spec's copy of the password; the caller's array is left as it is.
            spec.clearPassword();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new StrongEncryptionNotAvailableException(keyLength, e);
        }
        byte[] key = new byte[keyLength / 8];
        byte[] check = new byte[CHECK_LENGTH];
        // With 40 derived bytes for a 256-bit key, bytes 0 to 31 become the key and bytes 32 to 39
        // the check.
        System.arraycopy(derived, 0, key, 0, key.length);
        System.arraycopy(derived, key.length, check, 0, CHECK_LENGTH);
        return new byte[][] {key, check};
    }

    private static Cipher newCipher(int mode, byte[] key, byte[] iv, int keyLength) throws StrongEncryptionNotAvailableException {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            // The IV is given explicitly so both directions use the one stored in the header.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (InvalidKeyException e) {
            // The platform refuses keys of this length.
            throw new StrongEncryptionNotAvailableException(keyLength, e);
        } catch (GeneralSecurityException e) {
            // Any other setup failure, such as a missing cipher or padding, is reported the same
            // way.
            throw new StrongEncryptionNotAvailableException(keyLength, e);
        }
    }

    /**
     * The key length is none of 128, 192 and 256 bits.
     */
    public static class InvalidKeyLengthException extends Exception {
        InvalidKeyLengthException(int length) {
            super("Invalid AES key length: " + length);
        }
    }

    /**
     * The platform offers no AES or key derivation for this key length.
     */
    public static class StrongEncryptionNotAvailableException extends Exception {
        StrongEncryptionNotAvailableException(int keyLength, Throwable cause) {
            super(keyLength + "-bit AES encryption is not available on this platform", cause);
        }
    }

    /**
     * The password differs from the one the stream was encrypted with.
     */
    public static class InvalidPasswordException extends Exception {
        InvalidPasswordException() {
            super("Invalid password");
        }
    }

    /**
     * The stream was not written by encrypt, or is cut short or damaged.
     */
    public static class InvalidAESStreamException extends Exception {
        InvalidAESStreamException() {
            super("Invalid AES stream");
        }

        InvalidAESStreamException(Throwable cause) {
            super("Invalid AES stream", cause);
        }
    }
}
