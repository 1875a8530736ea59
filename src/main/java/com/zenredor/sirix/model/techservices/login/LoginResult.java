/*
 * Carries a login outcome: a success flag and, for failures, the RequestFailedInfo describing why.
 */
package com.zenredor.sirix.model.techservices.login;

import android.support.annotation.Nullable;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

public class LoginResult {

  private boolean mIsSuccess;
  private RequestFailedInfo mFailedInfo;

  public LoginResult(final boolean isSuccess, final RequestFailedInfo failedInfo) {
    mIsSuccess = isSuccess;
    mFailedInfo = failedInfo;
  }

  /**
   * Leaves the failed info null; LoginStatusLoader uses this form for successful results read from
   * the status row.
   */
  public LoginResult(final boolean isSuccess) {
    mIsSuccess = isSuccess;
  }

  public boolean isSuccess() {
    return mIsSuccess;
  }

  @Nullable
  public RequestFailedInfo getFailedInfo() {
    return mFailedInfo;
  }

  @Override
  public String toString() {
    return "LoginResult{"
        + "mIsSuccess=" + mIsSuccess
        + ", mFailedInfo=" + mFailedInfo
        + '}';
  }
}
