package com.zenredor.sirix.v2.DataObjects.Social.positions;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Positions that belong to a specific user's social profile. Closed trades.
 */

public class ProfileClosedTrade extends ProfileTrade {

    // region Properties
    @SerializedName("TradeActionType")
    private int tradeActionType;

    @SerializedName("OpenPrice")
    private double openPrice;

    /**
     * Bound to the "PL" key; the getter is getPl.
     */
    @SerializedName("PL")
    private double pL;
    //endregion Properties.

    @SerializedName("CloseTime")
    private Calendar closeTime;


    // region Getters
    public int getTradeActionType() {
        return tradeActionType;
    }


    /**
     * The getter name differs from the field; the JSON key is "OpenPrice".
     */
    public double getTradeOpenPrice() {
        return openPrice;
    }


    public double getPl() {
        return pL;
    }
    // endregion Getters

    /**
     * @param profileTrade Another trade of the same type to compare with.
     * @return greater than 0 if the close time of the param is later than this one's.
     * 0 -> equals, or one of the close times is missing.
     * less than 0 if the close time of the param is earlier than this one's.
     */
    @Override
    public int compareTo(@NonNull ProfileTrade profileTrade) {
        // Latest date first.
        if (closeTime != null && ((ProfileClosedTrade)profileTrade).closeTime != null)
            return ((ProfileClosedTrade)profileTrade).closeTime.compareTo(closeTime);
        // Reached when either close time is null, so such trades count as equal and keep no fixed
        // place when sorted.
        return 0;
    }
}
