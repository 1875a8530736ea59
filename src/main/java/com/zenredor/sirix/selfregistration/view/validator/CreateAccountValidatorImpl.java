/*
 * Implements the account-form checks by combining per-field predicates. The mandatory check is the
 * password check alone. The optional check passes when any one of names, phone or email passes,
 * and the full check needs all four to pass. Email and password format rules are delegated to
 * SelfRegistrationEmailPasswordValidator.
 */
package com.zenredor.sirix.selfregistration.view.validator;

public class CreateAccountValidatorImpl implements CreateAccountValidator {

	@Override
	public boolean isPasswordValid(String password, String confirmPassword) {
		// A null password fails before equals is called, and a null confirmation makes equals
		// false, so the format rule runs only on a matching pair.
		return password != null
				&& password.equals(confirmPassword)
				&& SelfRegistrationEmailPasswordValidator
						.isPasswordValid(password);
	}

	@Override
	public boolean isEmailValid(String emailAddress) {
		return SelfRegistrationEmailPasswordValidator.isEmailValid(emailAddress);
	}

	@Override
	public boolean isPhoneValid(String phoneAreaCode, String phoneCountryCode, String phoneLocalNumber) {
		// Each part only has to be non-null and non-empty; no digit or format check is made, so a
		// single space passes.
		return (phoneAreaCode != null && phoneAreaCode.length() > 0) &&
				(phoneCountryCode != null && phoneCountryCode.length() > 0) &&
				(phoneLocalNumber != null && phoneLocalNumber.length() > 0);
	}

	@Override
	public boolean isNamesFieldsValid(String firstName, String lastName) {
		return isNameValid(firstName) && isNameValid(lastName);
	}

	private boolean isNameValid(String name) {
		// Length counts spaces, while the emptiness test ignores them: "   " fails, " Al " passes,
		// and a 36-character name fails.
		return name != null && name.length() <= 35 && name.replaceAll("\\s+","").length() > 0 ;
	}
	@Override
	public boolean isMandatoryFieldsValid(String password, String confirmPassword) {
        return isPasswordValid(password, confirmPassword);
	}

	@Override
	public boolean isOptionalFieldsValid(
            String firstName, String lastName,
            String phoneAreaCode, String phoneCountryCode, String phoneLocalNumber,
            String emailAddress) {

        // Short-circuit OR: valid names alone make this true even when the phone parts and email
        // are empty.
        return isNamesFieldsValid(firstName, lastName) ||
                isPhoneValid(phoneAreaCode, phoneCountryCode, phoneLocalNumber) ||
                isEmailValid(emailAddress);
    }

    @Override
	public boolean isAllFieldsValid(
            String firstName, String lastName,
            String phoneAreaCode, String phoneCountryCode, String phoneLocalNumber,
            String emailAddress,
            String password, String passwordConfirm) {

        return isNamesFieldsValid(firstName, lastName) &&
                isPhoneValid(phoneAreaCode, phoneCountryCode, phoneLocalNumber) &&
                isEmailValid(emailAddress) &&
                isPasswordValid(password, passwordConfirm);
	}
}
