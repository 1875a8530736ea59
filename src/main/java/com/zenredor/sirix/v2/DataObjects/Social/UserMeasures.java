/*
 * Carries a user's win ratio and average daily return, parsed inside the user-measures part of the
 * profit-and-loss reply.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * UserMeasures being bundled into SocialPLGraphsDataObject
 */
public class UserMeasures {

    @SerializedName("WinRatio")
    public double WinRatio;

    @SerializedName("AvgDailyReturn")
    public BigDecimal AvgDailyReturn;



}
