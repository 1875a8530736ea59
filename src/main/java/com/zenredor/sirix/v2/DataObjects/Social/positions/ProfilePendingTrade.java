package com.zenredor.sirix.v2.DataObjects.Social.positions;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Positions that belong to a specific user's social profile. Pending trades.
 */

public class ProfilePendingTrade extends ProfileTrade{
    // region Properties
    @SerializedName("OpenTime")
    private Calendar openTime;

    @SerializedName("PendingType")
    private int pendingType;

    /**
     * Bound to the "Price" key, not "OpenPrice" as in the open and closed trades.
     */
    @SerializedName("Price")
    private double price;
    // endregion Properties

    // region Getters
    public int getTradePendingType() {
        return pendingType;
    }

    public double getPrice() {
        return price;
    }
    // endregion Getters

    /**
     * @param profileTrade Another trade of the same type to compare with.
     * @return greater than 0 if the open time of the param is later than this one's.
     * 0 -> equals, or one of the open times is missing.
     * less than 0 if the open time of the param is earlier than this one's.
     */
    @Override
    public int compareTo(@NonNull ProfileTrade profileTrade) {
        // Latest date first.
        if (openTime != null && ((ProfilePendingTrade)profileTrade).openTime != null)
            return ((ProfilePendingTrade)profileTrade).openTime.compareTo(openTime);
        // Reached when either open time is null; the compare cast throws ClassCastException if
        // given another ProfileTrade subtype.
        return 0;
    }
}
