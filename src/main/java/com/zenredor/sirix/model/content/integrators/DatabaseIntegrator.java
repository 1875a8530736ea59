/*
 * Base for Callable database jobs: subclasses implement call() and reach SQLite through the
 * supplied helper, using getDatabase() for queries or runSql for statements.
 */
package com.zenredor.sirix.model.content.integrators;

import android.database.sqlite.SQLiteDatabase;

import com.zenredor.sirix.model.content.db.DatabaseHelper;

import java.util.concurrent.Callable;

public abstract class DatabaseIntegrator<V> implements Callable<V> {

    private static final String LOG_TAG = DatabaseIntegrator.class.getSimpleName();
    private DatabaseHelper mDatabaseHelper;

    public DatabaseIntegrator(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
    }

    /**
     * Asks the helper for a writable database on every call instead of keeping one.
     */
    protected SQLiteDatabase getDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }

    protected void runSql(String sql) {
        getDatabase().execSQL(sql);
    }
}
