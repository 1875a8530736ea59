/*
 * Success variant of UnlinkPositionEvent that carries the instrument name and action, with no
 * Position.
 */
package com.zenredor.sirix.model.content.events;

public class SuccessUnlinkPositionEvent extends UnlinkPositionEvent {

    public SuccessUnlinkPositionEvent(String instrumentName, int action) {
        super(instrumentName, action);
    }

}
