/*
 * Listener with empty callbacks, for callers that override only the outcomes they need. Results
 * are routed to the UI handler because isRunResultsOnUiThread returns true.
 */
package com.zenredor.sirix.model.techservices.network;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

public class RequestExecutionListenerStub<Resp> implements RequestExecutionListener<Resp> {
    @Override
    public void onSilentRelogin() {

    }

    @Override
    public void onRequestSuccessful(Resp response) {

    }

    @Override
    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {

    }

    @Override
    public boolean isRunResultsOnUiThread() {
        return true;
    }
}
