/*
 * Parses the social trading profit-and-loss reply, which carries user measures, a list of daily
 * points and a portfolio breakdown, each reached through the wrapper's getters. A chart series and
 * each point's cumulative value are not in the reply; callers compute them after parsing and store
 * them back with setXYSeries and setCumulativePL.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.model.XYSeries;

/**
 * Helper class to access respective data objects of social trading server response
 */
public class SocialPLGraphsDataObject {

    @SerializedName("success")
    public boolean success;

    @SerializedName("Data")
    public Data data;

    /**
     * Filled by callers through setXYSeries after parsing, not from a key of the reply.
     */
    private XYSeries mXySeries;

    public void setXYSeries(XYSeries xySeries) {
        this.mXySeries = xySeries;
    }

    public XYSeries getXySeries() {
        return mXySeries;
    }

    public ArrayList<DailyPl> getDailyPl() {
        return data!=null?data.dailyPLs:null;
    }

    public UserMeasures getUserMeasure() {
        return data.userMeasures;
    }

    public ArrayList<PortfolioBreakdownInstrumentDetails> getPortfolioBreakdown() {
        return data!=null?data.portfolioBreakdownInstrumentDetails:null;
    }

    public class Data {

        @SerializedName("UserMeasures")
        UserMeasures userMeasures;

        @SerializedName("DailyPLs")
        ArrayList<DailyPl> dailyPLs;

        @SerializedName("PortfolioBreakdown")
        ArrayList<PortfolioBreakdownInstrumentDetails> portfolioBreakdownInstrumentDetails;
    }

    public class DailyPl implements Serializable {

        @SerializedName("Date")
        public Calendar date;

        @SerializedName("NormalizedPL")
        public BigDecimal normalizedPL;

        /**
         * Has no serialized name, so it stays null until setCumulativePL is called.
         */
        private BigDecimal cumulativePL;

        public void setCumulativePL(BigDecimal cumulativePL) {
            this.cumulativePL = cumulativePL;
        }

        public BigDecimal getCumulativePL() {
            // Falls back to ONE when unset, so a point that was never filled reads as 1 rather
            // than null.
            return cumulativePL == null?BigDecimal.ONE:cumulativePL;
        }
    }


}
