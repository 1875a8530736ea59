/*
 * Logs a user into a trading server and hands the resulting session to every registered session
 * holder. A credential login resolves its environment by name, runs a LoginRunnable on a private
 * background thread, then posts the outcome to the UI thread and passes it to one shared result
 * listener. A guest login sends its request through the single-request executor and uses the same
 * listener. On success the listener clears all stored data, builds a TradingSession, gives it to
 * this object and to every holder, sets a time converter on the network executors and publishes a
 * SessionStartedMessage. Failures go to the login content facade, and the remember-me flag and
 * credentials are kept in shared preferences.
 */
package com.zenredor.sirix.model.techservices;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.ILoginService;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.ISessionHolder;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TimeConverter;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.backend.messages.ClearAllDataMessage;
import com.zenredor.sirix.model.backend.messages.SessionStartedMessage;
import com.zenredor.sirix.model.backend.rawdata.RawAccount;
import com.zenredor.sirix.model.backend.rawdata.RawDailyInstrument;
import com.zenredor.sirix.model.backend.rawdata.RawInstrument;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.providers.TradingEnvironmentService;
import com.zenredor.sirix.model.frontend.providers.notification.INotificationSubscriptionExecutor;
import com.zenredor.sirix.model.frontend.uievents.AttemptToNewServerEvent;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.techservices.login.LoginRunnable;
import com.zenredor.sirix.model.techservices.messagehandler.TradingDataHandler;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListenerStub;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutorsManager;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.LoginAsGuestRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.LoginResponse;
import com.zenredor.sirix.model.techservices.tradingserver.SessionHolder;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;
import com.zenredor.sirix.model.utils.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zenredor.sirix.model.BuildConfig;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;
import veldedor.core.ThreadUtils;

public class LoginService extends SessionHolder implements ILoginService
{
	private static final String LOG_TAG = LoginService.class.getSimpleName();
	
	/**
	 * Token attached to every login runnable posted to the background and UI handlers, so a
	 * successful login can remove other login posts still queued under it.
	 */
	private static final Object TAG = new Object();

	private final List<ISessionHolder> mSessionHolders;
	private final NetworkExecutorsManager mNetworkExecutorsManager;
	private final IUiEventBus mEventBus;
	private final IMessageBus mMessageBus;

	private final LoginResultListener mLoginResultListener;
	private final TradingEnvironmentService mEnvironmentProvider;

	/**
	 * Last session handed out; null until the first successful login. addSessionHolder uses it to
	 * give holders added later the current session.
	 */
	private TradingSession mCurrentSession;
	/**
	 * Set by each performLogin call and reused by executeSilentLogin, so a silent login repeats
	 * the last attempt even when its credentials were never saved.
	 */
	private Credentials mLatestCredentials;

	private final Settings mSettings;
	
	private final INotificationSubscriptionExecutor mNotificationSubscriptionExecutor;
	
	private final int mKeyStoreResId;
	
	private final SharedPreferences mPrefs;
	
	/**
	 * Handler on a thread created in the constructor; it runs the blocking login and the
	 * notification subscribe and unsubscribe calls off the UI thread, in the order they were
	 * posted.
	 */
	private final Handler mBackground;

	public LoginService(IUiEventBus eventBus, IMessageBus messageBus, TradingEnvironmentService environmentProvider, ISessionHolder[] sessionHolders, NetworkExecutorsManager networkExecutorsManager, Settings settings, int keyStoreResId, INotificationSubscriptionExecutor notificationSubscriptionExecutor)
	{
		mKeyStoreResId = keyStoreResId;
		mEventBus = ObjectUtils.notNull(eventBus);
		mMessageBus = ObjectUtils.notNull(messageBus);
		// Copies the array into a mutable list so addSessionHolder and removeSessionHolder can
		// change it.
		mSessionHolders = new ArrayList<ISessionHolder>(Arrays.asList(ObjectUtils.notNull(sessionHolders)));
		mNetworkExecutorsManager = networkExecutorsManager;
		mSettings = ObjectUtils.notNull(settings);
		mLoginResultListener = new LoginResultListener();
		mPrefs = PreferenceUtils.getPreferences();
		mEnvironmentProvider = environmentProvider;
		mBackground = ThreadUtils.newThread(null);
		mNotificationSubscriptionExecutor = notificationSubscriptionExecutor;
	}

	
	@Override
	public void executeLogin(Credentials credentials, boolean remember)
	{
		// The remember flag is written whatever the choice; isCredentialsStored reads this same
		// key.
		mPrefs.edit().putBoolean("60f817e7-bee5-46b8-94ce-9a3f5ab58a64", remember).apply();
		if(remember)
		{
			credentials.save(mPrefs);
		}
		else
		{
			clearCredentials();
		}
		// The login goes ahead with these credentials even when they are not saved.
		performLogin(credentials);
	}


