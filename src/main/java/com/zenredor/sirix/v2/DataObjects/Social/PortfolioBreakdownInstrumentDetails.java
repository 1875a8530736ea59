/*
 * Holds one instrument's row of a portfolio breakdown as Gson fills it from the reply, exposing
 * the instrument name, its allocation share and its profit-or-loss percentage through read-only
 * getters.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

public class PortfolioBreakdownInstrumentDetails {

    @SerializedName("InstrumentName")
    String instrumentName;

    @SerializedName("AllocationPercentage")
    double allocationPercentage;

    @SerializedName("PLPercentage")
    double plPercentage;

    public String getInstrumentName() {
        return instrumentName;
    }

    public double getAllocationPercentage() {
        return allocationPercentage;
    }

    public double getPLPercentage() {
        return plPercentage;
    }
}
