/*
 * Describes one popup button as a label, a Type, an event id and an optional Bundle of extras.
 * PopupManager hands a clicked action to its listener, and PopupAction starts with Type DEFAULT
 * until another is set.
 */
package com.zenredor.sirix.widgets.popup;

import android.os.Bundle;

/**
 * Popup Action do something when is clicked
 */
public interface IPopupAction {
    String getActionName();

    Type getType();

    int getEventId();

    Bundle getBundle();

    enum Type {
        START_NEW_ORDER,
        START_EDIT_POSITION,
        START_CLOSE_POSITION,
        START_EDIT_PENDING_POSITION,
        START_DELETE_PENDING_POSITION,
        SHOW_OPEN_POSITIONS_LIST,
        SHOW_PENDING_POSITIONS_LIST,
        DEPOSIT,
        UNLINK_POSITION,
        UPDATE_AVATAR,
        LEAVE_COMMUNITY,
        ACCEPT_COPY_SUSPENDED_ACCEPTED,
        ACCEPT_COPY_SUSPENDED_CANCELED,
        ACCEPT_DIVERSITY_EXCEEDED_ACCEPTED,
        ACCEPT_DIVERSITY_EXCEEDED_CANCELED,
        DEFAULT
    }
}
