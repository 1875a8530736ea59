/*
 * Sends analytics hits through the Google Analytics Android SDK. Until onCreate succeeds, or when
 * the constructor flag disables analytics, trackEvent and setScreenName return without sending.
 * Each hit gets a new Tracker from getTracker, configured with the brand hostname. The hit is then
 * decorated with the screen name, locale, account id and environment stored earlier by the
 * setters. The locale identifier must be set before the first event, and setScreenName sends a
 * screen view only when the name changes.
 */
package com.zenredor.sirix.analytics.ga;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.utils.BrandIdentifier;
import com.zenredor.sirix.utils.LocaleIdentifier;

import java.util.Map;

public class GaHelperImpl implements GaHelper {

	// Custom dimensions:
	public static final int ACCOUNT_ID_CUSTOM_DIMENSION = 1;
	/**
	 * customDimension turns these indices into hit keys: 2 gives &cd2 for the language, and 1
	 * gives &cd1 for the account id.
	 */
	public static final int APP_LANGUAGE_CUSTOM_DIMENSION = 2;
	public static final int BUILD_ID_CUSTOM_DIMENSION = 3;

	// Additional parameters:
	public static final String GA_KEY_PREFIX = "&";
	/**
	 * Joined after GA_KEY_PREFIX these form the raw hit keys &cd, &uid and &ds.
	 */
	public static final String CUSTOM_DIMENSION = "cd";
	public static final String ACCOUNT_ID = "uid";
	public static final String ENVIRONMENT = "ds";

	private GoogleAnalytics mAnalytics;
	/**
	 * Starts empty rather than null so the compareTo in setScreenName works on the first call.
	 */
	private String mScreenName = "";
	private String mAccountId;

	private boolean mIsInitialized;
	private Context mContext;

	private String mEnvironment;

	private LocaleIdentifier mLocaleIdentifier;

	private BrandIdentifier mBrandIdentifier;

	private boolean mIsAnalyticEnabled;

	private boolean mIsExceptionReportingEnabled;

	private static final String LOG_TAG = GaHelperImpl.class.getSimpleName();

	public GaHelperImpl(boolean isAnalyticEnabled) {
		this.mIsAnalyticEnabled = isAnalyticEnabled;
	}

	public void onCreate(Context context) {
		try {
			mAnalytics = GoogleAnalytics.getInstance(context);
			// Hits are queued locally and dispatched by the SDK every 60 seconds.
			mAnalytics.setLocalDispatchPeriod(60);
			mContext = context;
			// True only once both SDK calls have succeeded; a RuntimeException leaves tracking
			// disabled.
			mIsInitialized = true;
		} catch (RuntimeException e) {
			mIsInitialized = false;
		}
	}

	public void setAccountId(String accountId) {
		this.mAccountId = accountId;
	}

	@Override
	public void setEnvironment(String environment) {
		this.mEnvironment = environment;
	}

	@Override
	public void setCRM(boolean isCRM) {
		// NO-OP.
	}

	@Override
	public synchronized void trackEvent(GaCategory category, GaAction action, String label, Long value) {
		if (!mIsInitialized || !mIsAnalyticEnabled) {
			return;
		}

		// A new tracker is built for every hit, so the screen name and dimensions below are
		// reapplied each time. A null tracker means getTracker failed, and the event is dropped.
		Tracker tracker = getTracker();
		if (tracker == null) {
			return;
		}

		if (mScreenName != null) {
			tracker.setScreenName(mScreenName);
		}

		// Set default parameters:
		tracker.set(customDimension(APP_LANGUAGE_CUSTOM_DIMENSION), getLocale());

		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
		event.setCategory(category.getValue());
		event.setAction(action.getValue());

		// The language is set on both the tracker and this hit. Account id and environment are
		// added as raw &uid and &ds parameters only when they are non-null.
		event.setCustomDimension(APP_LANGUAGE_CUSTOM_DIMENSION, getLocale());
		set(event, ACCOUNT_ID, mAccountId);
		set(event, ENVIRONMENT, mEnvironment);

		// Without an account id, the account dimension stays unset on both tracker and hit.
		if (mAccountId != null) {
			tracker.set(customDimension(ACCOUNT_ID_CUSTOM_DIMENSION), mAccountId);
			event.setCustomDimension(ACCOUNT_ID_CUSTOM_DIMENSION, mAccountId);
		}

		if (label != null) {
			event.setLabel(label);
		}

		if (value != null) {
			event.setValue(value);
		}

		Map<String, String> hit = event.build();
		tracker.send(hit);
	}

	@Override
	public void setLocaleIdentifier(LocaleIdentifier localeIdentifier) {
		mLocaleIdentifier = localeIdentifier;
	}

	@Override
	public void setBrandIdentifier(BrandIdentifier brandIdentifier) {
		mBrandIdentifier = brandIdentifier;
	}

	@Override
	public synchronized void setScreenName(String screenName) {
		// Repeating the current name sends nothing, so only a change of screen produces a screen
		// view.
		if (!mIsInitialized || !mIsAnalyticEnabled || mScreenName.compareTo(screenName) == 0) {
			return;
		}
		mScreenName = screenName;
		Tracker tracker = getTracker();
		if (tracker != null) {
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	private void set(HitBuilders.EventBuilder event, String key, String value) {
		if (value != null) {
			event.set(GA_KEY_PREFIX + key, value);
		}
	}

	protected String getLocale() {
		return mLocaleIdentifier.getLocale();
	}

	protected String customDimension(int dimensionId) {
		// For example, customDimension(2) returns &cd2.
		return GA_KEY_PREFIX + CUSTOM_DIMENSION + Integer.toString(dimensionId);
	}

	/**
	 * Returns null when onCreate has not stored both the analytics instance and the context. It
	 * also returns null when any configuration call throws, such as when the brand identifier was
	 * never set.
	 */
	protected Tracker getTracker() {
		Tracker result = null;
		if (mAnalytics != null && mContext != null) {
			try {
				result = mAnalytics.newTracker(Brand.ANALYTICS_KEY);
				// Exception reporting is switched on only for the first tracker built; the flag
				// then stays true, so later trackers skip the call.
				if (!mIsExceptionReportingEnabled) {
					result.enableExceptionReporting(true);
					mIsExceptionReportingEnabled = true;
				}
				result.enableAutoActivityTracking(false);
				result.setHostname(mBrandIdentifier.getBrandIdentifier());
				result.setSampleRate(100d);
				result.setSessionTimeout(30 * 60); // Timeout - 30 minutes.
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}
}
