/*
 * Represents one item of a user's social feed as parsed from the reply, exposing trade and action
 * types, pending type, profit or loss, copied-position count and prices through getters only.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

public class Trade {

    /**
     * The type fields keep raw integer codes; nothing in this class translates them.
     */
    @SerializedName("TradeType")
    private int tradeType;

    @SerializedName("InstrumentName")
    private String instrumentName;

    @SerializedName("TradeActionType")
    private int tradeActionType;

    @SerializedName("PL")
    private double pl;

    /**
     * Prices arrive and are returned as strings, so any numeric formatting or parsing is left to
     * the caller.
     */
    @SerializedName("OpenPrice")
    private String openPrice;

    @SerializedName("NumberOfCopiedPositions")
    private int numberOfCopiedPositions;

    @SerializedName("PendingType")
    private int pendingType;

    @SerializedName("Price")
    private String price;

    @SerializedName("ClosePrice")
    private String closePrice;


    public int getTradeType() {
        return tradeType;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public int getTradeActionType() {
        return tradeActionType;
    }

    public double getPL() {
        return pl;
    }

    public int getNumberOfCopiedPositions() {
        return numberOfCopiedPositions;
    }

    public int getPendingType() {
        return pendingType;
    }

    public String getPrice() {
        return price;
    }

    public String getClosePrice() {
        return closePrice;
    }


    public String getOpenPrice() {
        return openPrice;
    }
}
