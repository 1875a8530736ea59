/*
 * Serves the trader_stream_table SQLite table through DatabaseContentProvider, using an authority
 * built from the brand's application id. Static helpers create, empty and drop that table on a
 * given database. Each row holds a nickname as text and a stream as a blob.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenredor.sirix.brand.Brand;

public class TraderSocialStreamProvider extends DatabaseContentProvider {
    private static final String LOG_TAG = TraderSocialStreamProvider.class.getSimpleName();
    public static final String TRADER_STREAM_TABLE = "trader_stream_table";

    private static Uri sUri;


    public static Uri getUri() {
        if (sUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sUri == null) {
                    sUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority());
                }
            }
        }
        return sUri;
    }

    public static String getAuthority() {
        return Brand.getApplicationId() + ".model.content.providers." + TraderSocialStreamProvider.class.getSimpleName();
    }

    @Override
    protected String getTableName(Uri uri) {
        return TRADER_STREAM_TABLE;
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = beginCreateTableScript(TRADER_STREAM_TABLE);
        sb = appendColumn(sb, "NICKNAME", "TEXT");
        sb = appendColumn(sb, "TRADER_STREAM", "BLOB");

        sb = completeCreateTableScript(sb);
        db.execSQL(sb.toString());
    }

    /**
     * Deletes every row but keeps the table itself, unlike dropTable.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete(TRADER_STREAM_TABLE, null, null);
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent.
     */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TRADER_STREAM_TABLE;
        db.execSQL(sql);
    }
}
