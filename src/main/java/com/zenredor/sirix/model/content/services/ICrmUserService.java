package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.analytics.EventSource;
import com.zenredor.sirix.common.callbacks.EmptyResponseCallback;
import com.zenredor.sirix.model.frontend.data.UserRegistration;

/**
 * Calls are asynchronous; results are delivered through stored content, the UI event bus or the
 * given callback.
 */
public interface ICrmUserService {
    void startRegistration(String webServerAddress);

    /**
     * Creates a user using CRM API and saves it in data base
     */
    void registerUser(UserRegistration userRegistration);

    /**
     * Upgrades user to view real account
     * 
     * @param accountNumber
     *            user account number
     * @param password
     *            user password
     * @param webServerAddress
     *            trading web server address
     * @param eventSource indicates from which screen and option that the "Upgrade To Real" was performed.
     * @param callback
     */
    void upgradeToRealAccount(String accountNumber, String password, String webServerAddress, EventSource eventSource, EmptyResponseCallback callback);
}
