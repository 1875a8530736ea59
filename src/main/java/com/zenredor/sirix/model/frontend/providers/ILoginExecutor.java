/*
 * Front-end login contract: logging in with credentials, optionally silently, or as a guest on a
 * named trading server; handling stored credentials; choosing the CRM environment; looking up
 * environments; and interrupting work.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;

public interface ILoginExecutor extends IUiEventSubscriber {

    void executeLogin(Credentials credentials, boolean isSilent);

    void executeLoginAsGuest(String tradingServer);

    boolean setEnvironmentForCrmRequestExecutor(String tradingServer);

    void executeSilentLogin();

    Credentials getStoredCredentials();

    boolean isCredentialsStored();

    void clearCredentials();

    void interrupt();

    TradingEnvironment getEnvironmentByName(String environmentName);

}
