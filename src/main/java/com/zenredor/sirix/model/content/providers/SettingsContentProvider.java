/*
 * Exposes a few app settings, held in the shared preferences from PreferenceUtils, as a content
 * provider with two fixed URIs: one for the app mode group and one for the social default copy
 * amounts. Both query and update send a URI through the lazily built UriMatcher. They then either
 * read the preferences into a cursor or write ContentValues back into them. Each cursor is
 * registered for change notification on its URI, and each successful write calls notifyChange on
 * that URI, so observers of a settings cursor hear of updates. Insert and delete are refused, so
 * update is the only way to change a value.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

public class SettingsContentProvider extends ContentProvider {

    private static final String LOG_TAG = SettingsContentProvider.class.getSimpleName();

    private static final String SETTINGS_PATH = "settings";

    /**
     * Path under the authority. The matcher and getAppModeSettingsUri both build from it, so a URI
     * obtained from the getter matches APP_MODE_TYPE.
     */
    private static final String APP_MODE_PATH = SETTINGS_PATH + "/app_mode";
    private static final int APP_MODE_TYPE = 0;
    /**
     * Preference keys for the app mode group. Only IS_COMMUNITY_KEY and IS_TRADERS_I_WATCH also
     * serve as cursor column and ContentValues names; the mode and the nickname filter are exposed
     * as appMode and nicknameFilter instead.
     */
    private static final String APP_MODE_KEY = "app_mode";
    private static final String NICKNAME_FILTER_KEY = "nickname_filter";
    private static final String IS_COMMUNITY_KEY = "is_community";
    private static final String IS_TRADERS_I_WATCH = "is_traders_i_watch";
    /**
     * Filled on the first call to getAppModeSettingsUri and reused after that.
     */
    private static Uri sAppModeSettingsUri;

    private static final String SOCIAL_DEFAULT = "socialDefauly";
    private static final String SOCIAL_DEFAULT_PATH = SETTINGS_PATH + "/"+SOCIAL_DEFAULT;
    private static final int SOCIAL_DEFAULT_TYPE = 1;
    /**
     * These names serve three roles at once: ContentValues keys for update, column names in the
     * returned cursor, and preference keys.
     */
    public static final String DEFAULT_EQUITY_ALLOCATION_AMOUNT_KEY = "defaultEquityAllocationAmount";
    public static final String MINIMUM_EQUITY_ALLOCATION_AMOUNT_KEY = "minimumEquityAllocationAmount";
    public static final String MAXIMUM_COPY_BY_FIXED_LOT_AMOUNT_KEY = "maximumCopyByFixedLotAmount";
    private static Uri sSocialDefaultUri;

    private static UriMatcher sUriMatcher;
    /**
     * Built on first use under a lock on the class, so both paths are registered once. The
     * authority is read from Brand at that moment.
     */
    private static UriMatcher getUriMatcher() {
        if (sUriMatcher == null) {
            synchronized (SettingsContentProvider.class) {
                if (sUriMatcher == null) {
                    sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
                    sUriMatcher.addURI(getAuthority(), APP_MODE_PATH, APP_MODE_TYPE);
                    sUriMatcher.addURI(getAuthority(), SOCIAL_DEFAULT_PATH, SOCIAL_DEFAULT_TYPE);
                }
            }
        }
        return sUriMatcher;
    }

    public static Uri getAppModeSettingsUri(){
        if (sAppModeSettingsUri == null) {
            synchronized (SettingsContentProvider.class) {
                if (sAppModeSettingsUri == null) {

                    sAppModeSettingsUri = Uri.parse(ContentResolver.SCHEME_CONTENT
                            + "://" + getAuthority()
                            + "/" + APP_MODE_PATH);
                }
            }
        }
        return sAppModeSettingsUri;
    }

    public  static Uri getSocialDefaultCopyUri(){
        if (sSocialDefaultUri == null) {
            synchronized (SettingsContentProvider.class) {
                if (sSocialDefaultUri == null) {

                    sSocialDefaultUri = Uri.parse(ContentResolver.SCHEME_CONTENT
                            + "://" + getAuthority()
                            + "/" + SOCIAL_DEFAULT_PATH);
                }
            }
        }
        return sSocialDefaultUri;
    }

    /**
     * Derived from the brand's application id, so each branded build gets its own authority. For
     * an id of a.b it is a.b.model.content.providers.SettingsContentProvider.
     */
    public static String getAuthority(){
        return Brand.getApplicationId() + ".model.content.providers." + SettingsContentProvider.class.getSimpleName();
    }

    /**
     * Nothing needs setting up, because every read and write goes straight to
     * PreferenceUtils.getPreferences().
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Ignores projection, selection and sort order; the matched URI alone picks which settings
     * group comes back. For a matched path the cursor is never null, so the exception below means
     * the URI matched neither path.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (getUriMatcher().match(uri)){
            case APP_MODE_TYPE:
                cursor = createAppModeCursor(uri);
                break;
            case SOCIAL_DEFAULT_TYPE:
                cursor = createSocialDefaultCopyCursor(uri);
            default:
        }
        if(cursor == null) {
            throw new IllegalArgumentException("Uri " + uri + " can not be recognized");
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Please use update method to change the settings value");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Please use update method to change the settings value");
    }

    /**
     * Writes the settings group chosen by the URI and returns 1 when written. It returns 0 when
     * the values were null or, for app mode, had no appMode. The exception fires only for an
     * unmatched URI, since both setters return 0 or 1 and result otherwise stays -1.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int result = -1;
        switch (getUriMatcher().match(uri)){
            case APP_MODE_TYPE:
                result = setAppMode(uri, contentValues);
                break;
            case SOCIAL_DEFAULT_TYPE:
                result = setSocialDefaultCopy(uri,contentValues);
            default:
        }
        if (result < 0) {
            throw new IllegalArgumentException("Uri " + uri + " can not be recognized");
        }
        return result;
    }

    /**
     * With no stored app mode, the cursor has the four columns and no rows, so moveToFirst on it
     * fails. Otherwise it holds the mode, the filter and the two flags in column order, with each
     * flag reading 0 when unset.
     */
    private Cursor createAppModeCursor(Uri uri){

        final SharedPreferences sPreferences = PreferenceUtils.getPreferences();


        String appMode = sPreferences.getString(APP_MODE_KEY, null);
        String nicknameFilter = sPreferences.getString(NICKNAME_FILTER_KEY, null);
        Integer isCommunityInt = sPreferences.getInt(IS_COMMUNITY_KEY, 0);
        Integer isTradersIWatchInt = sPreferences.getInt(IS_TRADERS_I_WATCH, 0);

        final String[] columns = new String[]{"appMode", "nicknameFilter", IS_COMMUNITY_KEY, IS_TRADERS_I_WATCH};
        Cursor cursor;
        if (appMode != null) {
            cursor = ContentUtils.createKeyValueCursor(columns, new Object[]{appMode, nicknameFilter, isCommunityInt, isTradersIWatchInt});
        } else {
            cursor = new MatrixCursor(columns);
        }
        // Lets observers of this cursor react to the notifyChange that setAppMode issues on the
        // same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns the three amounts in column order, each reading 0 when never stored.
     */
    private Cursor createSocialDefaultCopyCursor(Uri uri){
        final SharedPreferences sPreferences = PreferenceUtils.getPreferences();

        Long defaultEquityAllocation = sPreferences.getLong(DEFAULT_EQUITY_ALLOCATION_AMOUNT_KEY, 0);
        Long minimumEquityAllocation = sPreferences.getLong(MINIMUM_EQUITY_ALLOCATION_AMOUNT_KEY,0);
        Long maximumCopy = sPreferences.getLong(MAXIMUM_COPY_BY_FIXED_LOT_AMOUNT_KEY, 0);

        final String[] columns = new String[]{DEFAULT_EQUITY_ALLOCATION_AMOUNT_KEY, MINIMUM_EQUITY_ALLOCATION_AMOUNT_KEY, MAXIMUM_COPY_BY_FIXED_LOT_AMOUNT_KEY};
        Cursor cursor;
        if (defaultEquityAllocation != null) {
            cursor = ContentUtils.createKeyValueCursor(columns, new Object[]{defaultEquityAllocation, minimumEquityAllocation, maximumCopy});
        } else {
            cursor = new MatrixCursor(columns);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Needs appMode in the values; without it nothing is written and 0 is returned. The nickname
     * filter is always written, so omitting it removes the stored filter, while an omitted flag
     * keeps its stored value. For example, {appMode=X, is_community=1} stores X, clears the
     * filter, sets is_community to 1 and leaves is_traders_i_watch unchanged.
     */
    private int setAppMode(Uri uri, ContentValues contentValues){
        int result = 0;
        if(contentValues != null) {
            final SharedPreferences sPreferences = PreferenceUtils.getPreferences();

            String appMode = contentValues.getAsString("appMode");
            String nicknameFilter = contentValues.getAsString("nicknameFilter");
            Integer isCommunityInt = contentValues.getAsInteger("is_community");
            Integer isTraderIWatchInt = contentValues.getAsInteger("is_traders_i_watch");

            if (appMode != null) {
                sPreferences.edit()
                        .putString(APP_MODE_KEY, appMode)
                        .putString(NICKNAME_FILTER_KEY, nicknameFilter)
                        .putInt(IS_COMMUNITY_KEY, isCommunityInt != null ? isCommunityInt : sPreferences.getInt(IS_COMMUNITY_KEY, 0))
                        .putInt(IS_TRADERS_I_WATCH, isTraderIWatchInt != null ? isTraderIWatchInt : sPreferences.getInt(IS_TRADERS_I_WATCH, 0))
                        .apply();
                // apply updates the in-memory preferences at once, so a query triggered by this
                // notification already sees the new values.
                getContext().getContentResolver().notifyChange(uri, null);
                result = 1;
            }
        }
        return result;
    }

    /**
     * Stores all three amounts together. All three keys must be present in the values, since each
     * Long is unboxed into a long.
     */
    private int setSocialDefaultCopy(Uri uri, ContentValues contentValues){

        if(contentValues != null) {
            final SharedPreferences sPreferences = PreferenceUtils.getPreferences();

            long defaultEquityAllocation = contentValues.getAsLong(DEFAULT_EQUITY_ALLOCATION_AMOUNT_KEY);
            long minimumEquityAllocation = contentValues.getAsLong(MINIMUM_EQUITY_ALLOCATION_AMOUNT_KEY);
            long maximumCopy = contentValues.getAsLong(MAXIMUM_COPY_BY_FIXED_LOT_AMOUNT_KEY);

            sPreferences.edit()
                    .putLong(DEFAULT_EQUITY_ALLOCATION_AMOUNT_KEY, defaultEquityAllocation)
                    .putLong(MINIMUM_EQUITY_ALLOCATION_AMOUNT_KEY, minimumEquityAllocation)
                    .putLong(MAXIMUM_COPY_BY_FIXED_LOT_AMOUNT_KEY, maximumCopy)
                    .apply();
            getContext().getContentResolver().notifyChange(uri, null);
            return 1;
        }
        return 0;
    }

}
