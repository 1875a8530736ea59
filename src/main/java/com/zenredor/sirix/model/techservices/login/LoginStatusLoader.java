/*
 * Loads the latest login status as a LoginResult and reloads whenever a new status is inserted.
 * While started it watches LoginContentProvider.URI, and an insert's change notification makes the
 * observer request all four status columns. The query's cursor arrives through the handler
 * listener, and onContentChanged then triggers loadInBackground, which converts that cursor.
 * Starting the loader does not query by itself, so a result appears only after the next insert
 * notifies the URI.
 */
package com.zenredor.sirix.model.techservices.login;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

import veldedor.core.Global;

public class LoginStatusLoader extends AsyncTaskLoader <LoginResult> {

  private static final String LOG_TAG = LoginStatusLoader.class.getSimpleName();

  /**
   * Written by the listener on the handler's callback thread and read in loadInBackground on the
   * loader's background thread; volatile makes the latest cursor visible across them.
   */
  private volatile Cursor mCursor;

  /**
   * Stores the cursor before calling onContentChanged so that the load it triggers reads this
   * cursor.
   */
  private LoginAsyncQueryHandler.LoginAsyncQueryHandlerListener mLoginAsyncQueryHandlerListener = new LoginAsyncQueryHandler.LoginAsyncQueryHandlerListener() {
    @Override
    public void onCursor(Cursor cursor) {
      mCursor = cursor;
      onContentChanged();
      writeInLog(LoginStatusLoader.this.hashCode(), "onContentChanged");
    }
  };

  /**
   * Callbacks run on the UI handler; each change starts a fresh asynchronous query of every status
   * column.
   */
  private ContentObserver mContentObserver = new ContentObserver(Global.getUiHandler()) {
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      writeInLog(LoginStatusLoader.this.hashCode(), "onChange - startAsyncQuery");
      LoginContentProvider.asyncQuery(LoginContentProvider.URI, new String[]{LoginColumns.RESULT.mName, LoginColumns.FAIL_REASON.mName, LoginColumns.MESSAGE.mName, LoginColumns.ANALYTICS_MESSAGE.mName});
    }
  };

  public LoginStatusLoader(final Context context) {
    super(context);
  }

  @Override
  public LoginResult loadInBackground() {
    LoginResult loginResult = CursorConverter.getLoginResult(mCursor);
    writeInLog(hashCode(), "loadInBackground(): " + loginResult);
    return loginResult;
  }

  @Override
  protected void onStartLoading() {
    super.onStartLoading();
    // The takeContentChanged call inside this message also clears any pending content-changed
    // flag, so the line does more than log.
    writeInLog(hashCode(), "onStartLoading:  takeContentChanged() = " + takeContentChanged());
    // Registered with notifyForDescendants true, so changes to URIs below the provider URI also
    // trigger a query.
    getContext().getContentResolver().registerContentObserver(LoginContentProvider.URI, true, mContentObserver);
    LoginContentProvider.addLoginAsyncQueryHandlerListener(mLoginAsyncQueryHandlerListener);
  }

  @Override
  protected void onReset() {
    super.onReset();
    writeInLog(hashCode(), "onReset");
    getContext().getContentResolver().unregisterContentObserver(mContentObserver);
    // Both registrations are undone here and not on stop, so a stopped loader keeps receiving
    // updates until it is reset.
    LoginContentProvider.removeLoginAsyncQueryHandlerListener(mLoginAsyncQueryHandlerListener);
  }

  private static void writeInLog(int hashCode, String message) {
  }

  private static class CursorConverter {

    private static LoginResult getLoginResult(final Cursor cursor) {
      // Only the first row is read; the provider's query always returns one.
      cursor.moveToFirst();
      int indexSuccess = cursor.getColumnIndex(LoginColumns.RESULT.mName);
      // A cursor without the RESULT column yields null rather than a LoginResult.
      if (indexSuccess == -1) {
        return null;
      }
      int success = cursor.getInt(indexSuccess);
      // Any value other than SUCCESS_LOGIN_STATUS takes the failure branch.
      boolean isSuccess = success == LoginContentFacade.SUCCESS_LOGIN_STATUS;
      if (isSuccess) {
        return new LoginResult(true);
      }

      RequestFailedInfo requestFailedInfo = getRequestFailedInfo(cursor);
      return new LoginResult(false, requestFailedInfo);
    }

    private static RequestFailedInfo getRequestFailedInfo(final Cursor cursor) {
      RequestFailReason failReason = null;
      int failReasonIndex = cursor.getColumnIndex(LoginColumns.FAIL_REASON.mName);
      if (failReasonIndex != -1) {
        int order = cursor.getInt(failReasonIndex);
        // Reverses the ordinal written by setFailedLoginStatus; for example, a stored 2 becomes
        // the third RequestFailReason constant.
        failReason = RequestFailReason.values()[order];
      }

      // Both message ids stay 0 when their columns are absent from the cursor.
      int messageId = 0;
      int messageIndex = cursor.getColumnIndex(LoginColumns.MESSAGE.mName);
      if (messageIndex != -1) {
        messageId = cursor.getInt(messageIndex);
      }

      int analyticsMessageId = 0;
      int analyticsMessageIndex = cursor.getColumnIndex(LoginColumns.ANALYTICS_MESSAGE.mName);
      if (analyticsMessageIndex != -1) {
        analyticsMessageId = cursor.getInt(analyticsMessageIndex);
      }

      return new RequestFailedInfo(failReason, messageId, analyticsMessageId);
    }

  }
}
