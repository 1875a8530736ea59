/*
 * Contract for the create-account link: setters choose which registration paths apply, then
 * callbacks handle the link being shown and clicked.
 */
package com.zenredor.sirix.selfregistration.crmsession;

public interface CreateAccountLinkClickListener {
    void setWebRegLink(String webRegLink);
    void setIfCRMRegSupported(boolean isCRMSupported);
    void setIfWebRegSupported(boolean isWebRegSupported);
    void setSessionPerformer(SessionPerformer sessionPerformer);

    void onLinkShown();
    void onLinkClicked();

}
