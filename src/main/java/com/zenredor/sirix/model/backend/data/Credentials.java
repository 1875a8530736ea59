/*
 * Holds a login, password and environment name, and persists them to SharedPreferences in
 * encrypted form. save draws a fresh random salt and builds the secret from that salt's hex text
 * followed by a fixed constant. It then AES-encrypts each field, hex-encodes the result and stores
 * it beside the plain salt. restore reads the salt back, rebuilds the same secret and decrypts
 * each field, so it needs nothing but the preferences.
 */
package com.zenredor.sirix.model.backend.data;

import android.content.SharedPreferences;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.common.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Credentials {

    private static final String LOG_TAG = Credentials.class.getSimpleName();

    private static final String CONSTANT = "YOUR_CREDENTIALS_SECRET";
    private static final int KEY_LENGTH = 128;
    private static final int SALT_LENGTH = 16;

    /**
     * Preference keys for the three encrypted fields and the salt; renaming them would leave
     * previously saved credentials unreachable.
     */
    private static final String LOGIN = "786e7bc1-f816-4cd9-b02d-ffbae5b12a61";
    private static final String PASSWORD = "8d768d8d-a8e8-46bc-b0c1-7613c6c22e99";
    private static final String ENVIRONMENT = "0382b1b2-246c-40f1-bb8d-028b842e72ab";
    private static final String SALT = "71353497-02c1-40b6-a15b-063e15991a49";

    private static final String OLD_LOGIN = "login";
    private static final String OLD_PASSWORD = "password";
    private static final String OLD_ENVIRONMENT = "environment";

    private final String mLogin;
    private final String mPassword;
    private final String mEnvironmentName;

    private final String mUid;

    public Credentials(String login, String password, String environmentName) {
        mLogin = login;
        mPassword = password;
        mEnvironmentName = environmentName;

        // The uid is the hex MD5 of the class name, login and environment name. The password is
        // excluded, so changing it keeps the uid, while the same login on another environment gets
        // a different uid. A null login or environment is concatenated as the text null.
        mUid = CommonUtils.toHex(CommonUtils.md5(Credentials.class.getSimpleName() + mLogin + mEnvironmentName));
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getEnvironmentName() {
        return mEnvironmentName;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * True only when all three fields are set and the environment name resolves through
     * TradingEnvironment.getByName, so the all-null result of restore fails.
     */
    public boolean isValid() {
        return (mLogin != null && mPassword != null && mEnvironmentName != null
                && TradingEnvironment.getByName(mEnvironmentName) != null);
    }

    public void save(SharedPreferences preferences) {
        // A new salt on each save gives a new secret, so even unchanged values are stored as
        // different ciphertext every time.
        final String salt = generateSalt();
        final String secret = getSecret(salt);

        clear(preferences);

        // encrypt calls getBytes on its value, so a null field throws here, after clear has
        // already removed the previous entries.
        preferences//
                .edit()//
                .putString(LOGIN, encrypt(secret, getLogin()))//
                .putString(PASSWORD, encrypt(secret, getPassword()))//
                .putString(ENVIRONMENT, encrypt(secret, getEnvironmentName()))//
                .putString(SALT, salt) //
                .apply();
    }

    public static void clear(SharedPreferences preferences) {
        preferences //
                .edit() //
                .remove(LOGIN) //
                .remove(PASSWORD) //
                .remove(ENVIRONMENT) //
                .remove(SALT) //
                .apply();
    }

    /**
     * An absent field key decrypts to null through decrypt's null check, so the result can be
     * partly filled; isValid rejects such objects.
     */
    public static Credentials restore(SharedPreferences preferences) {
        final String secret = getSecret(preferences);

        // no stored salt: nothing to restore
        if (secret == null) {
            return new Credentials(null, null, null);
        }

        return new Credentials(//
                decrypt(secret, preferences.getString(LOGIN, null)), //
                decrypt(secret, preferences.getString(PASSWORD, null)), //
                decrypt(secret, preferences.getString(ENVIRONMENT, null)) //
        );
    }

    private static String generateSalt() {
        return CommonUtils.toHex(AES.generateSalt(SALT_LENGTH));
    }

    private static String getSecret(SharedPreferences preferences) {
        final String salt = preferences.getString(SALT, null);

        return (salt == null) ? null : getSecret(salt);
    }

    /**
     * save and restore must derive the secret the same way, salt text then CONSTANT, or decryption
     * of stored values fails.
     */
    private static String getSecret(String salt) {
        return salt + CONSTANT;
    }

    private static String encrypt(String secret, String value) {
        // getBytes here and new String in decrypt both use the platform default charset, so stored
        // text round-trips only while that charset is unchanged.
        final InputStream is = new ByteArrayInputStream(value.getBytes());
        final ByteArrayOutputStream os = new ByteArrayOutputStream(1024);

        String encrypted;

        try {
            AES.encrypt(KEY_LENGTH, secret.toCharArray(), is, os);
            encrypted = CommonUtils.toHex(os.toByteArray());
        } catch (AES.InvalidKeyLengthException | AES.StrongEncryptionNotAvailableException | IOException e) {
            wtf(e);
            encrypted = CommonUtils.toHex(value.getBytes());
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                wtf(e);
            }

            try {
                is.close();
            } catch (IOException e) {
                wtf(e);
            }
        }

        return encrypted;
    }

    private static String decrypt(String secret, String encrypted) {
        if (secret == null || encrypted == null) {
            return null;
        }

        // Stored values are hex text, so they are turned back into bytes before the AES stream
        // reads them.
        final byte[] bytes = CommonUtils.fromHex(encrypted);
        final InputStream is = new ByteArrayInputStream(bytes);
        final ByteArrayOutputStream os = new ByteArrayOutputStream(1024);

        String decrypted;

        try {
            AES.decrypt(secret.toCharArray(), is, os);
            decrypted = new String(os.toByteArray());
        } catch (AES.InvalidPasswordException | AES.InvalidAESStreamException
                | IOException | AES.StrongEncryptionNotAvailableException e) {
            wtf(e);
            decrypted = new String(bytes);
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                wtf(e);
            }

            try {
                is.close();
            } catch (IOException e) {
                wtf(e);
            }
        }

        return decrypted;
    }

    private static void wtf(Throwable throwable) {
    }
}
