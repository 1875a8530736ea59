/*
 * Runs CRM account operations through the CRM network executor: opening a registration session,
 * creating an account and upgrading an account to real. Each method wraps a
 * ServiceRequestExecutionListener in a NetworkResponseListenerImpl and submits one request
 * descriptor, and the results are handled in the callbacks. registerUser sends the CRM session ID
 * stored by an earlier successful startRegistration, while upgradeToRealAccount opens its own
 * session and passes that ID straight to the second request without storing it.
 */
package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.analytics.EventSource;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.common.callbacks.EmptyResponseCallback;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.FailCreateAccount;
import com.zenredor.sirix.model.content.services.executionlistener.ServiceRequestExecutionListener;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.crm.RegistrationCreateAccountDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.crm.RegistrationStartDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.crm.UpgradeToRealAccountAccountDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.crm.RegistrationCreateAccountResponse;
import com.zenredor.sirix.model.techservices.network.responses.crm.RegistrationStartResponse;
import com.zenredor.sirix.model.techservices.network.responses.crm.UpgradeToRealAccountResponse;
import com.zenredor.sirix.v2.Shared.Shared;

import veldedor.core.Global;

/**
 * CRM API service
 */
public class CrmUserService extends BaseCrmService implements ICrmUserService {

    private static final String LOG_TAG = CrmUserService.class.getSimpleName();

    /**
     * Sent as the client application type in each of the three request descriptors.
     */
    private static final String CLIENT_APPLICATION_TYPE = "AndroidTrader";

    public CrmUserService() {
	super(CrmUserService.class.getSimpleName());
    }

    @Override
    public void startRegistration(String webServerAddress) {
	NetworkResponseListener<RegistrationStartResponse> listener = new NetworkResponseListenerImpl<RegistrationStartResponse>(new ServiceRequestExecutionListener<RegistrationStartResponse>() {

	    // Returning false asks for the callbacks not to be moved to the UI thread.
	    @Override
	    public boolean isRunResultsOnUiThread() {
		return false;
	    }

	    @Override
	    public void onRequestSuccessful(RegistrationStartResponse response) {
		// Stores the session ID through the same CRM facade that getCrmSessionId reads from, then
		// marks the fetch as successful.
		ContentFacade.getCrmContentFacade().saveSessionId(getApplicationContext(), response.getCrmSession().getSessionId());
		ContentFacade.getCrmContentFacade().setSuccessGettingSessionId(getApplicationContext());
	    }

	    @Override
	    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
		// Keeps the base listener's failure handling, then records that no session ID was
		// obtained.
		super.onRequestFailed(requestFailedInfo);
		ContentFacade.getCrmContentFacade().setFailGettingSessionId(getApplicationContext());
	    }

	});

