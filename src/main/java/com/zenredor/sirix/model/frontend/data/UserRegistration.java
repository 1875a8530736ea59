/*
 * Mutable, unvalidated holder of registration fields. Every field starts null and every setter
 * accepts null, so readers have to check the fields they need.
 */
package com.zenredor.sirix.model.frontend.data;

import java.io.Serializable;

/**
 * Plain mutable holder of the data a new account is registered with. Serializable, because it is
 * handed to the CRM service through an intent.
 */
public class UserRegistration implements Serializable {

	/**
	 * Kind of account to open; the name is what the CRM server receives.
	 */
	public enum AccountType {
		DEMO,
		LIVE,
		LEAD
	}

	private String mFirstName;
	private String mLastName;
	private String mCountry;
	/**
	 * The phone number is held in two parts, area code and local number, each a separate string
	 * set on its own.
	 */
	private String mPhoneAreaCode;
	private String mPhoneLocalNumber;
	private String mEmail;
	/**
	 * Held as a plain string; it is not transient, so it is part of the serialized form along with
	 * every other field.
	 */
	private String mPassword;
	/**
	 * Stored as given, with no check of its format here.
	 */
	private String mSelectedLanguage;
	/**
	 * Null until setAccountType is called; nothing here picks a default.
	 */
	private AccountType mAccountType;

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public String getPhoneAreaCode() {
		return mPhoneAreaCode;
	}

	public void setPhoneAreaCode(String phoneAreaCode) {
		mPhoneAreaCode = phoneAreaCode;
	}

	public String getPhoneLocalNumber() {
		return mPhoneLocalNumber;
	}

	public void setPhoneLocalNumber(String phoneLocalNumber) {
		mPhoneLocalNumber = phoneLocalNumber;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getSelectedLanguage() {
		return mSelectedLanguage;
	}

	public void setSelectedLanguage(String selectedLanguage) {
		mSelectedLanguage = selectedLanguage;
	}

	public AccountType getAccountType() {
		return mAccountType;
	}

	public void setAccountType(AccountType accountType) {
		mAccountType = accountType;
	}
}
