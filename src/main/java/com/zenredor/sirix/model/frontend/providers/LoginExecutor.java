/*
 * Implements ILoginExecutor by passing each call unchanged to the wrapped ILoginService and
 * returning that service's result. Separately, it subscribes to SessionStartedEvent on the bus and
 * marks the login as successful on the login content facade.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.ILoginService;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.uievents.SessionStartedEvent;
import com.squareup.otto.Subscribe;

import veldedor.core.Global;

public class LoginExecutor implements ILoginExecutor {

    private final ILoginService mLoginService;

    /**
     * The service is stored without a null check, so a null service fails only on the first
     * forwarded call.
     */
    public LoginExecutor(ILoginService mLoginService) {
        this.mLoginService = mLoginService;
    }

    @Override
    public void executeLogin(Credentials credentials, boolean isSilent) {
        mLoginService.executeLogin(credentials, isSilent);
    }

    @Override
    public void executeLoginAsGuest(String tradingServer) {
        mLoginService.executeLoginAsGuest(tradingServer);
    }

    @Override
    public boolean setEnvironmentForCrmRequestExecutor(String tradingServer) {
        return mLoginService.setEnvironmentForCrmRequestExecutor(tradingServer);
    }

    @Override
    public void executeSilentLogin() {
        mLoginService.executeSilentLogin();
    }

    @Override
    public Credentials getStoredCredentials() {
        return mLoginService.getStoredCredentials();
    }

    @Override
    public boolean isCredentialsStored() {
        return mLoginService.isCredentialsStored();
    }

    @Override
    public void clearCredentials() {
        mLoginService.clearCredentials();
    }

    @Override
    public void interrupt() {
        mLoginService.interrupt();
    }

    @Override
    public TradingEnvironment getEnvironmentByName(String environmentName) {
        return mLoginService.getEnvironmentByName(environmentName);
    }

    /**
     * Posts the status change to the handler from Global.getUiHandler instead of running it on the
     * thread that delivered the event.
     */
    protected void notifySuccessLogin() {
        Global.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                ContentFacade.getLoginContentFacade().setSuccessLoginStatus();
            }
        });
    }

    /**
     * Every SessionStartedEvent triggers this, including later sessions after the first.
     */
    @Subscribe
    public void onSessionStartedEvent(SessionStartedEvent sessionStartedEvent) {
        notifySuccessLogin();
    }
}