	private void performLogin(final Credentials credentials)
	{
		mLatestCredentials = credentials;
		// For an unknown environment name env is null, so no network work starts and the login
		// status is set to BAD_REQUEST.
		final TradingEnvironment env = resolveEnvironment(credentials.getEnvironmentName());
		if(env != null)
		{
			// The environment is set on the executors manager before the login is queued, so the
			// runnable talks to the resolved server.
			mNetworkExecutorsManager.setEnvironment(env);
			
			// Posting at the current uptime runs the task as soon as the thread is free, but
			// unlike post it carries the TAG token, so it can be removed.
			mBackground.postAtTime(new Runnable() {
				
				@Override
				public void run()
				{
					final LoginRunnable login = new LoginRunnable(credentials, mSettings, Global.getContext().getApplicationContext(), mKeyStoreResId);
					login.run();
					if(login.isSuccess())
					{
						// Before this result is posted, any other login attempts still queued
						// under TAG on either thread are dropped. For example, if two silent
						// logins were queued and the first succeeds, the second never runs, and a
						// stale UI result already waiting is discarded.
						mBackground.removeCallbacksAndMessages(TAG);
						Global.getUiHandler().removeCallbacksAndMessages(TAG);
					}
					// Both the success and failure results are delivered on the UI thread.
					Global.getUiHandler().postAtTime(new Runnable() {
						
						@Override
						public void run()
						{
							if(login.isSuccess())
							{
								if (BuildConfig.SNAPSHOT) {Log.v(LOG_TAG, "Login success");}
								mLoginResultListener.onRequestSuccessful(ObjectUtils.notNull(login.getResult()));
							}
							else
							{
								RequestFailedInfo info = login.getFailedInfo();
								// A missing failure info is reported as UNKNOWN. An
								// unable-to-connect failure also publishes AttemptToNewServerEvent
								// before the failure is reported.
								if(info == null)
								{
									info = new RequestFailedInfo(RequestFailReason.UNKNOWN);
								}
								else if(info.getFailReason() == RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER)
								{
									mEventBus.publish(new AttemptToNewServerEvent());
								}
								mLoginResultListener.onRequestFailed(info);
							}
						}
					}, TAG, SystemClock.uptimeMillis());
				}
			}, TAG, SystemClock.uptimeMillis());
		}
		else
		{
			ContentFacade.getLoginContentFacade().setFailedLoginStatus(new RequestFailedInfo(RequestFailReason.BAD_REQUEST));
		}
	}
	
	public void subscribeForNotifications()
	{
		// Queued on the background thread, so the subscription runs only after any login work
		// already waiting there.
		mBackground.post(new Runnable() {
			
			@Override
			public void run()
			{
				mNotificationSubscriptionExecutor.subscribeForNotifications(Global.getContext());
			}
		});
	}
	
	private void unsubscribeForNotifications()
	{
		mBackground.post(new Runnable() {
			
			@Override
			public void run()
			{
				mNotificationSubscriptionExecutor.unsubscribeForNotifications(Global.getContext());
			}
		});
	}


	/**
	 * Keeps the provider's current environment when its name matches. Otherwise it looks the
	 * environment up by name and, if one is found, makes it current on the provider. For an
	 * unknown name it returns null and leaves the provider unchanged. Callers that only query,
	 * such as getEnvironmentByName, can still switch the provider's environment.
	 */
	private TradingEnvironment resolveEnvironment(String name)
	{
		TradingEnvironment env = mEnvironmentProvider.getEnvironment();
		if(env == null || !env.getName().equals(name))
		{
			env = TradingEnvironment.getByName(name);
			if(env != null)
			{
				mEnvironmentProvider.setEnvironment(env);
			}
			else
			{
				env = null;
			}
		}
		return env;
	}

	@Override
	public void executeLoginAsGuest(String environmentName)
	{
		// A guest login takes the environment from the name given here, set on the single-request
		// executor rather than on the whole manager. Its answer reaches the same listener as
		// credential logins.
		mNetworkExecutorsManager.getSingleRequestExecutor().getNetworkRequestProperties().setEnvironment(resolveEnvironment(environmentName));
		mNetworkExecutorsManager.getSingleRequestExecutor().execute(new LoginAsGuestRequestDescriptor(), new NetworkResponseListenerImpl<LoginResponse>(mLoginResultListener, true));
	}

	@Override
	public boolean isCredentialsStored()
	{
		// When the flag key was never written, the value of the "remember_me" key is used, and
		// false when neither exists.
		return mPrefs.getBoolean("60f817e7-bee5-46b8-94ce-9a3f5ab58a64", mPrefs.getBoolean("remember_me", false));
	}

	@Override
	public Credentials getStoredCredentials()
	{
		return Credentials.restore(mPrefs);
	}

	@Override
	public Credentials getLatestCredentials()
	{
		return mLatestCredentials;
	}

	@Override
	public void executeSilentLogin()
	{
		// Stored credentials are loaded only when none are held in memory and the remember flag is
		// set. Missing or invalid credentials fail at once with INVALID_CREDENTIALS and send no
		// request.
		if(mLatestCredentials == null && isCredentialsStored())
		{
			mLatestCredentials = getStoredCredentials();
		}
		if(mLatestCredentials != null && mLatestCredentials.isValid())
		{
			performLogin(mLatestCredentials);
		}
		else
		{
			mLoginResultListener.onRequestFailed(new RequestFailedInfo(RequestFailReason.INVALID_CREDENTIALS));
		}
	}

