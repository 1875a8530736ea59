/*
 * Serves short-lived key-value state through the content resolver. Writers insert ContentValues,
 * which are merged into one process-wide DataHolder, and readers query the columns they want and
 * get a single-row cursor. The holder is static, so every provider instance and the static
 * createDataHolder and clearDataHolder calls share it, and getDataHolder creates one if nothing
 * else did. Cursors are tied to the base URI so that change notifications from inserts reach them.
 */
package com.zenredor.sirix.model.content.providers.loading;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenredor.sirix.brand.Brand;

/**
 * Loading flags and short-lived social values (explore list loaded, auto-generated nickname,
 * joining error message), kept in one in-memory data holder that lives as long as the database
 * helper; whichever URI is written, the values land in that holder by column name. A query gives
 * one row with the asked columns of LoadingColumnName, and any insert notifies the observers of
 * every URI of this provider.
 */
public class LoadingContentProvider extends ContentProvider {

    private static final String EXPLORE_LIST_LOADED_PATH = "explore_list_loaded";
    private static final String AUTO_GENERATED_NICKNAME_PATH = "auto_generated_nickname";
    private static final String JOINING_ERROR_MESSAGE_PATH = "joining_error_message";

    /**
     * An application id "a.b" gives "a.b.model.content.providers.loading.LoadingContentProvider";
     * the provider declaration must use the same string.
     */
    private static final String AUTHORITY = Brand.getApplicationId() + ".model.content.providers.loading." + LoadingContentProvider.class.getSimpleName();

    private static final Uri BASE_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

    public static final Uri EXPLORE_LIST_LOADED_URI = Uri.withAppendedPath(BASE_URI, EXPLORE_LIST_LOADED_PATH);
    public static final Uri AUTO_GENERATED_NICKNAME_URI = Uri.withAppendedPath(BASE_URI, AUTO_GENERATED_NICKNAME_PATH);
    public static final Uri JOINING_ERROR_MESSAGE_URI = Uri.withAppendedPath(BASE_URI, JOINING_ERROR_MESSAGE_PATH);

    /**
     * Shared by all instances and guarded by the class lock. createDataHolder replaces it,
     * clearDataHolder empties it, and getDataHolder creates it on demand.
     */
    private static DataHolder sDataHolder;

    /**
     * Starts an empty holder; called when the database is created or opened.
     */
    public static synchronized void createDataHolder() {
        // Replaces any existing holder, so values stored before are dropped and readers get null
        // until each one is written again.
        sDataHolder = new DataHolderImpl();
    }

    /**
     * Empties the holder, which stays usable.
     */
    public static synchronized void clearDataHolder() {
        // Before any holder exists there is nothing to clear; the next access creates a fresh,
        // empty one.
        if (sDataHolder != null) {
            sDataHolder.clear();
        }
    }

    private static synchronized DataHolder getDataHolder() {
        // Lets query and insert work even if createDataHolder was never called.
        if (sDataHolder == null) {
            sDataHolder = new DataHolderImpl();
        }
        return sDataHolder;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here, because the holder is created on first use.
        return true;
    }

    /**
     * One row holding, for each projected column, its stored value or null; columns that are not
     * loading columns are null too.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection gives a cursor with no columns, but it still has one row.
        String[] columns = projection != null ? projection : new String[0];
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        DataHolder dataHolder = getDataHolder();
        for (int i = 0; i < columns.length; i++) {
            // The raw name is mapped through LoadingColumnName, and that column's columnName is
            // the key read from the holder. For projection {"unknown", a loading column} the row
            // is {null, stored value}.
            LoadingColumnName column = LoadingColumnName.get(columns[i]);
            row[i] = column != null ? dataHolder.getValue(column.columnName) : null;
        }
        cursor.addRow(row);
        // Registered on the base URI, so an insert through any of the URIs reloads every cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), BASE_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every key in the values is stored, whatever URI was used; the URI only decides which
        // observers are notified.
        getDataHolder().setValue(values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The given URI is returned as is, since there is no row id to append.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete is not supported here");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not supported here");
    }
}
