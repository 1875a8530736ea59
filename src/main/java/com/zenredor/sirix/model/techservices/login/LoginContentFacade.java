/*
 * Declares the login operations the app calls: recording a success or failure status, handing
 * login attempts and stored-credential work to an ILoginExecutor, and keeping an auto-login flag
 * plus simple credential checks.
 */
package com.zenredor.sirix.model.techservices.login;

import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentValuesFactoryHolder;
import com.zenredor.sirix.model.frontend.providers.ILoginExecutor;

public interface LoginContentFacade extends ContentValuesFactoryHolder {

  /**
   * Value written to the RESULT column on success and compared against when the status is read
   * back; any other value means failure.
   */
  int SUCCESS_LOGIN_STATUS = 1;

  void setSuccessLoginStatus();
  void setFailedLoginStatus(final RequestFailedInfo failedInfo);
  void performLogin(final ILoginExecutor loginExecutor, final Credentials credentials, final boolean remember);
  void performLoginAsGuest(final ILoginExecutor loginExecutor, final String env);
  void interruptLogin(final ILoginExecutor loginExecutor);
  void setAutoLoginFlag();
  void unSetAutoLoginFlag();
  Credentials getStoredCredentials(final ILoginExecutor loginExecutor);
  boolean isCredentialsStored(final ILoginExecutor loginExecutor);
  void clearCredentials(final ILoginExecutor loginExecutor);
  boolean isAutoLogin();
  boolean isCredentialsValid(final Credentials credentials);
  boolean isPasswordValid(final Credentials credentials);
  boolean isLoginValid(final Credentials credentials);
  void silentLogin(final ILoginExecutor loginExecutor);
}
