/*
 * Stores trading positions and trade links in three SQLite tables behind a content provider, and
 * sends each URI through a lazily built UriMatcher either to a table or to special handling. Bulk
 * inserts are the main write path. Each row is matched by its "id" column and updated, inserted
 * when no row matched, or deleted when its state is DELETING. The replace URI first clears the
 * positions table. Trade-link writes also run two integrators built in onCreate and register every
 * nickname they report as unknown through the users facade. A shared-preferences flag records
 * whether closed positions were bulk-inserted; it is exposed as a one-row cursor and reset by
 * delete, clearTable and dropTable.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.PositionsContentFacade;
import com.zenredor.sirix.model.content.integrators.GetUnknownPositionMastersIntegrator;
import com.zenredor.sirix.model.content.integrators.UpdatePositionMastersIntegrator;
import com.zenredor.sirix.model.content.listeners.BeforeUnlinkPositionListener;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

import java.util.Set;

public class PositionsContentProvider extends DatabaseContentProvider {

    /**
     * Table names double as URI paths, and getTableName maps each matched path back to one of
     * these three tables.
     */
    public static final String POSITIONS_TABLE = "positions";
    public static final String LAST_CLOSED_POSITIONS_TABLE = "lastClosedPositions";
    public static final String CLOSED_POSITIONS_TABLE = "closedPositions";

    private final static String POSITIONS_PATH = POSITIONS_TABLE;
    private final static String LAST_CLOSED_POSITIONS_PATH = LAST_CLOSED_POSITIONS_TABLE;
    private final static String CLOSED_POSITIONS_PATH = CLOSED_POSITIONS_TABLE;
    /**
     * This path has no table of its own: queries and deletes on it read or reset a preference flag
     * instead of touching SQLite.
     */
    private final static String CLOSED_POSITIONS_LOADED_STATUS_PATH = "closedPositionsLoadedStatus";
    private final static String POSITIONS_REPLACE_PATH = "positions/replace";
    private final static String TRADE_LINKS_PATH = "tradeLinks";
    /**
     * Resolves to "tradeLinks/open"; bulk inserts here first unlink the open linked positions
     * before the new links are applied.
     */
    private final static String OPEN_TRADE_LINKS_PATH = TRADE_LINKS_PATH + "/open";

    private final static String LOG_TAG = PositionsContentProvider.class.getSimpleName();

    /**
     * Built on first use by getUriMatcher and shared by all instances; unmatched URIs yield
     * UriMatcher.NO_MATCH (-1) and land in the default branch of each switch.
     */
    private static UriMatcher sUriMatcher;

    /**
     * Match codes returned by the UriMatcher; they only need to differ from each other and from
     * NO_MATCH.
     */
    private static final int POSITIONS_TYPE = 0;
    private static final int POSITIONS_REPLACE_TYPE = 1;
    private static final int TRADE_LINKS_TYPE = 2;
    private static final int OPEN_TRADE_LINKS_TYPE = 3;
    private static final int LAST_CLOSED_POSITIONS_TYPE = 4;
    private static final int CLOSED_POSITIONS_TYPE = 5;
    private static final int CLOSED_POSITIONS_LOADED_STATUS_TYPE = 6;

    /**
     * Every URI getter and the matcher are built from this string, so a URI only matches when it
     * was built with the same application id.
     */
    public static String getAuthority() {
        return Brand.getApplicationId() + ".model.content.providers.PositionsContentProvider";
    }

    private static Uri sPositionsUri;
    private static Uri sLastClosedPositionsUri;
    private static Uri sClosedPositionsUri;
    private static Uri sClosedPositionsLoadedStatusUri;
    private static Uri sPositionsReplaceUri;
    private static Uri sTradeLinksUri;
    private static Uri sOpenTradeLinksUri;

    public static Uri getPositionsUri() {
        if (sPositionsUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sPositionsUri == null)
                    sPositionsUri = Uri.parse("content://" + getAuthority() + "/" + POSITIONS_PATH);
            }
        }
        return sPositionsUri;
    }

    public static Uri getLastClosedPositionsUri() {
        if (sLastClosedPositionsUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sLastClosedPositionsUri == null)
                    sLastClosedPositionsUri = Uri.parse("content://" + getAuthority() + "/" + LAST_CLOSED_POSITIONS_PATH);
            }
        }
        return sLastClosedPositionsUri;
    }

    public static Uri getClosedPositionsUri() {
        if (sClosedPositionsUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sClosedPositionsUri == null)
                    sClosedPositionsUri = Uri.parse("content://" + getAuthority() + "/" + CLOSED_POSITIONS_PATH);
            }
        }
        return sClosedPositionsUri;
    }

    public static Uri getClosedPositionsLoadedStatusUri() {
        if (sClosedPositionsLoadedStatusUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sClosedPositionsLoadedStatusUri == null)
                    sClosedPositionsLoadedStatusUri = Uri.parse("content://" + getAuthority() + "/" + CLOSED_POSITIONS_LOADED_STATUS_PATH);
            }
        }
        return sClosedPositionsLoadedStatusUri;
    }

    public static Uri getPositionsReplaceUri() {
        if (sPositionsReplaceUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sPositionsReplaceUri == null)
                    sPositionsReplaceUri = Uri.parse("content://" + getAuthority() + "/" + POSITIONS_REPLACE_PATH);
            }
        }
        return sPositionsReplaceUri;
    }

    public static Uri getTradeLinksUri() {
        if (sTradeLinksUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sTradeLinksUri == null)
                    sTradeLinksUri = Uri.parse("content://" + getAuthority() + "/" + TRADE_LINKS_PATH);
            }
        }
        return sTradeLinksUri;
    }

    public static Uri getOpenTradeLinksUri() {
        if (sOpenTradeLinksUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sOpenTradeLinksUri == null)
                    sOpenTradeLinksUri = Uri.parse("content://" + getAuthority() + "/" + OPEN_TRADE_LINKS_PATH);
            }
        }
        return sOpenTradeLinksUri;
    }

    /**
     * Registers all seven paths; "positions/replace" and "tradeLinks/open" are matched as whole
     * two-segment paths, separately from "positions" and "tradeLinks".
     */
    private static UriMatcher getUriMatcher() {
        if (sUriMatcher == null) {
            synchronized (PositionsContentProvider.class) {
                if (sUriMatcher == null) {
                    sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
                    sUriMatcher.addURI(getAuthority(), POSITIONS_PATH, POSITIONS_TYPE);
                    sUriMatcher.addURI(getAuthority(), LAST_CLOSED_POSITIONS_PATH, LAST_CLOSED_POSITIONS_TYPE);
                    sUriMatcher.addURI(getAuthority(), CLOSED_POSITIONS_PATH, CLOSED_POSITIONS_TYPE);
                    sUriMatcher.addURI(getAuthority(), CLOSED_POSITIONS_LOADED_STATUS_PATH, CLOSED_POSITIONS_LOADED_STATUS_TYPE);
                    sUriMatcher.addURI(getAuthority(), POSITIONS_REPLACE_PATH, POSITIONS_REPLACE_TYPE);
                    sUriMatcher.addURI(getAuthority(), TRADE_LINKS_PATH, TRADE_LINKS_TYPE);
                    sUriMatcher.addURI(getAuthority(), OPEN_TRADE_LINKS_PATH, OPEN_TRADE_LINKS_TYPE);
                }
            }
        }
        return sUriMatcher;
    }

    /**
     * All three tables share one column layout, and only lastClosedPositions gets the extra isNew
     * column.
     */
    public static void createTable(SQLiteDatabase db) {
        createPositionsTable(db, POSITIONS_TABLE, false);
        createPositionsTable(db, CLOSED_POSITIONS_TABLE, false);
        createPositionsTable(db, LAST_CLOSED_POSITIONS_TABLE, true);
    }

    /**
     * Columns are chained onto the builder from beginCreateTableScript and closed by
     * completeCreateTableScript; the id column is what every upsert and delete in this class
     * selects on.
     */
    private static void createPositionsTable(SQLiteDatabase db, String tableName, boolean containIsNew) {
        StringBuilder script = beginCreateTableScript(tableName);
        script = appendColumn(script, "id", "INTEGER");
        script = appendColumn(script, "action", "TEXT");
        script = appendColumn(script, "instrumentName", "TEXT");
        script = appendColumn(script, "amount", "TEXT");
        script = appendColumn(script, "profit", "TEXT");
        script = appendColumn(script, "stopLoss", "TEXT");
        script = appendColumn(script, "takeProfit", "TEXT");
        script = appendColumn(script, "openRate", "TEXT");
        script = appendColumn(script, "openRateFormatted", "TEXT");
        script = appendColumn(script, "openTime", "TEXT");
        script = appendColumn(script, "closeRate", "TEXT");
        script = appendColumn(script, "closeRateFormatted", "TEXT");
        script = appendColumn(script, "closeTime", "TEXT");
        script = appendColumn(script, "swap", "TEXT");
        script = appendColumn(script, "commission", "TEXT");
        script = appendColumn(script, "masterNickname", "TEXT");
        script = appendColumn(script, "tradeLinkType", "INTEGER");
        script = appendColumn(script, "masterStopLossRate", "TEXT");
        script = appendColumn(script, "masterTakeProfitRate", "TEXT");
        script = appendColumn(script, "guruNickname", "TEXT");
        script = appendColumn(script, "masterAvatar", "TEXT");
        script = appendColumn(script, "positionStatus", "TEXT");
        script = appendColumn(script, "pendingOrderType", "TEXT");
        script = appendColumn(script, "amountFormatted", "TEXT");
        script = appendColumn(script, "triggerRate", "TEXT");
        script = appendColumn(script, "triggerRateFormatted", "TEXT");
        script = appendColumn(script, "stopLossRateFormatted", "TEXT");
        script = appendColumn(script, "takeProfitRateFormatted", "TEXT");
        script = appendColumn(script, "currentRate", "TEXT");
        script = appendColumn(script, "currentRateFormatted", "TEXT");
        script = appendColumn(script, "currentRateChanges", "TEXT");
        script = appendColumn(script, "expirationTime", "TEXT");
        script = appendColumn(script, "expirationTimeFormatted", "TEXT");
        if (containIsNew) {
            script = appendColumn(script, "isNew", "INTEGER");
        }
        // SLRateLimit is appended last for every table, after the optional isNew column.
        String sql = completeCreateTableScript(appendColumn(script, "SLRateLimit", "TEXT")).toString();
        db.execSQL(sql);
    }

    /**
     * Empties the tables rather than dropping them, and resets the closed-positions flag so the
     * status cursor reports 0 until closed positions are bulk-inserted again.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete(POSITIONS_TABLE, null, null);
        db.delete(LAST_CLOSED_POSITIONS_TABLE, null, null);
        db.delete(CLOSED_POSITIONS_TABLE, null, null);
        setClosedPositionsLoadedStatus(false);
    }

    /**
     * Created in onCreate; bulk inserts on either trade-link URI call both, so they must exist
     * before any such insert.
     */
    private UpdatePositionMastersIntegrator mUpdatePositionMastersIntegrator;
    private GetUnknownPositionMastersIntegrator mGetUnknownPositionMastersIntegrator;

    @Override
    public boolean onCreate() {
        super.onCreate();
        // Registered with the base class before the integrators are created and before onCreate
        // reports success.
        addBeforeUpdateListener(new BeforeUnlinkPositionListener());
        mUpdatePositionMastersIntegrator = new UpdatePositionMastersIntegrator(getHelper());
        mGetUnknownPositionMastersIntegrator = new GetUnknownPositionMastersIntegrator(getHelper());
        // Returning true tells the Android framework the provider started successfully.
        return true;
    }

    @Override
    protected Cursor onQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the status path is handled here; every other URI, matched or not, is queried
        // through the base class against the table chosen by getTableName.
        switch (getUriMatcher().match(uri)) {
            case CLOSED_POSITIONS_LOADED_STATUS_TYPE:
                return createClosedPositionsStatusCursor(uri);
            default:
                return super.onQuery(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Builds a one-column, one-row cursor whose isClosedPositionsLoaded value is the stored 1 or
     * 0.
     */
    private Cursor createClosedPositionsStatusCursor(Uri uri) {
        int status = getClosedPositionsLoadedStatus();
        String[] keys = {"isClosedPositionsLoaded"};
        Object[] values = {status};
        Cursor result = ContentUtils.createKeyValueCursor(keys, values);
        // Registering the notification URI lets observers of the status URI requery when a change
        // is notified on it.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    protected String getTableName(Uri uri) {
        // Unmatched URIs and the positions, positions/replace and both trade-link paths all
        // resolve to the positions table, so trade links are stored as columns on position rows.
        switch (getUriMatcher().match(uri)) {
            case LAST_CLOSED_POSITIONS_TYPE:
                return LAST_CLOSED_POSITIONS_TABLE;
            case CLOSED_POSITIONS_TYPE:
                return CLOSED_POSITIONS_TABLE;
            default:
                return POSITIONS_TABLE;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        // The status path has no rows: deleting it only clears the flag and reports one affected
        // row.
        if (getUriMatcher().match(uri) == CLOSED_POSITIONS_LOADED_STATUS_TYPE) {
            setClosedPositionsLoadedStatus(false);
            rowsAffected = 1;
        }
        else {
            rowsAffected = super.delete(uri, selection, selectionArgs);
        }
        return rowsAffected;
    }

    @Override
    public int onBulkInsert(Uri uri, ContentValues[] values) {
        int result;
        switch (getUriMatcher().match(uri)) {
            case OPEN_TRADE_LINKS_TYPE:
                // Linked open positions are reset to UNLINKED first, so any of them missing from
                // the new batch ends up unlinked.
                unlinkAllOpenedTradeLinks(uri);
                result = updateTradeLinks(uri, values);
                break;
            case TRADE_LINKS_TYPE:
                result = updateTradeLinks(uri, values);
                break;
            case POSITIONS_REPLACE_TYPE:
                // A null selection clears every row of the positions table, which getTableName
                // picks for the replace URI.
                onDelete(uri, null, null);
                // fall through: after clearing, the new rows are stored like regular positions
            case POSITIONS_TYPE:
            case LAST_CLOSED_POSITIONS_TYPE:
                result = updatePositions(uri, values);
                break;
            case CLOSED_POSITIONS_TYPE:
                // The flag is set before the rows are written, so a query of the status URI during
                // the loop already reports 1.
                setClosedPositionsLoadedStatus(true);
                result = updatePositions(uri, values);
                break;
            default:
                // Unmatched URIs are handed to the base implementation unchanged.
                result = super.onBulkInsert(uri, values);
        }
        return result;
    }

    /**
     * Updates only rows that are OPEN, have a non-null amount and are currently LINKED, setting
     * tradeLinkType to UNLINKED. Link types are stored as enum ordinals, so reordering
     * TradeLinkType would change what stored values mean.
     */
    private void unlinkAllOpenedTradeLinks(Uri uri) {
        ContentValues values = new ContentValues();
        values.put("tradeLinkType", TradeLinkType.UNLINKED.ordinal());
        String selection = "positionStatus=? AND amount IS NOT NULL AND tradeLinkType =?";
        // The arguments fill the two placeholders in order: the OPEN status text, then the LINKED
        // ordinal as a string.
        String[] selectionArgs = {PositionsContentFacade.PositionStatus.OPEN.toString(), String.valueOf(TradeLinkType.LINKED.ordinal())};
        onUpdate(uri, values, selection, selectionArgs);
    }

    /**
     * Upserts each row by id after marking it READY, then runs the master integrators once for the
     * whole batch. Returns the batch size, or 0 when the unknown-masters integrator returns null.
     */
    private int updateTradeLinks(Uri uri, ContentValues[] values) {
        int size = values.length;
        for (int i = 0; i < size; ++i) {
            ContentValues contentValues = values[i];
            // Writes into the caller's ContentValues, so _state is stored as READY whether the row
            // is updated or inserted.
            contentValues.put("_state", BaseContentFacade.State.READY.toString());
            int count = onUpdate(uri, contentValues, getPositionIdSelection(), getPositionIdSelectionArgs(contentValues));
            // Zero updated rows means no row with this id exists yet, so the values are inserted
            // instead; for example, an absent id 42 leads to onInsert.
            if (count == 0) {
                onInsert(uri, contentValues);
            }
        }

        // Runs only after all rows are written, so both integrators see the complete batch.
        mUpdatePositionMastersIntegrator.call();
        Set<String> unknownUsers = mGetUnknownPositionMastersIntegrator.call();
        // Rows written above stay in place on this early return; only the user registration and
        // the size result are skipped.
        if (unknownUsers == null) return 0;
        // The result is a Set, so each unknown nickname is passed to the users facade once per
        // call.
        for (String nickname : unknownUsers) {
            ContentFacade.getUsersContentFacade().addUser(getContext(), nickname);
        }
        return size;
    }

    /**
     * Returns values.length no matter how many rows were deleted, updated or inserted; an empty
     * array returns 0 without touching the table.
     */
    private int updatePositions(Uri uri, ContentValues[] values) {
        int size = values.length;
        for (int i = 0; i < size; ++i) {
            ContentValues contentValues = values[i];
            BaseContentFacade.State state = BaseContentFacade.State.get(contentValues);
            // Rows whose state is DELETING are removed by id; rows in any other state go through
            // update-then-insert.
            if (state == BaseContentFacade.State.DELETING) {
                onDelete(uri, getPositionIdSelection(), getPositionIdSelectionArgs(contentValues));
            }
            else {
                int count = onUpdate(uri, contentValues, getPositionIdSelection(), getPositionIdSelectionArgs(contentValues));
                if (count == 0) {
                    onInsert(uri, contentValues);
                }
            }
        }
        return size;
    }

    /**
     * Paired with getPositionIdSelectionArgs, so the id is bound as an argument instead of being
     * concatenated into the SQL.
     */
    public static String getPositionIdSelection() {
        return "id=?";
    }

    public static String[] getPositionIdSelectionArgs(long positionId) {
        String[] selectionArgs = {Long.toString(positionId)};
        return selectionArgs;
    }

    public static String[] getPositionIdSelectionArgs(ContentValues values) {
        // The values must carry a numeric "id": getAsLong returns null otherwise, and unboxing
        // that null to long throws NullPointerException.
        return getPositionIdSelectionArgs(values.getAsLong("id"));
    }

    /**
     * Drops all three tables and resets the closed-positions flag, so the flag matches an empty
     * store.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + POSITIONS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CLOSED_POSITIONS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + LAST_CLOSED_POSITIONS_TABLE);
        setClosedPositionsLoadedStatus(false);
    }

    /**
     * The flag is kept as an int, 1 or 0, and reads back as 0 when it was never written.
     */
    private static final String CLOSED_POSITIONS_LOADED_PREF_KEY = "closedPositionsLoadedPrefKey";

    private static int getClosedPositionsLoadedStatus() {
        return PreferenceUtils.getPreferences().getInt(CLOSED_POSITIONS_LOADED_PREF_KEY, 0);
    }

    private static void setClosedPositionsLoadedStatus(boolean value) {
        int status = value ? 1 : 0;
        SharedPreferences p = PreferenceUtils.getPreferences();
        // apply() updates the in-memory preferences and writes to disk asynchronously.
        p.edit().putInt(CLOSED_POSITIONS_LOADED_PREF_KEY, status).apply();
    }
}
