package com.zenredor.sirix.v2.DataObjects.Social.positions;

import com.google.gson.annotations.SerializedName;

/**
 * Positions that belong to a specific user's social profile. Common trade attributes to all.
 */

public abstract class ProfileTrade implements Comparable<ProfileTrade> {
    //region Properties
    @SerializedName("InstrumentName")
    private String instrumentName;
    //endregion Properties

    public String getInstrumentName() {
        // Null when the payload has no "InstrumentName"; subclasses supply their own compareTo
        // ordering.
        return instrumentName;
    }
}
