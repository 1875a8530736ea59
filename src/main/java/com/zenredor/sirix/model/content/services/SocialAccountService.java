/*
 * Sends social-account requests for user details, joining, avatar updates and leaving the
 * community. Each request goes through the executor from BaseSocialService with the current
 * session id and web server address. Each request gets its own listener, which returns false from
 * isRunResultsOnUiThread. On success the listener saves data through ContentFacade or publishes
 * events on the UI event bus. A successful join chains into a user-details fetch through
 * StartSocialManager, which also handles startSocial.
 */
package com.zenredor.sirix.model.content.services;

import android.util.Log;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.FailureLeaveCommunityEvent;
import com.zenredor.sirix.model.content.events.FailureUpdateAvatarEvent;
import com.zenredor.sirix.model.content.events.SuccessLeaveCommunityEvent;
import com.zenredor.sirix.model.content.events.SuccessUpdateAvatarEvent;
import com.zenredor.sirix.model.content.services.executionlistener.ServiceRequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutor;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.ErrorMessageListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.social.AutoJoinDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.social.IsJoinedDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.social.JoiningDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.social.LeaveCommunityDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.social.UpdateAvatarDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.social.UserDetailsDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.AutoJoinResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserDataBySessionIdResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.IsJoinedResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.JoiningResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.LeaveCommunityResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.UpdateAvatarResponse;

import com.zenredor.sirix.model.BuildConfig;

public class SocialAccountService extends BaseSocialService implements IUserDetailsService {
	private static final String LOG_TAG = SocialAccountService.class.getSimpleName();

	/**
	 * Built with a reference to this service; both startSocial and the join success path go
	 * through it.
	 */
	private StartSocialManager mStartSocialManager = new StartSocialManager(this);

	public SocialAccountService() {
		super(LOG_TAG);
	}

	/**
	 * Returns false when there is no executor or its environment is null; otherwise it returns
	 * what the environment reports about social support.
	 */
	@Override
	protected boolean isExecutable() {

		NetworkExecutor executor = getNetworkExecutorWeakReference();
		if (executor != null) {
			TradingEnvironment environment = executor.getNetworkRequestProperties().getEnvironment();
			if (environment != null) {
				return environment.isSocialSupported();
			}
		}
		return false;
	}

