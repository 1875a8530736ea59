/*
 * Declares the checks for the account-creation form. Callers can validate all fields, only the
 * mandatory password pair, or only the optional contact fields. Separate checks cover the password
 * with its confirmation, the email, a three-part phone number and a pair of names. Each check
 * returns a boolean.
 */
package com.zenredor.sirix.selfregistration.view.validator;

public interface CreateAccountValidator {

	/**
	 * True only when every field group passes, including the password pair.
	 */
	boolean isAllFieldsValid(
        String firstName,
        String lastName,
        String phoneAreaCode,
		String phoneCountryCode,
        String phoneLocalNumber,
        String emailAddress,
        String password,
        String confirmPassword);
	
	boolean isMandatoryFieldsValid(String password, String confirmPassword);
	
	boolean isOptionalFieldsValid(
        String firstName,
        String lastName,
        String phoneAreaCode,
		String phoneCountryCode,
        String phoneLocalNumber,
        String emailAddress);

    boolean isPasswordValid(String password, String confirmPassword);

    boolean isEmailValid(String email);

    boolean isPhoneValid(String phoneAreaCode, String phoneCountryCode, String phoneLocalNumber);

    boolean isNamesFieldsValid(String name, String familyName);
}
