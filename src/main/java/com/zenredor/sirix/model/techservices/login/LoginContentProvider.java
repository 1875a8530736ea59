/*
 * Exposes the latest login status as a single-row, in-memory content provider. Its static entry
 * points run inserts, queries and clears through one shared LoginAsyncQueryHandler. That handler
 * is created in onCreate, so every static helper does nothing before the provider exists. Inserts
 * store values in a DataHolder, queries build a MatrixCursor from it for the requested columns,
 * deletes clear it and updates are rejected.
 */
package com.zenredor.sirix.model.techservices.login;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.content.providers.loading.DataHolder;
import com.zenredor.sirix.model.content.providers.loading.DataHolderImpl;

public class LoginContentProvider extends ContentProvider {

  private static final String LOG_TAG = LoginContentProvider.class.getName();

  /**
   * The authority is prefixed with the brand's application id, so each brand build gets a distinct
   * provider URI.
   */
  public static final Uri URI = Uri.parse("content://" + getAuthority());
  /**
   * Shared by all static helpers and set in onCreate only when a context is present.
   */
  private static LoginAsyncQueryHandler sLoginAsyncQueryHandler;

  /**
   * Created lazily by insert or query; delete leaves it null if neither has run yet.
   */
  private DataHolder mDataHolderHolder;

  private static String getAuthority() {
    return Brand.getApplicationId() + ".com.zenredor.sirix.model.techservices.login.LoginContentProvider";
  }

  @Override
  public boolean onCreate() {
    writeInLog("onCreate");
    if (getContext() != null) {
      sLoginAsyncQueryHandler = new LoginAsyncQueryHandler(getContext().getContentResolver());
    }
    return true;
  }

  @Nullable
  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
    writeInLog("Query");
    if (mDataHolderHolder == null) {
      mDataHolderHolder = new DataHolderImpl();
    }
    // Always returns exactly one row, even before any insert; for example, projecting RESULT alone
    // gives one row holding whatever the holder returns for ResultLoginStatus.
    MatrixCursor cursor = new MatrixCursor(projection);
    final MatrixCursor.RowBuilder row = cursor.newRow();
    for (String aProjection : projection) {
      LoginColumns loginColumns = LoginColumns.get(aProjection);
      // Names not found in LoginColumns add no value to the row.
      if (loginColumns != null) {
        Object status =  mDataHolderHolder.getValue(loginColumns.mName);
        row.add(status);
      }
    }
    return cursor;
  }

  @Nullable
  @Override
  public String getType(final Uri uri) {
    return null;
  }

  @Nullable
  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    writeInLog("Insert: " + uri);
    if (mDataHolderHolder == null) {
      mDataHolderHolder = new DataHolderImpl();
    }
    mDataHolderHolder.setValue(values);
    // Returns the request URI unchanged; there is no per-row URI.
    return uri;
  }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    writeInLog("Clear data holder");
    if (mDataHolderHolder != null) {
      mDataHolderHolder.clear();
    }
    // Reports 0 deleted rows whether or not anything was cleared.
    return 0;
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
    throw new UnsupportedOperationException("Update is not supported here");
  }

  public static void asyncClearData() {
    if (sLoginAsyncQueryHandler != null) {
      sLoginAsyncQueryHandler.clearData();
    }
  }

  public static void asyncQuery(Uri uri, String[] projection) {
    if (sLoginAsyncQueryHandler != null) {
      sLoginAsyncQueryHandler.query(uri, projection);
    }
  }

  public static void asyncInsert(final Uri uri, final ContentValues cv) {
    if (sLoginAsyncQueryHandler != null) {
      writeInLog("asyncInsert");
      sLoginAsyncQueryHandler.insert(uri, cv);
    }
  }

  /**
   * A listener passed before onCreate is not recorded anywhere, so callers must register after the
   * provider exists.
   */
  public static void addLoginAsyncQueryHandlerListener(final LoginAsyncQueryHandler.LoginAsyncQueryHandlerListener loginAsyncQueryHandlerListener) {
    if (sLoginAsyncQueryHandler != null) {
      sLoginAsyncQueryHandler.addListener(loginAsyncQueryHandlerListener);
    }
  }

  public static void removeLoginAsyncQueryHandlerListener(final LoginAsyncQueryHandler.LoginAsyncQueryHandlerListener loginAsyncQueryHandlerListener) {
    if (sLoginAsyncQueryHandler != null) {
      sLoginAsyncQueryHandler.removeListener(loginAsyncQueryHandlerListener);
    }
  }

  private static void writeInLog(String message) {
  }
}
