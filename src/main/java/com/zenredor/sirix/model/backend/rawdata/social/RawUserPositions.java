/*
 * Groups a trader's open, closed and pending trade lists in one mutable holder. Each list is
 * stored and returned as the same reference without copying, so changes made through a returned
 * list also show up here.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.util.List;

/**
 * Raw data for a trader's open, closed and pending positions.
 */
public class RawUserPositions {

    private List<RawProfileOpenTrades> mProfileOpenTrades;
    private List<RawProfileClosedTrades> mProfileClosedTrades;
    private List<RawProfilePendingTrades> mProfilePendingTrades;

    public List<RawProfileOpenTrades> getProfileOpenTrades() {
        return mProfileOpenTrades;
    }

    public List<RawProfileClosedTrades> getProfileClosedTrades() {
        return mProfileClosedTrades;
    }

    public List<RawProfilePendingTrades> getProfilePendingTrades() {
        return mProfilePendingTrades;
    }

    /**
     * Setters accept null and leave that list unset, and no getter replaces null with an empty
     * list.
     */
    public void setProfileOpenTrades(List<RawProfileOpenTrades> profileOpenTrades) {
        this.mProfileOpenTrades = profileOpenTrades;
    }

    public void setProfileClosedTrades(List<RawProfileClosedTrades> profileClosedTrades) {
        this.mProfileClosedTrades = profileClosedTrades;
    }

    public void setProfilePendingTrades(List<RawProfilePendingTrades> profilePendingTrades) {
        this.mProfilePendingTrades = profilePendingTrades;
    }
}
