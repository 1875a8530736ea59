/*
 * Base for content providers that keep each URI's data in one SQLite table, which subclasses
 * choose through getTableName. All instances share a single DatabaseHelper created on the first
 * onCreate, so onCreate must run before any query, insert, update or delete. Each operation turns
 * an SQLiteException into a neutral result: a null cursor, a row id of 0 or a count of 0. A bulk
 * insert runs inside one transaction, opened by onBeforeBulkInsert and closed by onAfterBulkInsert
 * or onBulkInsertFailed. Static helpers build CREATE TABLE scripts with backtick-quoted
 * identifiers and the standard _id and _state columns.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.zenredor.sirix.model.content.db.DatabaseHelper;

import java.util.Arrays;

public abstract class DatabaseContentProvider extends StatefulContentProvider {
	/**
	 * Backticks let column or table names that clash with SQL keywords still parse.
	 */
	public static final String IDENTIFIER_FORMATTER = "`%s`";
	public static final String BLOB = "BLOB";
	public static final String TEXT = "TEXT";
	public static final String INTEGER = "INTEGER";
	public static final String REAL = "REAL";
	/**
	 * Declared volatile so the double-checked creation in onCreate publishes a fully built helper
	 * to other threads.
	 */
	private static volatile DatabaseHelper sHelper;
	private static final String LOG_TAG = DatabaseContentProvider.class
			.getSimpleName();

	@Override
	public boolean onCreate() {
		super.onCreate();
		if (sHelper == null) {
			synchronized (DatabaseContentProvider.class) {
				if (sHelper == null) {
					sHelper = new DatabaseHelper(getContext());
				}
			}
		}
		return true;
	}

	@Override
	protected Cursor onQuery(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// isDumpNeededOnQuery returns false, so this logging branch does not run.
		if (isDumpNeededOnQuery()) {
			Log.d(LOG_TAG, String.format(
					Thread.currentThread().getId() + " query uri=%s projection="
							+ "%s selection=%s selectionArgs=%s orderBy=%s",
					uri, Arrays.toString(projection), selection,
					Arrays.toString(selectionArgs), sortOrder));
			dumpTheTable(uri, projection, selection, selectionArgs, sortOrder);
		}
		Cursor cursor = null;
		try {
			// Group-by and having are null. If SQLiteException is thrown, cursor stays null and
			// callers receive null.
			cursor = sHelper.getWritableDatabase().query(getTableName(uri),
				projection, selection, selectionArgs, null, null, sortOrder);
		} catch (SQLiteException e) {
		}
		return cursor;
	}

	@Override
	protected long onInsert(Uri uri, ContentValues values) {
		long ins;
		try {
			// insert returns the new row id, or -1 when SQLite rejects the row; 0 comes only from
			// the catch below.
			ins = sHelper.getWritableDatabase()
				.insert(getTableName(uri), null, values);
			if (isDumpNeededOnChange()) {
				Log.d(LOG_TAG, Thread.currentThread().getId() + " onInsert ins="
						+ ins + " uri=" + uri + " values=" + values);
				dumpTheTable(uri);
			}
		} catch (SQLiteException e) {
			ins = 0L;
		}
		return ins;
	}

	@Override
	protected int onUpdate(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int upd;
		try {
			// A null selection updates every row, and the returned count reflects that.
			upd = sHelper.getWritableDatabase().update(getTableName(uri),
				values, selection, selectionArgs);
			if (isDumpNeededOnChange()) {
				Log.d(LOG_TAG,
						Thread.currentThread().getId() + " onUpdate upd=" + upd
								+ " uri=" + uri + " values=" + values
								+ " selection=" + selection + " selectionArgs="
								+ Arrays.toString(selectionArgs));
				dumpTheTable(uri);
			}
		} catch (SQLiteException e) {
			upd = 0;
		}
		return upd;
	}

	@Override
	protected int onDelete(Uri uri, String selection, String[] selectionArgs) {
		int del;
		try {
			// A null selection deletes every row of the table.
			del = sHelper.getWritableDatabase().delete(getTableName(uri),
				selection, selectionArgs);
			if (isDumpNeededOnChange()) {
				Log.d(LOG_TAG,
						Thread.currentThread().getId() + " onDelete del=" + del
								+ " uri=" + uri + " selection=" + selection
								+ " selectionArgs="
								+ Arrays.toString(selectionArgs));
				dumpTheTable(uri);
			}
		} catch (SQLiteException e) {
			del = 0;
		}
		return del;
	}

	@Override
	protected void onBeforeBulkInsert(Uri uri, ContentValues[] values) {
		try {
			// If this throws, no transaction is open, and the inTransaction checks in the closing
			// hooks skip ending it.
			sHelper.getWritableDatabase().beginTransaction();
		} catch (SQLiteException e) {
		}
	}

	@Override
	protected void onAfterBulkInsert(Uri uri, ContentValues[] values,
			int processedCount) {
		try {
			// The success mark must come before endTransaction, otherwise the batch is rolled back
			// instead of committed.
			if (sHelper.getWritableDatabase().inTransaction()) {
				sHelper.getWritableDatabase().setTransactionSuccessful();
				sHelper.getWritableDatabase().endTransaction();
			}
			// The parent hook runs only after the batch has been committed.
			super.onAfterBulkInsert(uri, values, processedCount);
		} catch (SQLiteException e) {
		}
	}

	@Override
	protected void onBulkInsertFailed(Uri uri, ContentValues[] values,
			RuntimeException e) {
		try {
			if (sHelper.getWritableDatabase().inTransaction()) {
				// Ending without setTransactionSuccessful rolls back every row inserted in this
				// batch.
				sHelper.getWritableDatabase().endTransaction();
			}
			super.onBulkInsertFailed(uri, values, e);
		} catch (SQLiteException e1) {
		}
	}

	/**
	 * Returns an open script for the given name, for example "CREATE TABLE IF NOT EXISTS
	 * `countries`(\t`_id` INTEGER PRIMARY KEY AUTOINCREMENT,\t`_state` TEXT". It has no trailing
	 * comma, so appendColumn supplies the separator.
	 */
	protected static StringBuilder beginCreateTableScript(String name) {
		StringBuilder script = new StringBuilder();
		script.append("CREATE TABLE IF NOT EXISTS " + String.format(
			IDENTIFIER_FORMATTER, name) + "(");
		script.append("\t" + String.format(IDENTIFIER_FORMATTER,
			"_id") + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		script.append("\t" + String.format(IDENTIFIER_FORMATTER,
			"_state") + " TEXT");
		return script;
	}

	/**
	 * Appends to the same builder and returns it. The leading comma separates the new column from
	 * the previous one, which is _state for the first call.
	 */
	protected static StringBuilder appendColumn(StringBuilder script,
			String name, String type) {
		return script.append(",").append(
			String.format(IDENTIFIER_FORMATTER, name)).append(" ")
			.append(type);
	}

	/**
	 * Closes the column list that beginCreateTableScript opened.
	 */
	protected static StringBuilder completeCreateTableScript(
			StringBuilder script) {
		return script.append(");");
	}

	protected abstract String getTableName(Uri uri);

	/**
	 * Returns null until some subclass's onCreate has run.
	 */
	public static DatabaseHelper getHelper() {
		return sHelper;
	}

	/**
	 * Needs onCreate to have run first; before that sHelper is null and this throws
	 * NullPointerException.
	 */
	public static void dropDataInDB() {
		sHelper.clearTables();
	}

	private void dumpTheTable(Uri uri) {
		dumpTheTable(uri, null, null, null, null);
	}

	/**
	 * Logs every row matching the query. Nulls show as [null], blobs as [blob], and other values
	 * appear single-quoted as strings.
	 */
	private void dumpTheTable(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.d(LOG_TAG, Thread.currentThread().getId() + " BEGIN OF TABLE DUMP "
				+ getTableName(uri) + " using Uri " + uri);
		Cursor cursor = null;
		try {
			cursor = sHelper.getWritableDatabase().query(getTableName(uri),
				projection, selection, selectionArgs, null, null, sortOrder);
		} catch (SQLiteException e) {
		}
		if (cursor != null) {
			int c = cursor.getColumnCount();
			// Column names are read once because they are fixed for the cursor. The values array
			// is reused, and every slot is overwritten for each row.
			String names[] = new String[c];
			String values[] = new String[c];
			for (int i = 0; i < c; ++i) {
				names[i] = cursor.getColumnName(i);
			}
			while (cursor.moveToNext()) {
				for (int i = 0; i < c; ++i) {
					if (cursor.isNull(i)) {
						values[i] = "[null]";
					} else if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
						values[i] = "[blob]";
					} else {
						values[i] = "'" + cursor.getString(i) + "'";
					}
				}
				dumpTheRow(names, values);
			}
			cursor.close();
		}
		Log.d(LOG_TAG, Thread.currentThread().getId() + " END OF TABLE DUMP "
				+ getTableName(uri) + " using Uri " + uri);
	}

	private void dumpTheRow(String[] names, String[] values) {
		StringBuilder sb = new StringBuilder();
		sb.append(Thread.currentThread().getId());
		for (int i = 0; i < names.length; ++i) {
			sb.append(" ").append(names[i]).append(": ").append(values[i]);
		}
		Log.d(LOG_TAG, sb.toString());
	}

	/**
	 * Both switches return a constant false, which keeps the dump branches in the operations above
	 * from running.
	 */
	private boolean isDumpNeededOnQuery() {
		return false;
	}

	private boolean isDumpNeededOnChange() {
		return false;
	}
}
