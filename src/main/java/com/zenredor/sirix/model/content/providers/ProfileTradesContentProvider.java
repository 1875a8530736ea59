/*
 * Stores profile trades in one SQLite table named "trades" behind a content provider. Four getters
 * build content URIs under "trades/" for open, closed, pending and loader paths. getTableName
 * sends every URI to the same table, so the path only tells the URIs apart. Bulk inserts call
 * insert once per item and return the item count.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenredor.sirix.brand.Brand;

public class ProfileTradesContentProvider extends DatabaseContentProvider {
    private final static String LOG_TAG = ProfileTradesContentProvider.class.getSimpleName();

    @Override
    protected String getTableName(Uri uri) {
        return PROFILE_TRADES;
    }

    public static Uri getOpenTradesUri(){
        return getUri(OPEN_TRADES_PATH);
    }
    public static Uri getClosedTradesUri(){
        return getUri(CLOSED_TRADES_PATH);
    }
    public static Uri getPendingTradesUri(){
        return getUri(PENDING_TRADES_PATH);
    }
    public static Uri getLoaderUri(){
        return getUri(LOADER_PATH);
    }
    /**
     * The last built URI is cached in a single field and rebuilt whenever a different path is
     * requested, so each call returns the URI for the given path.
     */
    private static Uri getUri(String path) {
        synchronized (ProfileTradesContentProvider.class) {
            // Each path is a single segment, so the last segment equals the requested path;
            // alternating calls such as open then closed rebuild the URI on every call.
            if (sOpenTradesUri == null || !path.equals(sOpenTradesUri.getLastPathSegment()))
                sOpenTradesUri = Uri.parse("content://" + getAuthority() + "/" + PROFILE_TRADES + "/" + path);
            return sOpenTradesUri;
        }
    }


    private static Uri sOpenTradesUri;

    public static String getAuthority() {
        return Brand.getApplicationId() + ".model.content.providers.ProfileTradesContentProvider";
    }

    /**
     * Columns are chained onto the base-class script builder; queries must use the column names
     * exactly as written here.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder builder = beginCreateTableScript(PROFILE_TRADES);
        builder = appendColumn(builder, "isLoaded", "INTEGER");
        builder = appendColumn(builder, "actionType", "TEXT");
        builder = appendColumn(builder, "instrumentName", "TEXT");
        builder = appendColumn(builder, "nickName", "TEXT");
        builder = appendColumn(builder, "openPrice", "TEXT");
        builder = appendColumn(builder, "pl", "TEXT");
        builder = appendColumn(builder, "tradeType", "TEXT");
        builder = appendColumn(builder, "price", "TEXT");
        builder = appendColumn(builder, "pendingTYpe", "TEXT");
        String script = completeCreateTableScript(builder).toString();

        writeLog("Creating a table: " + script);
        db.execSQL(script);
    }

    private static void writeLog(String message) {
    }

    public static void clearTable(SQLiteDatabase db) {
        db.delete(PROFILE_TRADES, null, null);
    }


    @Override
    public int onBulkInsert(Uri uri, ContentValues[] values) {
        int eventCounter = 0;
        for (ContentValues item : values) {
            // Uses the public insert for each item, so the returned count is the number of items
            // processed rather than a confirmed number of rows.
            insert(uri, item);
            eventCounter++;
        }
        return eventCounter;
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + PROFILE_TRADES);
    }
    /**
     * Serves both as the table name and as the first path segment of every URI from getUri.
     */
    public static final String PROFILE_TRADES = "trades";

    private final static String OPEN_TRADES_PATH = "open";
    private final static String CLOSED_TRADES_PATH = "closed";
    private final static String PENDING_TRADES_PATH = "pending";
    private final static String LOADER_PATH = "loader";
}