	@Override
	public void clearCredentials()
	{
		Credentials.clear(mPrefs);
	}

	@Override
	public void interrupt()
	{
		// Clears only the single-request executor's queue; a LoginRunnable already queued on the
		// background thread is not affected.
		mNetworkExecutorsManager.getSingleRequestExecutor().removeCallbacksAndMessages();
	}

	@Override
	public void addSessionHolder(ISessionHolder sessionHolder)
	{
		// Duplicate holders are ignored. A new holder receives the current session at once when
		// one exists.
		if(!mSessionHolders.contains(sessionHolder))
		{
			mSessionHolders.add(sessionHolder);
			if(mCurrentSession != null)
			{
				sessionHolder.setSession(mCurrentSession);
			}
		}
	}

	@Override
	public void removeSessionHolder(ISessionHolder sessionHolder)
	{
		mSessionHolders.remove(sessionHolder);
	}

	@Override
	public boolean setEnvironmentForCrmRequestExecutor(String environmentName)
	{
		TradingEnvironment environment = resolveEnvironment(environmentName);
		// Returns true only when the name resolves to an environment that supports CRM; otherwise
		// the CRM executor is left unchanged. The provider may still have been switched by
		// resolveEnvironment.
		if(environment != null && environment.isCrmSupported())
		{
			mNetworkExecutorsManager.getCrmRequestExecutor().getNetworkRequestProperties().setEnvironment(environment);
			return true;
		}
		else
		{
			return false;
		}

	}

	@Override
	public TradingEnvironment getEnvironmentByName(String name)
	{
		return resolveEnvironment(name);
	}

	/**
	 * Publish event signaling successful logging in to the system.
	 *
	 * @param loginResponse contains the session, account and instrument data of the new session.
	 */
	private void publishSuccessLogin(LoginResponse loginResponse)
	{
		// Clearing first means subscribers receive the clear event and message before
		// SessionStartedMessage for the new session.
		clearAllStoredData();
		// A guest login's answer comes through the request executor and names no environment: it is the one
		// resolved for that login.
		TradingSession tradingSession = new TradingSession(loginResponse.getSessionID(),
				loginResponse.getEnv() != null ? loginResponse.getEnv() : mEnvironmentProvider.getEnvironment());
		// The session is set on this holder first, then pushed to the registered holders.
		setSession(tradingSession);
		setSessionToServices(tradingSession);
		// The converter uses the same platform time difference that SessionStartedMessage carries,
		// so executors and message subscribers work from one offset.
		setTimeConverterToExecutors(loginResponse);
		RawAccount account = loginResponse.getAccountInfo();
		long diffTime = loginResponse.getDiffWithPlatformTime();
		List<RawInstrument> instruments = loginResponse.getInstrumentInfos();
		List<RawDailyInstrument> dailyInfo = loginResponse.getDailyInstrumentInfos();
		ContentFacade.getUsersContentFacade().startSocial();
		mMessageBus.publish(new SessionStartedMessage(account, diffTime, instruments, dailyInfo));
	}

	public void  clearAllStoredData()
	{
		mEventBus.publish(ClearAllDataEvent.INSTANCE);
		mMessageBus.publish(ClearAllDataMessage.INSTANCE);
		ContentFacade.getPositionsContentFacade().clearClosedPositionsHistory(Global.getContext());
		notifyTradingDataHandlerThatPositionsAreInvalid();
	}

	private void notifyTradingDataHandlerThatPositionsAreInvalid()
	{
		// When no TradingDataHandler is registered in the container, this step is skipped.
		final TradingDataHandler tradingDataHandler = Global.getSingleton(Container.class).get(TradingDataHandler.class);
		if(tradingDataHandler!=null)
		{
			tradingDataHandler.setIsPositionsValid(false);
		}
	}

	protected void setSessionToServices(TradingSession tradingSession)
	{
		this.mCurrentSession = tradingSession;
		for (ISessionHolder sessionHolder : mSessionHolders)
		{
			sessionHolder.setSession(tradingSession);
		}
	}

	protected void setTimeConverterToExecutors(LoginResponse loginResponse)
	{
		TimeConverter timeConverter = new TimeConverter(loginResponse.getDiffWithPlatformTime());
		mNetworkExecutorsManager.setTimeConverter(timeConverter);
	}

	/**
	 * One instance serves the credential, guest and silent login paths, so every outcome ends in
	 * publishSuccessLogin or the login content facade.
	 */
	private class LoginResultListener extends RequestExecutionListenerStub<LoginResponse>
	{
		@Override
		public void onRequestSuccessful(LoginResponse loginResponse)
		{
			publishSuccessLogin(loginResponse);
		}
		
		@Override
		public void onRequestFailed(RequestFailedInfo failedInfo)
		{
			ContentFacade.getLoginContentFacade().setFailedLoginStatus(failedInfo);	
		}

		@Override
		public boolean isRunResultsOnUiThread()
		{
			// Reports that results should run on the UI thread; the credential path already calls
			// this listener from the UI handler.
			return true;
		}
	}

}
