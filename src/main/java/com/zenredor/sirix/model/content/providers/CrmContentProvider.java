/*
 * Maps every URI through match to one of five types and keeps at most one ContentValues per type
 * in mRows. All access to mRows is inside synchronized blocks; notifications and the registration
 * request run outside the lock, while saveCredentials runs inside it. query hands out copies, so a
 * cursor doesn't see later changes, and insert and update keep their own copies of the caller's
 * values. The registration type alone has side effects: insert forwards it to CrmUserService, and
 * update marks it READY and stores credentials.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.CrmContentFacade;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.CrmUserService;
import com.zenredor.sirix.model.content.services.ICrmUserService;
import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the CRM state of this process in memory: the registration in progress, the CRM session id
 * and whether getting it succeeded, the upgrade-to-real state and the first-load flag. Each URI
 * holds at most one row; a query gives that row (or no row), insert replaces it, update merges into
 * it and delete removes it, and every change notifies the URI's observers. Inserting a
 * registration starts it on the CRM server; the row is READY once the registered account is saved
 * by update, which also stores that account as the login credentials.
 */
public class CrmContentProvider extends ContentProvider {

    private static final String REGISTRATION_PATH = "registration";
    private static final String SESSION_PATH = "session";
    private static final String SESSION_STATUS_PATH = "sessionStatus";
    private static final String UPGRADE_TO_REAL_ACCOUNT_PATH = "upgradeToRealAccount";
    private static final String FIRST_LOAD_ACCOUNT_PATH = "firstLoadAccount";

    /**
     * Codes the UriMatcher returns and the keys of mRows; each must be distinct.
     */
    private static final int REGISTRATION_TYPE = 0;
    private static final int SESSION_TYPE = 1;
    private static final int SESSION_STATUS_TYPE = 2;
    private static final int UPGRADE_TO_REAL_ACCOUNT_TYPE = 3;
    private static final int FIRST_LOAD_ACCOUNT_TYPE = 4;

    /**
     * Id of the single row of every URI, as the facade expects back from insert.
     */
    private static final long ROW_ID = 1;

    /**
     * Static and shared by every provider instance; built once by getUriMatcher.
     */
    private static UriMatcher sUriMatcher;

    /**
     * Guarded by its own monitor; every access is inside a synchronized (mRows) block.
     */
    private final Map<Integer, ContentValues> mRows = new HashMap<Integer, ContentValues>();

    /**
     * An application id "a.b" gives "a.b.model.content.providers.CrmContentProvider"; the provider
     * declaration must use the same string.
     */
    public static String getAuthority() {
        return Brand.getApplicationId() + ".model.content.providers." + CrmContentProvider.class.getSimpleName();
    }

