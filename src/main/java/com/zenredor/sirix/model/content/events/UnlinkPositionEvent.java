/*
 * Shared event for unlinking a position, with two constructors that fill different fields. The
 * Position form is used for failures; the instrument name and action form is used for successes.
 * Getters for the unset form return null, or 0 for the action.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class UnlinkPositionEvent implements IUiEvent {

    private Position mPosition;
    private String mInstrumentName;
    private int mAction;

    /**
     * Leaves the instrument name null and the action 0.
     */
    public UnlinkPositionEvent(Position position) {
        mPosition = position;
    }

    /**
     * Leaves the Position null.
     */
    public UnlinkPositionEvent(String instrumentName, int action) {
        mInstrumentName = instrumentName;
        mAction = action;
    }

    public Position getPosition() {
        return mPosition;
    }

    public String getInstrumentName() {
        return mInstrumentName;
    }

    public int getAction() {
        return mAction;
    }
}
