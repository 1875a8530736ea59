/*
 * UI event whose only content is a RequestFailedInfo, stored once in the constructor as a public
 * final field.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

public class RateErrorEvent implements IUiEvent {

    public final RequestFailedInfo requestFailedInfo;

    public RateErrorEvent(RequestFailedInfo requestFailedInfo) {
        this.requestFailedInfo = requestFailedInfo;
    }
}
