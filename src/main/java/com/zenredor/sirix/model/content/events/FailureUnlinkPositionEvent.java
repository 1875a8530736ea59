/*
 * Failure variant of UnlinkPositionEvent that carries only the Position; its instrument name stays
 * null.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.backend.data.Position;

public class FailureUnlinkPositionEvent extends UnlinkPositionEvent {

    public FailureUnlinkPositionEvent(Position position) {
        super(position);
    }
}
