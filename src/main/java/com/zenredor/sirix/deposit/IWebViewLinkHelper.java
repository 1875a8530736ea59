/*
 * Declares getters for a server URL, a session id, a language and three base links, all returned
 * as strings.
 */
package com.zenredor.sirix.deposit;

public interface IWebViewLinkHelper {

    String getServerUrl();
    String getSessionId();
    String getBaseTradeForRealLink();
    String getLanguage();
    String getBaseDepositLink();
    String getForgotPasswordLink();

}
