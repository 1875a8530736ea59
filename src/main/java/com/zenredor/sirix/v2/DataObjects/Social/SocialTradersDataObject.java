/*
 * Parses a reply listing social traders, each Data entry holding display details and statistics
 * such as copiers, win ratio, average daily return, join date, badge and rank, with
 * getSocialTrader giving indexed access.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Helper class to access respective data objects of social trading server response
 */
public class SocialTradersDataObject {

    @SerializedName("success")
    public boolean success;

    @SerializedName("Data")
    public ArrayList<Data> data;

    /**
     * Returns null instead of throwing when the list is missing or the index is at or past its
     * size, e.g. index 3 of a three-item list.
     */
    public Data getSocialTrader(int index){
        return data!=null&&index<data.size()?data.get(index):null;
    }

    public class Data {

        @SerializedName("Nickname")
        public String nickname;

        @SerializedName("Avatar")
        public String avatar;

        @SerializedName("Copiers")
        public int copiers;

        @SerializedName("WinRatio")
        public double winRatio;

        @SerializedName("AverageDaily")
        public BigDecimal averageDaily;

        @SerializedName("JoinDate")
        public Calendar joinDate;

        @SerializedName("Badge")
        public int badge;

        @SerializedName("Rank")
        public Double rank;

    }
}
