package com.zenredor.sirix.selfregistration.crmsession;

/**
 * Performs the CRM-side actions behind the create-account link: analytics, starting registration
 * and opening the form.
 */
public interface SessionPerformer {

    /**
     * Performs link shown action.
     */
    void onLinkShown();

    /**
     * Performs link click action.
     */
    void onLinkClicked();

    /**
     * Starts CreateAccount activity.
     */
    void startCreateAccountActivity();

}
