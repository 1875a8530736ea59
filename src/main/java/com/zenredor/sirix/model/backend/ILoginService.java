/*
 * Declares login operations: guest login with a balance string, silent login, login with
 * Credentials that may be stored, and interrupting a login. It also reads, checks and clears
 * stored credentials, resolves trading environments by name, and adds or removes ISessionHolder
 * instances.
 */
package com.zenredor.sirix.model.backend;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.Credentials;

public interface ILoginService {

    void clearCredentials();

    void executeLoginAsGuest(String balance);

    void executeSilentLogin();

    void executeLogin(Credentials credentials, boolean storeCredentials);

    void interrupt();

    Credentials getLatestCredentials();

    Credentials getStoredCredentials();

    boolean isCredentialsStored();

    void addSessionHolder(ISessionHolder sessionHolder);

    void removeSessionHolder(ISessionHolder sessionHolder);

    boolean setEnvironmentForCrmRequestExecutor(String name);

    TradingEnvironment getEnvironmentByName(String name);
}
