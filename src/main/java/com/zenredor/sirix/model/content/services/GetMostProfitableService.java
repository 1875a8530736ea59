/*
 * Fetches the most profitable entries for a time frame, capped at a limit, through the social
 * network executor and saves each returned entry through the users content facade. It extends
 * ApiTradingService directly, so its intents skip the social-support check that BaseSocialService
 * adds.
 */
package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.backend.rawdata.social.RawMostProfitable;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.services.executionlistener.ServiceRequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.social.GetMostProfitableDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetMostProfitableResponse;

/**
 * Retrieves the most profitable
 */
public class GetMostProfitableService extends ApiTradingService implements IGetMostProfitableService {

    private static final String LOG_TAG = GetMostProfitableService.class.getSimpleName();

    public GetMostProfitableService() {
	// Uses the canonical class name as the worker name, where CrmUserService uses the simple name.
	super(GetMostProfitableService.class.getCanonicalName(), TradingEnvironment.Type.SOCIAL);
    }

    @Override
    public void retrieveMostProfitable(TimeFrame timeFrame, int limit) {
	// No failure handler is overridden, so a failed request gets only the base listener's
	// handling.
	NetworkResponseListener<GetMostProfitableResponse> listener = new NetworkResponseListenerImpl<GetMostProfitableResponse>(
		new ServiceRequestExecutionListener<GetMostProfitableResponse>() {

		    @Override
		    public boolean isRunResultsOnUiThread() {
			return false;
		    }

		    @Override
		    public void onRequestSuccessful(GetMostProfitableResponse response) {
			// A null response or a null list saves nothing. Entries are saved one call at a time,
			// so an exception partway through leaves the earlier entries stored.
			if ((response != null) && (response.getRawMostProfitables() != null)) {
			    for (RawMostProfitable mostProfitable : response.getRawMostProfitables()) {
				ContentFacade.getUsersContentFacade().saveMostProfitable(getApplicationContext(), mostProfitable);
			    }
			}
		    }
		});
	getNetworkExecutorWeakReference().execute(new GetMostProfitableDescriptor(timeFrame, limit), listener);
    }
}
