/*
 * Implements the login facade in three ways. It writes each login outcome as one status row
 * through LoginContentProvider's asynchronous insert. It passes login and credential operations
 * straight to the supplied ILoginExecutor. It keeps the auto-login flag in private shared
 * preferences. Success and failure writes each set all four columns, with the unused ones
 * explicitly null, and the credential checks only test that login and password are non-empty.
 */
package com.zenredor.sirix.model.techservices.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.Factory;
import com.zenredor.sirix.model.frontend.providers.ILoginExecutor;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class LoginContentFacadeImpl implements LoginContentFacade {

  private static final String AUTO_LOGIN_KEY = "auto_login_key";

  private SharedPreferences mPreferences;
  private Factory<ContentValues> mContentValuesFactory;

  public LoginContentFacadeImpl() {
    // Global.getContext() must already return a context when this runs; the preferences file is
    // named after this class's full name.
    mPreferences = Global.getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
  }

  @Override
  public void setSuccessLoginStatus() {
    ContentValues cv = new ContentValues();
    cv.put(LoginColumns.RESULT.mName, SUCCESS_LOGIN_STATUS);
    cv.putNull(LoginColumns.FAIL_REASON.mName);
    cv.putNull(LoginColumns.MESSAGE.mName);
    cv.putNull(LoginColumns.ANALYTICS_MESSAGE.mName);
    // The insert is dropped if the provider has not yet created its handler, because asyncInsert
    // checks for null.
    LoginContentProvider.asyncInsert(LoginContentProvider.URI, cv);
  }

  @Override
  public void setFailedLoginStatus(RequestFailedInfo failedInfo) {
    ContentValues cv = new ContentValues();
    // RESULT is null rather than SUCCESS_LOGIN_STATUS, so this row does not mark success.
    cv.putNull(LoginColumns.RESULT.mName);
    // The fail reason is stored as its enum ordinal and turned back with
    // RequestFailReason.values()[ordinal] by LoginStatusLoader, so reordering that enum changes
    // what a stored value means; failedInfo is dereferenced and must not be null.
    cv.put(LoginColumns.FAIL_REASON.mName, failedInfo.getFailReason().ordinal());
    cv.put(LoginColumns.MESSAGE.mName, failedInfo.getMessageResId());
    cv.put(LoginColumns.ANALYTICS_MESSAGE.mName, failedInfo.getAnalyticsMessageResId());
    LoginContentProvider.asyncInsert(LoginContentProvider.URI, cv);
  }

  @Override
  public void setContentValuesFactory(Factory <ContentValues> contentValuesFactory) {
    mContentValuesFactory = contentValuesFactory;
  }

  @Override
  public Factory <ContentValues> getContentValuesFactory() {
    return mContentValuesFactory;
  }

  @Override
  public void performLogin(final ILoginExecutor loginExecutor, final Credentials credentials, final boolean remember) {
    // The executor does the login work itself; the facade adds nothing around the call.
    loginExecutor.executeLogin(credentials, remember);
  }

  @Override
  public void performLoginAsGuest(ILoginExecutor loginExecutor, String env) {
    loginExecutor.executeLoginAsGuest(env);
  }

  @Override
  public void interruptLogin(final ILoginExecutor loginExecutor) {
    loginExecutor.interrupt();
  }

  @Override
  public Credentials getStoredCredentials(final ILoginExecutor loginExecutor) {
    return loginExecutor.getStoredCredentials();
  }

  @Override
  public boolean isCredentialsStored(final ILoginExecutor loginExecutor) {
    return loginExecutor.isCredentialsStored();
  }

  @Override
  public void clearCredentials(final ILoginExecutor loginExecutor) {
    loginExecutor.clearCredentials();
  }

  @Override
  public void setAutoLoginFlag() {
    // apply() writes to disk asynchronously, but isAutoLogin sees the new in-memory value at once.
    mPreferences.edit().putBoolean(AUTO_LOGIN_KEY, true).apply();
  }

  @Override
  public void unSetAutoLoginFlag() {
    mPreferences.edit().putBoolean(AUTO_LOGIN_KEY, false).apply();
  }

  @Override
  public boolean isAutoLogin() {
    // Defaults to true, so auto-login counts as on until unSetAutoLoginFlag has been called.
    return mPreferences.getBoolean(AUTO_LOGIN_KEY, true);
  }

  @Override
  public boolean isCredentialsValid(Credentials credentials) {
    // Both fields must be non-empty; the password is checked first and the login check is skipped
    // when it fails.
    return isPasswordValid(credentials) && isLoginValid(credentials);
  }

  @Override
  public boolean isPasswordValid(Credentials credentials) {
    return ObjectUtils.isNotEmpty(credentials.getPassword());
  }

  @Override
  public boolean isLoginValid(Credentials credentials) {
    return ObjectUtils.isNotEmpty(credentials.getLogin());
  }

  @Override
  public void silentLogin(ILoginExecutor loginExecutor) {
    loginExecutor.executeSilentLogin();
  }
}
