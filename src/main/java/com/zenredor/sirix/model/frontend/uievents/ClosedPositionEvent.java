/*
 * Wraps a collection of Position objects as a UI event, keeping the reference passed in without
 * copying.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.data.Position;

import java.util.Collection;

public class ClosedPositionEvent implements IUiEvent {

    public final Collection<Position> closedPositions;

    public ClosedPositionEvent(Collection<Position> closedPositions) {
        this.closedPositions = closedPositions;
    }
}
