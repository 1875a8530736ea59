package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.data.Position;

import java.util.Collection;

/**
 * Carries positions reported closed; the collection is stored as passed.
 */
public class ClosedPositionEvent implements IUiEvent {

    public final Collection<Position> closedPostions;

    public ClosedPositionEvent(Collection<Position> closedPostions) {
        this.closedPostions = closedPostions;
    }
}
