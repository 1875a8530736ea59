/*
 * Checks saved-login storage and the AES helper beneath it. The first test saves an upgraded real
 * account through the CRM facade and restores it from the app preferences. It checks that no
 * stored value contains the plain password and that clearing leaves no password. The second test
 * encrypts a short text with one password. A differently cased password, a truncated stream and an
 * unsupported key length must each throw their own exception, while the right password returns the
 * exact bytes.
 */
package com.zenredor.sirix.model.backend.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Saved logins are kept AES-encrypted in the app's preferences and read back with the same secret. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    @Test
    public void savedCredentialsAreStoredEncryptedAndReadBack() {
        SharedPreferences preferences = PreferenceUtils.getPreferences();
        // Starts from empty preferences, where restore still returns an object, only with a null
        // login.
        assertNull(Credentials.restore(preferences).getLogin());

        // The CRM upgrade stores the new real account as the app's saved login, its environment found by platform id.
        ContentFacade.getCrmContentFacade().saveUpgradedToRealUser("200001", "real123", "2");
        Credentials restored = Credentials.restore(preferences);
        assertEquals("200001", restored.getLogin());
        assertEquals("real123", restored.getPassword());
        assertEquals("Real", restored.getEnvironmentName());
        assertTrue(restored.isValid());
        // Scans every stored preference value as text; finding the password in any of them would
        // mean it was saved in clear.
        for (Object stored : preferences.getAll().values()) {
            assertFalse(String.valueOf(stored).contains("real123"));
        }

        // An unknown platform falls back to the first real environment.
        ContentFacade.getCrmContentFacade().saveUpgradedToRealUser("200002", "other1", "77");
        assertEquals("Real", Credentials.restore(preferences).getEnvironmentName());
        // The second save replaces the first login rather than adding another.
        assertEquals("200002", Credentials.restore(preferences).getLogin());

        Credentials.clear(preferences);
        assertNull(Credentials.restore(preferences).getPassword());
    }

    @Test
    public void aesRefusesAWrongPasswordAndADamagedStream() throws Exception {
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        AES.encrypt(128, "secret".toCharArray(), new ByteArrayInputStream("demo123".getBytes(StandardCharsets.UTF_8)), encrypted);
        byte[] bytes = encrypted.toByteArray();

        try {
            // Differs only in letter case, so the password check must be case-sensitive.
            AES.decrypt("Secret".toCharArray(), new ByteArrayInputStream(bytes), new ByteArrayOutputStream());
            fail("a wrong password must be refused");
        } catch (AES.InvalidPasswordException expected) {
        }

        // Keeps only the first 20 bytes of the encrypted stream. Decrypt must report a damaged
        // stream here, not a wrong password.
        byte[] cut = new byte[20];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        try {
            AES.decrypt("secret".toCharArray(), new ByteArrayInputStream(cut), new ByteArrayOutputStream());
            fail("a cut stream must be refused");
        } catch (AES.InvalidAESStreamException expected) {
        }

        try {
            AES.encrypt(100, "secret".toCharArray(), new ByteArrayInputStream(new byte[1]), new ByteArrayOutputStream());
            fail("only 128, 192 and 256 bit keys are made");
        } catch (AES.InvalidKeyLengthException expected) {
        }

        // Decrypting the untouched bytes last shows that the earlier failures came from the bad
        // inputs, not from a broken ciphertext.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        AES.decrypt("secret".toCharArray(), new ByteArrayInputStream(bytes), plain);
        assertArrayEquals("demo123".getBytes(StandardCharsets.UTF_8), plain.toByteArray());
    }
}
