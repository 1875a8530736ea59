/*
 * Records CRM registration, session and account-upgrade state through CrmContentProvider URIs, and
 * exposes loaders over those URIs so screens can observe the results. Writes go through the
 * content resolver and check the returned row id or row count, throwing IllegalStateException when
 * the provider does not report success. startRegistration clears any stored session and session
 * status before it calls the remote CRM user service. saveUpgradedToRealUser stores credentials in
 * shared preferences instead of the provider. Every ContentValues comes from the inherited
 * factory, which must be set first.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.content.CrmContentFacade;
import com.zenredor.sirix.model.content.providers.CrmContentProvider;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.CrmUserService;
import com.zenredor.sirix.model.content.services.ICrmUserService;
import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

public class CrmContentFacadeImpl extends BaseContentFacadeImpl implements CrmContentFacade {

    @Override
    public void registerNewUser(Context context, UserRegistration userRegistration) {
        if (context == null) throw new NullPointerException("context cannot be null");
        if (userRegistration == null) throw new NullPointerException("userRegistration cannot be null");
        ContentValues content = getContentValuesFactory().newInstance();
        content.put("firstName", userRegistration.getFirstName());
        content.put("lastName", userRegistration.getLastName());
        content.put("country", userRegistration.getCountry());
        content.put("phoneAreaCode", userRegistration.getPhoneAreaCode());
        content.put("phoneLocalNumber", userRegistration.getPhoneLocalNumber());
        content.put("email", userRegistration.getEmail());
        content.put("selectedLanguage", userRegistration.getSelectedLanguage());
        content.put("password", userRegistration.getPassword());
        content.put("accountType", userRegistration.getAccountType().toString());
        Uri item = context.getContentResolver().insert(CrmContentProvider.getCrmRegistrationUri(), content);
        long id = ContentUris.parseId(item);
        if (id != 1) throw new IllegalStateException("Failed to start registration with user data " + userRegistration);
    }

	@Override
	public void saveRegisteredUser(Context context, @Nullable String accountId, String password, @Nullable String platformId) {
        if (context == null) throw new NullPointerException("context cannot be null");
        if (password == null) throw new NullPointerException("password cannot be null");
        ContentValues content = getContentValuesFactory().newInstance();
        content.put("accountId", accountId);
        content.put("password", password);
		content.put("platformId", platformId);
		int n_recs = context.getContentResolver().update(CrmContentProvider.getCrmRegistrationUri(), content, null, null);
		if (n_recs < 1) throw new IllegalStateException("Failed to complete registration for user account " + accountId);
	}

    @Override
    public void saveSessionId(Context context, String sessionId) {
        if (sessionId == null) throw new NullPointerException("sessionId cannot be null");
        ContentValues content = getContentValuesFactory().newInstance();
        content.put("sessionId", sessionId);
        Uri item = context.getContentResolver().insert(CrmContentProvider.getCrmSessionUri(), content);
        long id = ContentUris.parseId(item);
        if (id != 1) throw new IllegalStateException("Failed to save a session " + sessionId);
    }

    @Override
    public void setSuccessGettingSessionId(Context context) {
        setSessionIdStatusFlag(context, 1);
    }

    @Override
    public void setFailGettingSessionId(Context context) {
        setSessionIdStatusFlag(context, 0);
    }

    /**
     * Inserts 1 for success or 0 for failure under sessionIdStatus, with the same row id 1 check
     * as the other inserts.
     */
    private void setSessionIdStatusFlag(Context context, int statusValue) {
        ContentValues content = getContentValuesFactory().newInstance();
        content.put("sessionIdStatus", statusValue);
        Uri item = context.getContentResolver().insert(CrmContentProvider.getCrmSessionStatusUri(), content);
        long id = ContentUris.parseId(item);
        if (id != 1) throw new IllegalStateException("Failed to save a session id status");
    }

    @Override
    public String getSessionId(Context context) {
        String sessionId = null;
        Cursor cursor = context.getContentResolver().query(CrmContentProvider.getCrmSessionUri(), null, null, null, null);
        if (cursor != null) try {
            if (cursor.moveToFirst()) sessionId = getSessionId(cursor);
        } finally {
            cursor.close();
        }
        return sessionId;
    }

    @Override
    public void startRegistration(Context context, String webtraderDomainName) {
        context.getContentResolver().delete(CrmContentProvider.getCrmSessionUri(), null, null);
        clearCrmSessionStatus(context);
        ICrmUserService api = ApiServiceHelper.getServiceClient(context, CrmUserService.class);
        api.startRegistration(webtraderDomainName);
    }

    @Override
    public void clearCrmSessionStatus(Context context) {
        context.getContentResolver().delete(CrmContentProvider.getCrmSessionStatusUri(), null, null);
    }

    @Override
    public String getNewRealAccountId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("NewRealAccountId"));
    }

    @Override
    public String getNewRealPassword(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("NewRealPassword"));
    }

    @Override
    public UpgradeToRealAccountState getUpgradingState(Cursor cursor) {
        UpgradeToRealAccountState state = null;
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("UpgradingToRealAccountState"));
            state = UpgradeToRealAccountState.valueOf(name);
        }
        return state;
    }

    @Override
    public void resetUpgradingState(Context context) {
        ContentValues values = getContentValuesFactory().newInstance();
        values.put("UpgradingToRealAccountState", UpgradeToRealAccountState.UNKNOWN.name());
        context.getContentResolver().update(CrmContentProvider.getCrmUpgradeToRealAccountUri(), values, null, null);
    }

    @Override
    public void saveUpgradedToRealUser(String userId, String realPassword, String platformId) {
        SharedPreferences preferences = PreferenceUtils.getPreferences();
        String environmentName = TradingEnvironment.getEnvironmentNameByPlatformID(platformId);
        if ( environmentName == null ) {
            // no environment for this platform id: fall back to the first one of the given type
            TradingEnvironment environment = TradingEnvironment.getFirstEnvironmentByType(true);
            if ( environment != null ) {
                environmentName = environment.getName();
            }
        }
        Credentials credentials = new Credentials(userId, realPassword, environmentName);
        credentials.save(preferences);
    }

    @Override
    public void resetFirstLoadingStatus(Context context) {
        Uri uri = CrmContentProvider.getCrmFirstLoadAccountUri();
        context.getContentResolver().update(uri, null, null, null);   
    }
    
    @Override
    public CursorLoader getUserRegistrationLoader(Context context) {
        return new CursorLoader(context, CrmContentProvider.getCrmRegistrationUri(), null, null, null, null);
    }

    @Override
    public CursorLoader getCrmSessionStatusLoader(Context context) {
        return new CursorLoader(context, CrmContentProvider.getCrmSessionStatusUri(), null, null, null, null);
    }

    /**
     * Returns null when the cursor has no sessionId column.
     */
    private String getSessionId(Cursor cursor) {
        String sessionId = null;
        int sessionIdColumn = cursor.getColumnIndex("sessionId");
        if (sessionIdColumn >= 0) sessionId = cursor.getString(sessionIdColumn);
        return sessionId;
    }

    @Override
    public CursorLoader getCrmFirstLoadAccountStatusLoader(Context context) {
        return new CursorLoader(context, CrmContentProvider.getCrmFirstLoadAccountUri(), null, null, null, null);
    }

    @Override
    public CursorLoader getUpgradeRealAccountLoader(Context context) {
        return new CursorLoader(context, CrmContentProvider.getCrmUpgradeToRealAccountUri(), null, null, null, null);
    }

}
