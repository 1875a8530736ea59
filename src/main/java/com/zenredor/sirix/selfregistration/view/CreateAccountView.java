/*
 * Defines the contract between the account-registration form and whatever drives it. The getters
 * read the entered name, phone parts, email, password and the derived account type. The setters
 * install the listener and push the chosen country and phone codes back into the form.
 */
package com.zenredor.sirix.selfregistration.view;

import com.zenredor.sirix.model.frontend.data.UserRegistration;

/**
 * The interface class to handle the UI and logic implementation.
 *
 */
public interface CreateAccountView {
    /*
     * Getter methods 
     */
    public String getFirstName();
    public String getLastName();
    public String getPhoneAreaCode();
    public String getPhoneCountryCode();
    public String getPhoneLocalNumber();
    public String getEmail();
    public String getPassword();
    public UserRegistration.AccountType getAccountType();

    /*
     * Setter methods
     */
    public void setAccountViewListener(CreateAccountViewListener createAccountViewListener);
    public void setCountryName(String countryName);
    public void setPhoneAreaCode(String phoneAreaCode);
    public void setPhoneCountryCode(String phoneCountryCode);
}
