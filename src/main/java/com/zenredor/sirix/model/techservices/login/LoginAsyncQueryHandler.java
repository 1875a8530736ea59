/*
 * Wraps Android's AsyncQueryHandler so that login status rows are read, written and cleared on its
 * worker thread through the given ContentResolver. A finished insert notifies
 * LoginContentProvider.URI, which prompts observers to query again. Each query's cursor is then
 * pushed to every non-null listener in the order they were registered. All operations use token 0
 * and a null cookie, so completions are not told apart by token.
 */
package com.zenredor.sirix.model.techservices.login;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginAsyncQueryHandler extends AsyncQueryHandler {

  private static final String LOG_TAG = LoginAsyncQueryHandler.class.getName();

  /**
   * Listeners get each completed query's cursor; duplicates are allowed and each copy receives it,
   * while removeListener drops only the first match.
   */
  private final List <LoginAsyncQueryHandlerListener> mListeners;
  /**
   * Kept so onInsertComplete can broadcast the change on the provider URI.
   */
  private ContentResolver mContentResolver;

  public interface LoginAsyncQueryHandlerListener {
    void onCursor(Cursor cursor);
  }

  public void addListener(LoginAsyncQueryHandlerListener listener) {
    mListeners.add(listener);
  }

  public void removeListener(LoginAsyncQueryHandlerListener listener) {
    mListeners.remove(listener);
  }

  public LoginAsyncQueryHandler(ContentResolver cr) {
    super(cr);
    mContentResolver = cr;
    mListeners = new ArrayList <>();
    writeInLog("Create LoginAsyncQueryHandler");
  }

  public void query(final Uri uri, final String[] projection) {
    startQuery(0, null, uri, projection, null, null, null);
  }

  /**
   * Logs every key and value before inserting; a null cv skips the logging but is still passed to
   * startInsert.
   */
  public void insert(final Uri uri, final ContentValues cv) {
    if (cv != null) {
      Set <Map.Entry <String, Object>> entrySet = cv.valueSet();
      for (Map.Entry <String, Object> entry : entrySet) {
        String key = entry.getKey();
        Object value = entry.getValue();
        writeInLog("INSERT ContentValues; Key: " + key + ", value: " + value);
      }
    }
    startInsert(0, null, uri, cv);
  }

  public void clearData() {
    // Always targets the provider URI with no selection, so the whole stored status is cleared.
    startDelete(0, null, LoginContentProvider.URI, null, null);
  }

  private static void writeInLog(String message) {
  }

  @Override
  protected void onInsertComplete(final int token, final Object cookie, final Uri uri) {
    super.onInsertComplete(token, cookie, uri);
    writeInLog("onInsert: " + uri);
    // Notifying the provider URI is what makes LoginStatusLoader's observer start a new query;
    // without it an inserted status never reaches listeners.
    mContentResolver.notifyChange(LoginContentProvider.URI, null);
  }

  @Override
  protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
    super.onQueryComplete(token, cookie, cursor);
    writeInLog("onQueryComplete: " + cursor);
    // The same cursor instance is handed to every non-null listener.
    for (LoginAsyncQueryHandlerListener listener : mListeners) {
      if (listener != null) {
        listener.onCursor(cursor);
      }
    }
  }
}
