/*
 * Callbacks the form fires on a create-account request and on a tap of the country selector.
 */
package com.zenredor.sirix.selfregistration.view;

public interface CreateAccountViewListener {
    public void onCreateAccount();

    public void onChooseCountry();
}
