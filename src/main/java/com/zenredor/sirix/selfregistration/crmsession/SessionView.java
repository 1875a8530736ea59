package com.zenredor.sirix.selfregistration.crmsession;

/**
 * View side of the create-account link: visibility, loading state and a flag recording that a
 * click awaits a session result.
 */
public interface SessionView {

    /**
     * Shows create account link.
     */
    void showCreateAccountLink();

    /**
     * Hides create account link.
     */
    void hideCreateAccountLink();

    /**
     * Clicks create account link.
     */
    void clickLink();

    /**
     * Sets CreateAccount link click listener.
     *
     * @param createAccountLinkClickListener the CreateAccountLink click listener
     */
    void setCreateAccountLinkClickListener(CreateAccountLinkClickListener createAccountLinkClickListener);

    /**
     * Shows loading indicator.
     */
    void showLoadingIndicator();

    /**
     * Hides loading indicator.
     */
    void hideLoadingIndicator();

    /**
     * Hides error message.
     */
    void hideErrorMessage();

    /**
     * Checks if link is clicked.
     *
     * @return <code>true</code>  if link is clicked, otherwise <code>false</code>
     */
    boolean isLinkClicked();

    /**
     * Drops link clicked status.
     */
    void dropIsLinkClickedStatus();

}
