/*
 * Callback for requests that carry no result and report only success or failure.
 */
package com.zenredor.sirix.common.callbacks;

public interface EmptyResponseCallback {
  void onSuccess();

  void onFailure();
}
