/*
 * Same shape as RateErrorEvent: a UI event whose only content is a RequestFailedInfo set at
 * construction.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

public class ServiceErrorEvent implements IUiEvent {

    public final RequestFailedInfo requestFailedInfo;

    public ServiceErrorEvent(RequestFailedInfo requestFailedInfo) {
        this.requestFailedInfo = requestFailedInfo;
    }
}
