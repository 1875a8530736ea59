/*
 * Collects install-conversion and app-open attribution values into two maps, and runs a one-time
 * registration prompt through a listener. The prompt needs two events, in either order: conversion
 * data for a non-organic install whose AF_SUB1 equals REGISTRATION, which sets mIsReadyToShow, and
 * loginIsShown, which sets mIsLoginShown. Whichever of the two arrives second calls
 * showAppsFlyerRegistration. That method shows the prompt only while the IS_FIRST_INSTALL
 * preference is still true and then writes it false, so the prompt appears once per preferences
 * store. All state lives in one lazily created process-wide instance.
 */
package com.zenredor.sirix.v2.Managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppsFlyerManager {
	/**
	 * Created by getInstance on first use, so every caller shares the maps, flags and listener
	 * below.
	 */
	private static AppsFlyerManager sharedInstance;

    private static final String AF_STATUS = "af_status";
    private static final String CID = "af_c_id";
    private static final String AF_SUB1 = "af_sub1";
    private static final String AF_SUB2 = "af_sub2";
    private static final String AF_SUB5 = "af_sub5";

    private static final String REGISTRATION = "registration";
    private static final String NON_ORGANIC = "Non-organic";


    /**
     * Preference key that reads as true when absent and is written false once the prompt has been
     * shown.
     */
    private static final String IS_FIRST_INSTALL = "isFirstInstall";

	private String mClickID = "";
	private String mLanguage = "";
    private String mCId = "";

	/**
	 * Set once qualifying conversion data has arrived; loginIsShown reads it to decide whether to
	 * show the prompt at once.
	 */
	private boolean mIsReadyToShow = false;
    /**
     * Set by loginIsShown; lets conversion data that arrives later show the prompt straight away.
     */
    private boolean mIsLoginShown = false;

	private IAppsFlyerManagerListener mAppsFlyerManagerListener;

    /**
     * Both maps are handed out by the getters without copying, so callers see later additions and
     * any change they make lands here.
     */
    private HashMap<String, String> m_conversionData;
    private HashMap<String, String> m_appOpenAttribution;


	private AppsFlyerManager() {
        m_conversionData = new HashMap<String, String>();
        m_appOpenAttribution = new HashMap<String, String>();
    }

	/**
	 * Synchronized so that two threads calling this for the first time still end up with a single
	 * instance.
	 */
	public static synchronized AppsFlyerManager getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new AppsFlyerManager();
		}

		return sharedInstance;
	}

    public Map<String, String> getConversionAttributes() {
        return m_conversionData;
    }
	
	public Map<String, String> getOpenAttributes() {
        return m_appOpenAttribution;
    }
    
	public void setAppsFlyerManagerListener(final IAppsFlyerManagerListener listener) {
		mAppsFlyerManagerListener = listener;
	}

    /**
     * Retrieves the shared preferences of this manager, or null without a context.
     */
    public SharedPreferences getPreferences(final Context context) {
        if (context == null)
            return null;
        // One private preferences file per app, named after this class's fully qualified name.
        return context.getSharedPreferences(AppsFlyerManager.class.getName(), Context.MODE_PRIVATE);
    }

    public String getCID(){
        return mCId;
    }

    public String getClickID() {
        return mClickID;
    }

    public String getLanguage() {
        return mLanguage;
    }
    
    public void onAppOpenAttribution(Map<String, String> attributionData) {
		if (attributionData != null) {
            for (String attrName : attributionData.keySet()) {
            	String attrVal = attributionData.get(attrName);
            	// Keeps only non-null, non-empty names and values; entries build up across calls,
            	// and a repeated name overwrites the earlier value.
            	if (attrName != null && attrVal != null && !"".equals(attrName) && !"".equals(attrVal)) {
                    m_appOpenAttribution.put(attrName, attrVal);
            	}
            }
        }
    }

    /**
     * Copies the valid entries, then handles non-organic installs only. Example: {af_status:
     * Non-organic, af_sub1: registration, af_sub2: "null"} leaves mLanguage unchanged, because the
     * literal string "null" counts as absent, and marks the prompt ready.
     */
    public void onInstallConversionDataLoaded(final Context context, final Map<String, String> data) {
        final Iterator<String> i=data.keySet().iterator();
        String key;
        String val;
        while (i.hasNext()) {
            key=i.next();
            val=data.get(key);
            if (key != null && val != null && !"".equals(key) && !"".equals(val)) {
                m_conversionData.put(key, val);
            }
        }
        
        // If the install attribution is non organic we can show the pop up for registration.
        if (data.get(AF_STATUS) != null && data.get(AF_STATUS).equals(NON_ORGANIC))
        {
            // Language.
            if (data.get(AF_SUB2) != null && !data.get(AF_SUB2).equals("null"))
                mLanguage = data.get(AF_SUB2);

            // Click id.
            if (data.get(AF_SUB5) != null && !data.get(AF_SUB5).equals("null"))
                mClickID = data.get(AF_SUB5);

            // The campaign id follows the same rule as language and click id: it is kept only when
            // present and not the text "null".
            if (data.get(CID) != null && !data.get(CID).equals("null"))
                mCId = data.get(CID);


            // When login is already on screen, the prompt is shown now; the flag is set either
            // way, so a later loginIsShown call can also trigger it.
            if (data.get(AF_SUB1) != null && data.get(AF_SUB1).equals(REGISTRATION))
            {
                if (mIsLoginShown)
                    showAppsFlyerRegistration(context);

                mIsReadyToShow = true;
            }
            else
            {
                // A non-organic install without the registration marker only hides the loader; an
                // organic install triggers neither branch.
                if (mAppsFlyerManagerListener != null)
                    mAppsFlyerManagerListener.hideLoader();
            }
        }
    }

    public void onInstallConversionFailure(String errorMessage) {
    }

    /**
     * A second trigger is harmless, because the first-install preference is false after the first
     * showing, so no prompt appears again.
     */
    public void loginIsShown(final Context context) {
        if (mIsReadyToShow)
            showAppsFlyerRegistration(context);

        mIsLoginShown = true;
    }

    /**
     * Reads the same first-install flag without changing it, so it stays true until the prompt has
     * actually been shown.
     */
    public boolean willShowAppsFlyer(final Context context) {
        return getPreferences(context).getBoolean(IS_FIRST_INSTALL, true);
    }

    private void showAppsFlyerRegistration(final Context context) {
        if (mAppsFlyerManagerListener != null)
        {
            // Without a listener nothing is shown and the flag stays true, so a later trigger with
            // a listener can still show the prompt.
            boolean isFirstInstall = getPreferences(context).getBoolean(IS_FIRST_INSTALL, true);
            if (isFirstInstall) {
                mAppsFlyerManagerListener.showAppsFlyer();

                // The first install flag is verified, and after showing the first install process the preference modifies.
                SharedPreferences.Editor editor = getPreferences(context).edit();
                editor.putBoolean(IS_FIRST_INSTALL, false);
                // commit writes synchronously, so the flag is on disk before this method returns.
                editor.commit();
            }

        }
    }

	public interface IAppsFlyerManagerListener {
		void hideLoader();
        void showAppsFlyer();
	}
}
