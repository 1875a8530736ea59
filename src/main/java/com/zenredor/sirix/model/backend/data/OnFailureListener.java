/*
 * Callback receiving RequestFailedInfo when a request fails.
 */
package com.zenredor.sirix.model.backend.data;

public interface OnFailureListener {

    void onFailed(RequestFailedInfo requestFailedInfo);
}