	// The web server address comes from the caller, not from the held session.
	getNetworkExecutorWeakReference().execute(new RegistrationStartDescriptor(webServerAddress, CLIENT_APPLICATION_TYPE), listener);
    }

    /**
     * Creates new CRM user
     */
    @Override
    public void registerUser(final UserRegistration userRegistration) {
	NetworkResponseListener<RegistrationCreateAccountResponse> listener = new NetworkResponseListenerImpl<RegistrationCreateAccountResponse>(new ServiceRequestExecutionListener<RegistrationCreateAccountResponse>() {

	    @Override
	    public boolean isRunResultsOnUiThread() {
		return false;
	    }

	    @Override
	    public void onRequestSuccessful(RegistrationCreateAccountResponse response) {
		// The password comes from the original request, since only the account number and trading
		// platform ID are taken from the response.
		ContentFacade.getCrmContentFacade().saveRegisteredUser(getApplicationContext(), response.getCrmAccount().getAccount(), userRegistration.getPassword(), response.getCrmAccount()
			.getTradingPlatformId());
		trackUserRegistration(userRegistration.getAccountType(), true);
		SirixAnalytics.getEventTracker().successfulSignUp();
	    }

	    @Override
	    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
		// Unlike the other failure handlers here, this one does not call super.onRequestFailed; it
		// publishes FailCreateAccount on the UI event bus and records the failed registration.
		getUiEventBus().publish(new FailCreateAccount());
		trackUserRegistration(userRegistration.getAccountType(), false);

	    }
	});
	// The session ID is null when the executor's environment lacks CRM support, and the account
	// type is sent as its enum toString value.
	getNetworkExecutorWeakReference().execute(
		new RegistrationCreateAccountDescriptor(getCrmSessionId(), userRegistration.getFirstName(), userRegistration.getLastName(), userRegistration.getCountry(), userRegistration
			.getPhoneAreaCode(), userRegistration.getPhoneLocalNumber(), userRegistration.getEmail(), userRegistration.getSelectedLanguage(), userRegistration.getAccountType().toString(), userRegistration
			.getPassword(), CLIENT_APPLICATION_TYPE), listener);
    }

    /**
     * DEMO and LIVE report one event that carries the enum name, and LEAD reports its own event;
     * any other constant reports nothing.
     */
    private void trackUserRegistration(UserRegistration.AccountType accountType, boolean success) {
	switch(accountType) {
	case DEMO:
	case LIVE:
	    SirixAnalytics.getEventTracker().createAccountFinished(success, accountType.name());
	    break;
	case LEAD:
	    SirixAnalytics.getEventTracker().createLeadAccountFinished(success);
	    break;
	}
    }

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
    @Override
    public void upgradeToRealAccount(final String accountNumber, final String password, String webServerAddress,
            final EventSource eventSource, final EmptyResponseCallback callback) {
        // First step of a two-step chain: this request opens a fresh CRM session, and its success
        // handler starts the upgrade request with that session. A failure at either step ends in
        // callback.onFailure.
        NetworkResponseListener<RegistrationStartResponse> listener = new NetworkResponseListenerImpl<RegistrationStartResponse>(
                new ServiceRequestExecutionListener<RegistrationStartResponse>() {

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return false;
                    }

                    @Override
                    public void onRequestSuccessful(RegistrationStartResponse response) {
                        // This session ID is used only for this upgrade and is not saved through
                        // the CRM facade.
                        String sessionId = response.getCrmSession().getSessionId();
                        executeUpgradeToReal(accountNumber, password, sessionId, eventSource, callback);
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        super.onRequestFailed(requestFailedInfo);
                        callback.onFailure();
                    }

                });

        getNetworkExecutorWeakReference().execute(new RegistrationStartDescriptor(webServerAddress, CLIENT_APPLICATION_TYPE), listener);
    }

    private void executeUpgradeToReal(final String accountNumber, final String password, String crmSessionId,
            final EventSource eventSource, final EmptyResponseCallback callback) {
        NetworkResponseListener<UpgradeToRealAccountResponse> listener = new NetworkResponseListenerImpl<UpgradeToRealAccountResponse>(
                new ServiceRequestExecutionListener<UpgradeToRealAccountResponse>() {

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return false;
                    }

                    @Override
                    public void onRequestSuccessful(UpgradeToRealAccountResponse response) {
                        // Saves the upgraded account with the password the caller passed, reports
                        // the analytics event, and signals the callback last.
                        Shared.logReport(getClass().getSimpleName(), "successfully upgraded to real, new account id: " + response.getCrmAccount().getAccount());
                        ContentFacade.getCrmContentFacade().saveUpgradedToRealUser(response.getCrmAccount().getAccount(), password, response.getCrmAccount().getTradingPlatformId());
                        SirixAnalytics.getEventTracker().tradeForRealRequestFinished(eventSource, true);
                        callback.onSuccess();
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        // An upgrade failure reports a failed analytics event before the callback,
                        // whereas a failure of the session step reaches the callback without one.
                        super.onRequestFailed(requestFailedInfo);
                        SirixAnalytics.getEventTracker().tradeForRealRequestFinished(eventSource, false);
                        callback.onFailure();
                    }

                });
        getNetworkExecutorWeakReference().execute(new UpgradeToRealAccountAccountDescriptor(crmSessionId, accountNumber, password, CLIENT_APPLICATION_TYPE), listener);
    }

    /**
     * Looks the event bus up in the global container on every call rather than caching it.
     */
    private static IUiEventBus getUiEventBus() {
	Container container = Global.getSingleton(Container.class);
	return container.get(IUiEventBus.class);
    }
}
