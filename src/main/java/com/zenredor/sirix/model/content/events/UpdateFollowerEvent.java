/*
 * Follower event that adds an UpdateType; ContentEventListener switches on it to call the copy,
 * un-copy or watch callback, and ignores the event when it is null.
 */
package com.zenredor.sirix.model.content.events;

public class UpdateFollowerEvent extends BaseFollowerEvent {

    private UpdateType mUpdateType;

    public UpdateFollowerEvent(String masterNickName, CopyActionResult copyActionResult, UpdateType updateType) {
        super(masterNickName, copyActionResult);
        mUpdateType = updateType;
    }

    public UpdateType getUpdateType() {
        return mUpdateType;
    }

    /**
     * Each constant maps to exactly one Listener callback in ContentEventListener.onUpdateEvent.
     */
    public static enum UpdateType {
        COPY, UN_COPY, WATCH
    }
}
