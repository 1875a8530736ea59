/*
 * Callbacks an executor fires for a single request's outcome, plus a flag choosing whether they
 * run on the UI thread.
 */
package com.zenredor.sirix.model.techservices.network;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

public interface RequestExecutionListener<Resp> {
    boolean isRunResultsOnUiThread();
    void onSilentRelogin();
    void onRequestSuccessful(Resp response);
    void onRequestFailed(RequestFailedInfo requestFailedInfo);
}
