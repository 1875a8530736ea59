package com.zenredor.sirix.v2.DataObjects.Social.positions;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data object for social profile positions.
 */
public class ProfileTradeDataObject {

    // region Properties
    @SerializedName("Data")
    public Data data;

    @SerializedName("success")
    public boolean success;
    // endregion Properties

    public ArrayList<ProfileOpenTrade> getProfileOpenTrades() {
        // Null, not an empty list, when "Data" is missing; callers must check for null before
        // iterating.
        return data != null ? data.profileOpenTrades : null;
    }

    /**
     * Null when "Data" or its "ProfileClosedTrades" key is missing.
     */
    public ArrayList<ProfileClosedTrade> getProfileCloseTrades() {
        return data != null ? data.profileClosedTrades : null;
    }

    public ArrayList<ProfilePendingTrade> getProfilePendingTrades() {
        return data != null ? data.profilePendingTrades : null;
    }

    /**
     * Mapped Data object. Fields are filled by deserialization. Maps all the trades of the user in a single data object.
     */
    private class Data{
        /**
         * Filled by Gson by key name; a missing key leaves the list null.
         */
        @SerializedName("ProfileClosedTrades")
        private ArrayList<ProfileClosedTrade> profileClosedTrades;

        // --- To open trades positions (separated by orders).
        @SerializedName("ProfilePendingTrades")
        private ArrayList<ProfilePendingTrade> profilePendingTrades;

        @SerializedName("ProfileOpenTrades")
        private ArrayList<ProfileOpenTrade> profileOpenTrades;
    }
}
