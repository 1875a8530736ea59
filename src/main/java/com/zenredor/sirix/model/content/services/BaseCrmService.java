package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.content.ContentFacade;

/**
 * Base CRM API network service implementation
 */
public class BaseCrmService extends ApiTradingService {

    public BaseCrmService(String name) {
	super(name, TradingEnvironment.Type.CRM);
    }

    /**
     * Returns CRM session ID or <code>null</code> if CRM is not enabled for environment
     */
    protected String getCrmSessionId() {
	String crmSessionId = null;
	// A null executor here throws; CRM must be supported by the environment for a session ID to be
	// read.
	if (getNetworkExecutorWeakReference().getNetworkRequestProperties().getEnvironment() != null && getNetworkExecutorWeakReference().getNetworkRequestProperties().getEnvironment().isCrmSupported()) {
	    crmSessionId = ContentFacade.getCrmContentFacade().getSessionId(getApplicationContext());
	}
	return crmSessionId;
    }
}
