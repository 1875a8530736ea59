/*
 * Exercises CreateAccountValidatorImpl directly, with no screen: each test feeds sample strings
 * and asserts which ones pass, so the cases record the accepted e-mail, password and whole-form
 * rules.
 */
package com.zenredor.sirix.selfregistration.view.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The registration form's e-mail and password rules, as the create-account screens ask them. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountValidatorTest {

    /**
     * One validator serves all three tests; JUnit builds a new instance of the test class for each
     * test method, so no state carries between them.
     */
    private final CreateAccountValidator mValidator = new CreateAccountValidatorImpl();

    @Test
    public void emailMustBeAWholeAddress() {
        assertTrue(mValidator.isEmailValid("new.trader@example.com"));
        assertFalse(mValidator.isEmailValid("new.trader@"));
        // A trailing space is enough to reject an otherwise whole address, so the input is not
        // trimmed before the check.
        assertFalse(mValidator.isEmailValid("new.trader@example.com "));
        assertFalse(mValidator.isEmailValid(null));
    }

    @Test
    public void passwordNeedsLettersAndDigitsWithinLengthAndAMatchingConfirmation() {
        assertTrue(mValidator.isPasswordValid("abc123", "abc123"));
        assertFalse(mValidator.isPasswordValid("abc123", "abc124"));
        assertFalse(mValidator.isPasswordValid("abcdef", "abcdef"));
        assertFalse(mValidator.isPasswordValid("123456", "123456"));
        // Four characters are too short and the 21-character string is too long, while six pass,
        // so the accepted length lies between them; the next case shows that a space is refused
        // even beside letters and digits.
        assertFalse(mValidator.isPasswordValid("ab12", "ab12"));
        assertFalse(mValidator.isPasswordValid("abc123abc123abc123abc", "abc123abc123abc123abc"));
        assertFalse(mValidator.isPasswordValid("abc 123", "abc 123"));
        assertFalse(mValidator.isPasswordValid(null, null));
    }

    @Test
    public void wholeFormNeedsEveryGroupWhileTheOptionalCheckNeedsOne() {
        assertTrue(mValidator.isAllFieldsValid("Ann", "Lee", "44", "GB", "7700900", "ann@example.com", "abc123", "abc123"));
        assertFalse(mValidator.isAllFieldsValid("Ann", "Lee", "44", "GB", "7700900", "ann@example", "abc123", "abc123"));
        // A blank first name and empty phone fields still pass the optional check because the
        // e-mail is valid; in the next case the e-mail cut short to 'ann@' fails it even though
        // the country code and phone are filled in.
        assertTrue(mValidator.isOptionalFieldsValid("   ", "Lee", "", "", "", "ann@example.com"));
        assertFalse(mValidator.isOptionalFieldsValid("   ", "Lee", "44", "", "7700900", "ann@"));
    }
}
