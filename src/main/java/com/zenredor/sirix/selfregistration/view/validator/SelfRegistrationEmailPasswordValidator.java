/*
 * Static checks for the email and password fields of the self-registration form; each returns
 * false for null rather than throwing.
 */
package com.zenredor.sirix.selfregistration.view.validator;

import android.util.Patterns;

/**
 * Field rules of the self-registration form for the email address and the account password.
 */
public class SelfRegistrationEmailPasswordValidator {

    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * Private, so no instance can be made outside this class; the checks are static.
     */
    private SelfRegistrationEmailPasswordValidator() {
    }

    /**
     * Surrounding spaces are not trimmed, so an address typed with a trailing space fails.
     */
    public static boolean isEmailValid(String email) {
        // matches() needs the whole string to fit Android's built-in address pattern, not just a
        // part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 6 to 20 characters with no whitespace, holding at least one letter and one digit; for
     * example "abc123" passes while "abcdef" and "123456" fail.
     */
    public static boolean isPasswordValid(String password) {
        // Both bounds are inclusive and count UTF-16 chars: 6 and 20 characters pass, 5 and 21
        // fail.
        if (password == null || password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isWhitespace(c)) {
                return false;
            }
            if (Character.isLetter(c)) {
                hasLetter = true;
            } else if (Character.isDigit(c)) {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }
}
