/*
 * Opens a local SQLite database under a fixed name and version, and hands the work of creating,
 * dropping and emptying each table to static methods on the content-provider classes. Building the
 * helper also sets up an in-memory data holder through LoadingContentProvider, before any database
 * file is opened. A version change does not migrate anything: onUpgrade drops the five tables and
 * rebuilds them through onCreate, so stored rows are lost. clearTables empties four of those
 * tables and also resets the in-memory holder and the login data.
 */
package com.zenredor.sirix.model.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenredor.sirix.model.content.providers.CountriesContentProvider;
import com.zenredor.sirix.model.content.providers.PositionsContentProvider;
import com.zenredor.sirix.model.content.providers.ProfileTradesContentProvider;
import com.zenredor.sirix.model.content.providers.TraderSocialStreamProvider;
import com.zenredor.sirix.model.content.providers.UsersContentProvider;
import com.zenredor.sirix.model.content.providers.loading.LoadingContentProvider;
import com.zenredor.sirix.model.techservices.login.LoginContentProvider;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = DatabaseHelper.class.getName();

    private static final String DATABASE_NAME = "sirix.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * wipes every table.
     */
    private static final int DATABASE_VERSION = 7;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The in-memory holder is created on each construction, because SQLiteOpenHelper only
        // opens the file later, on the first getWritableDatabase or getReadableDatabase call.
        initRAMDataHolder();
    }

    private void initRAMDataHolder() {
        LoadingContentProvider.createDataHolder();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PositionsContentProvider.createTable(db);
        ProfileTradesContentProvider.createTable(db);
        UsersContentProvider.createTable(db);
        CountriesContentProvider.createTable(db);
        TraderSocialStreamProvider.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PositionsContentProvider.dropTable(db);
        ProfileTradesContentProvider.dropTable(db);
        UsersContentProvider.dropTable(db);
        CountriesContentProvider.dropTable(db);
        TraderSocialStreamProvider.dropTable(db);

        // Rebuilding after the drops gives upgraded installs the same schema a fresh install gets;
        // without it the database would be left with no tables.
        onCreate(db);
    }

    /**
     * The countries table is not cleared here, so its rows remain; SQLiteOpenHelper caches its
     * open database, so the repeated getWritableDatabase calls share one connection.
     */
    public void clearTables() {
        PositionsContentProvider.clearTable(getWritableDatabase());
        ProfileTradesContentProvider.clearTable(getWritableDatabase());
        UsersContentProvider.clearTable(getWritableDatabase());
        TraderSocialStreamProvider.clearTable(getWritableDatabase());
        LoadingContentProvider.clearDataHolder();
        LoginContentProvider.asyncClearData();
    }

}
