package com.zenredor.sirix.v2.DataObjects.Social.positions;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Positions that belong to a specific user's social profile. Open trades.
 */
public class ProfileOpenTrade extends ProfileTrade {
    //region Properties
    @SerializedName("TradeActionType")
    private int tradeActionType;

    @SerializedName("OpenPrice")
    private double openPrice;

    @SerializedName("PL")
    private double pl;
    //endregion Properties.

    @SerializedName("OpenTime")
    private Calendar openTime;

    // region Getters
    public int getTradeActionType() {
        return tradeActionType;
    }

    /**
     * Same "OpenPrice" key as the closed trade, but held in a separate field, so it is not shared
     * through the base class.
     */
    public double getTradeOpenPrice() {
        return openPrice;
    }

    public double getPl() {
        return pl;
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
        if (openTime != null && ((ProfileOpenTrade)profileTrade).openTime != null)
            return ((ProfileOpenTrade)profileTrade).openTime.compareTo(openTime);
        // Reached when either open time is null; these trades then compare equal to everything,
        // which can make the order unstable.
        return 0;
    }
}
