/*
 * Fetches social position data through the executor from BaseSocialService: the social stream with
 * its open trade links, and closed trade links from a given time. On success the links go to the
 * positions content facade along with the application context, and failures are only logged.
 * isExecutable reports whether the executor's environment is set and supports social.
 */
package com.zenredor.sirix.model.content.services;

import android.util.Log;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.services.executionlistener.ServiceRequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.social.GetClosedPositionLinksDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.social.SocialStreamDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetClosedPositionLinksResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.SocialStreamResponse;

import com.zenredor.sirix.model.BuildConfig;

import veldedor.core.Global;

public class SocialStreamService extends BaseSocialService implements ISocialStreamService {

	/**
	 * Passed as fromTimeUnix by retrieveTradeLinks.
	 */
	private static final long FUTURE = 32503611600000L;
	private static final String LOG_TAG = SocialStreamService.class.getSimpleName();

	public SocialStreamService() {
		super(LOG_TAG);
	}

	/**
	 * includeLinks is sent with the request and also decides whether the response's trade links
	 * are used; when it is false, a successful response is discarded.
	 */
	private void retrieveSocialStream(long fromTimeUnix, final boolean includeLinks) {

		NetworkResponseListener<SocialStreamResponse> networkResponseListener = new NetworkResponseListenerImpl<>(
				new ServiceRequestExecutionListener<SocialStreamResponse>() {

					@Override
					public void onRequestSuccessful(SocialStreamResponse result) {
						if (includeLinks) {
							ContentFacade.getPositionsContentFacade().replaceOpenTradeLinks(getApplicationContext(),
									result.getSocialStream().getTradeLinks());
						}
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
						if (BuildConfig.SNAPSHOT) {
							// Logged through Log.wtf, and only in snapshot builds.
							Log.wtf(LOG_TAG, "Service request error: " + requestFailedInfo.getMessage(Global.getResources()));
						}
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				});

		getNetworkExecutorWeakReference().execute(
				new SocialStreamDescriptor(getSessionId(), getWebServerAddress(), fromTimeUnix, includeLinks),
				networkResponseListener);
	}

	@Override
	public void retrieveTradeLinks() {
		retrieveSocialStream(FUTURE, true);
	}

	@Override
	public boolean isExecutable() {
		// True only when the executor's environment is set and reports social support.
		return getNetworkExecutorWeakReference().getNetworkRequestProperties().getEnvironment() != null
				&& getNetworkExecutorWeakReference().getNetworkRequestProperties().getEnvironment().isSocialSupported();
	}

	@Override
	public void retrieveClosedTradeLinks(Long fromTimeUnix) {
		NetworkResponseListener<GetClosedPositionLinksResponse> networkResponseListener = new NetworkResponseListenerImpl<>(
				new RequestExecutionListener<GetClosedPositionLinksResponse>() {

					@Override
					public void onSilentRelogin() {

					}

					@Override
					public void onRequestSuccessful(GetClosedPositionLinksResponse result) {
						ContentFacade.getPositionsContentFacade().saveClosedTradeLinks(getApplicationContext(),
								result.getClosedTradeLinks());
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {

						// Unlike the other failures in these services, this one is logged in every
						// build, not only in snapshot builds.
						Log.wtf(LOG_TAG, requestFailedInfo.getMessage(getResources()));
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				});

		// fromTimeUnix is passed through as given, and the fourth descriptor argument is always
		// null here.
		getNetworkExecutorWeakReference().execute(
				new GetClosedPositionLinksDescriptor(getSessionId(), getWebServerAddress(), fromTimeUnix, null),
				networkResponseListener);
	}
}