    private static Uri getUri(String path) {
        // Gives the content scheme, the authority, a slash and the path, matching the patterns
        // registered in getUriMatcher.
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority() + "/" + path);
    }

    public static Uri getCrmRegistrationUri() {
        return getUri(REGISTRATION_PATH);
    }

    public static Uri getCrmSessionUri() {
        return getUri(SESSION_PATH);
    }

    public static Uri getCrmSessionStatusUri() {
        return getUri(SESSION_STATUS_PATH);
    }

    public static Uri getCrmUpgradeToRealAccountUri() {
        return getUri(UPGRADE_TO_REAL_ACCOUNT_PATH);
    }

    public static Uri getCrmFirstLoadAccountUri() {
        return getUri(FIRST_LOAD_ACCOUNT_PATH);
    }

    /**
     * Built lazily, because the authority comes from the brand's application id.
     */
    private static synchronized UriMatcher getUriMatcher() {
        // Creating it inside the synchronized method means concurrent first calls build only one
        // matcher.
        if (sUriMatcher == null) {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            sUriMatcher.addURI(getAuthority(), REGISTRATION_PATH, REGISTRATION_TYPE);
            sUriMatcher.addURI(getAuthority(), SESSION_PATH, SESSION_TYPE);
            sUriMatcher.addURI(getAuthority(), SESSION_STATUS_PATH, SESSION_STATUS_TYPE);
            sUriMatcher.addURI(getAuthority(), UPGRADE_TO_REAL_ACCOUNT_PATH, UPGRADE_TO_REAL_ACCOUNT_TYPE);
            sUriMatcher.addURI(getAuthority(), FIRST_LOAD_ACCOUNT_PATH, FIRST_LOAD_ACCOUNT_TYPE);
        }
        return sUriMatcher;
    }

    private static int match(Uri uri) {
        int type = getUriMatcher().match(uri);
        // Any other path fails loudly instead of giving empty results.
        if (type == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Uri " + uri + " can not be recognized");
        }
        return type;
    }

    @Override
    public boolean onCreate() {
        // Nothing to load: rows live only in memory and start empty, so they are lost when the
        // process ends.
        return true;
    }

    /**
     * One row with the stored columns (only the projected ones when a projection is given), or an
     * empty cursor when nothing is stored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = match(uri);
        ContentValues row;
        synchronized (mRows) {
            row = mRows.get(type);
            // Copied inside the lock, so building the cursor needs no lock and later changes don't
            // show in it.
            row = row != null ? new ContentValues(row) : null;
        }
        String[] columns = projection;
        if (columns == null) {
            // Without a projection the columns are the row's keys in the map's order; with no row
            // either, the cursor has no columns and no rows.
            columns = row != null ? row.keySet().toArray(new String[row.size()]) : new String[0];
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A projected column that the row lacks gives null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        // Observers of the cursor are told when insert, update or delete call notifyChange for
        // this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Replaces the row of the URI and returns the URI with row id 1. A registration row starts in
     * state INSERTING, and the registration is sent to the CRM server.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type = match(uri);
        // A copy, so later changes by the caller don't reach the stored row; null values store an
        // empty row.
        ContentValues row = values != null ? new ContentValues(values) : new ContentValues();
        if (type == REGISTRATION_TYPE) {
            // Set after copying, so it overwrites any LOCAL_STATE the caller passed.
            row.put(CrmContentFacade.Columns.LOCAL_STATE, BaseContentFacade.State.INSERTING.name());
        }
        synchronized (mRows) {
            mRows.put(type, row);
        }
        // Observers hear of the new row before the server request is made.
        getContext().getContentResolver().notifyChange(uri, null);

        if (type == REGISTRATION_TYPE) {
            ICrmUserService crmUserService = ApiServiceHelper.getServiceClient(getContext(), CrmUserService.class);
            // Only the request is made here; the row turns READY only when update is called for
            // this URI.
            crmUserService.registerUser(toUserRegistration(row));
        }
        return ContentUris.withAppendedId(uri, ROW_ID);
    }

    /**
     * Merges the values into the row of the URI; null values reset the row. A registration row
     * must exist, and becomes READY: the update saves the account the server registered. Returns
     * the number of rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int type = match(uri);
        int result;
        synchronized (mRows) {
            ContentValues row = mRows.get(type);
            if (values == null) {
                // Null values act as a delete and report 1 only if a row existed.
                result = mRows.remove(type) != null ? 1 : 0;
            } else if (type == REGISTRATION_TYPE && row == null) {
                // An update can't create a registration: with no row from insert nothing changes
                // and no one is notified.
                result = 0;
            } else {
                if (row == null) {
                    // Other types are created on their first update, so update works as an upsert
                    // for them.
                    row = new ContentValues();
                    mRows.put(type, row);
                }
                // Keys in values replace those in the row; other keys stay.
                row.putAll(values);
                if (type == REGISTRATION_TYPE) {
                    // Set after putAll, so READY wins over any LOCAL_STATE in the values.
                    row.put(CrmContentFacade.Columns.LOCAL_STATE, BaseContentFacade.State.READY.name());
                    // Works on the merged row, so the account id and password may come from insert
                    // or from this update.
                    saveCredentials(row);
                }
                result = 1;
            }
        }
        // Notifies only when a row changed; a refused registration update stays silent.
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int type = match(uri);
        int result;
        synchronized (mRows) {
            result = mRows.remove(type) != null ? 1 : 0;
        }
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Stores the registered account as the remembered credentials that the login screen fills in
     * and logs in with once the registration screen closes, in the environment of the platform id
     * the server gave (else the first real one for a LIVE account, the first demo one otherwise).
     */
    private static void saveCredentials(ContentValues row) {
        String accountId = row.getAsString(CrmContentFacade.Columns.ACCOUNT_ID);
        String password = row.getAsString(CrmContentFacade.Columns.PASSWORD);
        // Without both fields nothing is saved, though the row still becomes READY.
        if (accountId == null || password == null) {
            return;
        }
        // The server's platform id decides the environment when TradingEnvironment knows it.
        String environmentName = TradingEnvironment.getEnvironmentNameByPlatformID(row.getAsString(CrmContentFacade.Columns.PLATFORM_ID));
        if (environmentName == null) {
            // Any value other than the name LIVE, including a missing one, gives false here.
            boolean live = UserRegistration.AccountType.LIVE.name().equals(row.getAsString(CrmContentFacade.Columns.ACCOUNT_TYPE));
            TradingEnvironment environment = TradingEnvironment.getFirstEnvironmentByType(live);
            environmentName = environment != null ? environment.getName() : null;
        }
        if (environmentName != null) {
            SharedPreferences preferences = PreferenceUtils.getPreferences();
            new Credentials(accountId, password, environmentName).save(preferences);
            // Sets REMEMBER_ME to true alongside the saved credentials; apply writes it in the
            // background.
            preferences.edit().putBoolean(PreferenceUtils.REMEMBER_ME, true).apply();
        }
    }

    /**
     * Reads back the values CrmContentFacadeImpl.registerNewUser stores.
     */
    private static UserRegistration toUserRegistration(ContentValues values) {
        UserRegistration registration = new UserRegistration();
        registration.setFirstName(values.getAsString(CrmContentFacade.Columns.FIRST_NAME));
        registration.setLastName(values.getAsString(CrmContentFacade.Columns.LAST_NAME));
        registration.setCountry(values.getAsString(CrmContentFacade.Columns.COUNTRY));
        registration.setPhoneAreaCode(values.getAsString(CrmContentFacade.Columns.PHONE_AREA_CODE));
        registration.setPhoneLocalNumber(values.getAsString(CrmContentFacade.Columns.PHONE_LOCAL_NUMBER));
        registration.setEmail(values.getAsString(CrmContentFacade.Columns.EMAIL));
        registration.setSelectedLanguage(values.getAsString(CrmContentFacade.Columns.SELECTED_LANGUAGE));
        registration.setPassword(values.getAsString(CrmContentFacade.Columns.PASSWORD));
        String accountType = values.getAsString(CrmContentFacade.Columns.ACCOUNT_TYPE);
        // valueOf throws IllegalArgumentException for a name that isn't an AccountType constant,
        // which would end insert after the row was already stored and notified.
        registration.setAccountType(accountType != null ? UserRegistration.AccountType.valueOf(accountType) : null);
        return registration;
    }
}
