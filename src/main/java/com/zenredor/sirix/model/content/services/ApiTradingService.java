/*
 * Base for services that send network requests to one trading environment type. onCreate registers
 * a fresh SessionHolder with the login service and onDestroy removes that same instance, so the
 * session getters see data only between the two calls; each returns null or false while no session
 * is held. The environment's network executor is fetched from the global container and kept only
 * weakly, and it is looked up again once it has been collected.
 */
package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.ILoginService;
import com.zenredor.sirix.model.backend.ISessionHolder;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.ExecutorHolder;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutor;
import com.zenredor.sirix.model.techservices.tradingserver.SessionHolder;

import java.lang.ref.WeakReference;

import veldedor.core.Global;

public class ApiTradingService extends ApiService {

    private static final String LOG_TAG = ApiTradingService.class.getSimpleName();
    /**
     * Chooses which executor ExecutorHolder hands back; it is fixed at construction.
     */
    private final TradingEnvironment.Type mEnvironmentType;

    private WeakReference<NetworkExecutor> mNetworkExecutorWeakReference;

    private ISessionHolder mSessionHolder;

    public ApiTradingService(String name, TradingEnvironment.Type environmentType) {
	super(name);
	mEnvironmentType = environmentType;
    }

    @Override
    public void onCreate() {
	super.onCreate();
	ILoginService loginService = getLoginService();
	// Each service instance gets its own holder, and IntentService calls onCreate before any
	// intent is handled, so reflectively invoked methods can rely on it being registered.
	mSessionHolder = new SessionHolder();
	loginService.addSessionHolder(mSessionHolder);
    }

    @Override
    public void onDestroy() {
	ILoginService loginService = getLoginService();
	loginService.removeSessionHolder(mSessionHolder);
	super.onDestroy();
    }

    /**
     * Returns the cached executor while it is still reachable and otherwise asks ExecutorHolder
     * again. A null result is not cached, so the next call retries the lookup, and callers get
     * null in the meantime.
     */
    protected NetworkExecutor getNetworkExecutorWeakReference() {
	NetworkExecutor converterHolder;
	if (mNetworkExecutorWeakReference != null) {
	    converterHolder = mNetworkExecutorWeakReference.get();
	    if (converterHolder != null) {
		return converterHolder;
	    }
	}

	converterHolder = getContainer().get(ExecutorHolder.class).get(mEnvironmentType);
	if (converterHolder != null) {
	    mNetworkExecutorWeakReference = new WeakReference<NetworkExecutor>(converterHolder);
	}

	return converterHolder;
    }

    protected String getSessionId() {
	String sessionId = null;
	TradingSession tradingSession = null;
	if (mSessionHolder != null) {
	    tradingSession = mSessionHolder.getSession();
	    if (tradingSession != null) {
		sessionId = tradingSession.getSessionId();
	    }
	}
	return sessionId;

    }

    protected String getWebServerAddress() {
	String webServerAddress = null;
	TradingSession tradingSession = null;
	if (mSessionHolder != null) {
	    tradingSession = mSessionHolder.getSession();
	    if (tradingSession != null) {
		webServerAddress = tradingSession.getUrl();
	    }
	}
	return webServerAddress;

    }

    /**
     * Returns whether logged in environment is real or not
     * 
     * @return <code>true</code> if environment is real, <code>false</code> otherwise
     */
    protected boolean isReal() {
	boolean isReal = false;
	TradingSession tradingSession = null;
	if (mSessionHolder != null) {
	    tradingSession = mSessionHolder.getSession();
	    if (tradingSession != null) {
		// Also false when no session is held, so callers can't tell a non-real session from no
		// session at all.
		isReal = tradingSession.getEnvironment().isReal();
	    }
	}
	return isReal;
    }

    private Container getContainer() {
	return Global.getSingleton(Container.class);
    }

    private ILoginService getLoginService() {
	return getContainer().get(ILoginService.class);
    }

}
