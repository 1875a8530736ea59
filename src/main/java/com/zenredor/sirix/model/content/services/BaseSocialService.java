/*
 * Base for social-environment services that passes an intent on to the reflective dispatch only
 * when the social executor is ready and its environment supports social features; otherwise the
 * intent is dropped without any log entry.
 */
package com.zenredor.sirix.model.content.services;

import android.content.Intent;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.techservices.Container;

import veldedor.core.Global;

public class BaseSocialService extends ApiTradingService {

    private static final String LOG_TAG = BaseSocialService.class.getSimpleName();

    public BaseSocialService(String name) {
	super(name, TradingEnvironment.Type.SOCIAL);
    }

    /**
     * Check if used environment is supported or not
     */
    @Override
    protected void onHandleIntent(Intent intent) {
	if (isExecutable()) {
	    super.onHandleIntent(intent);
	}
    }

    /**
     * Checks if service is executable or not
     * 
     * @return <code>true</code> if service is executable, <code>false</code> otherwise
     */
    protected boolean isExecutable() {
	// The null check on the environment must come first, since the last condition dereferences it;
	// each term fetches the executor again through the weak cache.
	return getNetworkExecutorWeakReference().getNetworkRequestProperties().getEnvironment() != null && getNetworkExecutorWeakReference().isExecutable()
		&& getNetworkExecutorWeakReference().getNetworkRequestProperties().getEnvironment().isSocialSupported();
    }

    protected static IUiEventBus getUiEventBus() {
	Container container = Global.getSingleton(Container.class);
	return container.get(IUiEventBus.class);
    }
}