	@Override
	public void obtainTradeLinks() {
		// Logging here and in the rest of this class runs only in snapshot builds.
		if (BuildConfig.SNAPSHOT) {
			Log.d(LOG_TAG, "obtainTradeLinks start");
		}
		NetworkResponseListener<GetUserDataBySessionIdResponse> networkResponseListener = new NetworkResponseListenerImpl<>(
				new ServiceRequestExecutionListener<GetUserDataBySessionIdResponse>() {
					@Override
					public void onRequestSuccessful(GetUserDataBySessionIdResponse response) {

						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, LOG_TAG + " successfully finished: " + response);
						}

						// A null response or missing raw user data skips the save, so the stored
						// trade links stay as they were.
						if (response != null && response.getRawUserData() != null) {

							if (BuildConfig.SNAPSHOT) {
								Log.d(LOG_TAG, "User details: " + response.getRawUserData().getUserDetails());
							}
							// Only the trade links are stored; the user details themselves are
							// only logged.
							ContentFacade.getPositionsContentFacade().saveTradeLinks(getApplicationContext(),
									response.getRawUserData().getTradesLinks());

						}
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, "obtainTradeLinks error: " + requestFailedInfo.getMessage(getResources()));
						}
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				});
		// Unlike the join and leave requests, this one has no error-message listener, so a failure
		// only reaches onRequestFailed.
		getNetworkExecutorWeakReference().execute(new UserDetailsDescriptor(getSessionId(), getWebServerAddress()),
				networkResponseListener);
	}

	@Override
	public void startSocial() {
		mStartSocialManager.startSocial();
	}

	/**
	 * Runs an is-joined check with a listener from the caller, which owns all handling of the
	 * result; performAutoJoin and obtainUserDetails follow the same pattern.
	 */
	protected void performIsJoined(NetworkResponseListener<IsJoinedResponse> listener) {
		NetworkExecutor executor = getNetworkExecutorWeakReference();
		executor.execute(new IsJoinedDescriptor(getSessionId(), getWebServerAddress()), listener);
	}

	protected void performAutoJoin(NetworkResponseListener<AutoJoinResponse> listener) {
		NetworkExecutor executor = getNetworkExecutorWeakReference();
		executor.execute(new AutoJoinDescriptor(getSessionId(), getWebServerAddress()), listener);
	}

	/**
	 * Sends the same user-details request as obtainTradeLinks but leaves all handling, including
	 * saving trade links, to the caller's listener.
	 */
	protected void obtainUserDetails(NetworkResponseListener<GetUserDataBySessionIdResponse> listener) {
		NetworkExecutor executor = getNetworkExecutorWeakReference();
		executor.execute(new UserDetailsDescriptor(getSessionId(), getWebServerAddress()), listener);
	}

	/**
	 * The nickname and avatar go into the join request; the nickname is also captured by the
	 * callbacks for logging.
	 */
	@Override
	public void joinUser(final String nickname, String avatar) {
		if (BuildConfig.SNAPSHOT) {
			Log.d(LOG_TAG, "join user, nickname: " + nickname + ", avatar: " + avatar);
		}

		NetworkResponseListener<JoiningResponse> networkResponseListener = new NetworkResponseListenerImpl<>(
				new ServiceRequestExecutionListener<JoiningResponse>() {
					@Override
					public void onRequestSuccessful(JoiningResponse response) {
						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, nickname + " is Joined!");
						}

						// A successful join is followed at once by a user-details fetch through
						// the manager, so joining takes two requests in sequence.
						mStartSocialManager.obtainUserDetails();
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, nickname + " is NOT Joined!");
						}
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				}, new ErrorMessageListener() {

					@Override
					public void onErrorMessage(String message) {
						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, "Error message after failed joining: " + message);
						}
						ContentFacade.getUsersContentFacade().saveJoiningErrorMessage(message);
					}
				});

		getNetworkExecutorWeakReference().execute(
				new JoiningDescriptor(nickname, avatar, getSessionId(), getWebServerAddress()), networkResponseListener);
	}

	/**
	 * nickname is not sent in the request; it is only carried into FailureUpdateAvatarEvent
	 * together with the avatar name.
	 */
	@Override
	public void updateAvatar(final String nickname, final String avatarName) {
		if (BuildConfig.SNAPSHOT) {
			Log.d(LOG_TAG, "update avatar: " + avatarName);
		}

		NetworkResponseListener<UpdateAvatarResponse> networkResponseListener = new NetworkResponseListenerImpl<>(
				new ServiceRequestExecutionListener<UpdateAvatarResponse>() {
					@Override
					public void onRequestSuccessful(UpdateAvatarResponse response) {
						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, "update avatar successful");
						}

						// The avatar is stored locally only after the server accepts it, and
						// before the success event is published.
						ContentFacade.getUsersContentFacade().saveAvatar(avatarName);

						getUiEventBus().publish(new SuccessUpdateAvatarEvent());
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {

						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, "update avatar failed");
						}

						getUiEventBus().publish(new FailureUpdateAvatarEvent(nickname, avatarName));
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				});

		getNetworkExecutorWeakReference().execute(
				new UpdateAvatarDescriptor(avatarName, getSessionId(), getWebServerAddress()), networkResponseListener);
	}

	/**
	 * Success publishes SuccessLeaveCommunityEvent, while onRequestFailed only logs. A failure
	 * event is published only through the error-message listener, and it carries the server's
	 * text.
	 */
	@Override
	public void leaveCommunity() {
		if (BuildConfig.SNAPSHOT) {
			Log.d(LOG_TAG, "leave community");
		}

		NetworkResponseListener<LeaveCommunityResponse> networkResponseListener = new NetworkResponseListenerImpl<>(
				new ServiceRequestExecutionListener<LeaveCommunityResponse>() {
					@Override
					public void onRequestSuccessful(LeaveCommunityResponse response) {
						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, "leave community successful");
						}

						getUiEventBus().publish(new SuccessLeaveCommunityEvent());
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
						if (BuildConfig.SNAPSHOT) {
							Log.d(LOG_TAG, "leave community failed");
						}
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				}, new ErrorMessageListener() {

					@Override
					public void onErrorMessage(String message) {

						getUiEventBus().publish(new FailureLeaveCommunityEvent(message));
					}
				});

		getNetworkExecutorWeakReference().execute(new LeaveCommunityDescriptor(getSessionId(), getWebServerAddress()),
				networkResponseListener);
	}

}
