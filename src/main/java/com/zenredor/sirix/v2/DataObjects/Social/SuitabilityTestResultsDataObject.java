/*
 * Holds a user's suitability questionnaire answers as the server stores them: most answers are
 * small integer codes and four are yes/no flags, all inside the nested Data. Each getter turns a
 * stored code into its enum by position in values(), and each setter writes the enum's getValue
 * back, so a round trip returns the same constant only while every enum keeps its values equal to
 * its ordinals. Answers the reply omitted stay null and their getters return null. Every accessor
 * reads or writes through data, so data must be set, by parsing or by assignment, before any of
 * them is used.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

/**
 * Helper class to access respective data objects of social trading server response
 */
public class SuitabilityTestResultsDataObject {

    @SerializedName("success")
    public boolean success;

    @SerializedName("Data")
    public Data data;

    public TradingExperienceLevel getTradingExperienceLevel() {
        // A stored 3 becomes Medium, since Medium is the fourth constant; a null code yields null
        // rather than a default level.
        return data.tradingExperienceLevel == null ? null : TradingExperienceLevel.values()[data.tradingExperienceLevel];
    }

    public void setTradingExperienceLevel(TradingExperienceLevel tradingExperienceLevel) {
        // Stores the numeric code, e.g. High becomes 4, which getTradingExperienceLevel maps back
        // to High.
        this.data.tradingExperienceLevel = tradingExperienceLevel.getValue();
    }

    public TradingKnowledgeLevel getTradingKnowledgeLevel() {
        // Only three knowledge levels exist, so the stored code is expected to be 0, 1 or 2.
        return data.tradingKnowledgeLevel == null ? null : TradingKnowledgeLevel.values()[data.tradingKnowledgeLevel];
    }

    public void setTradingKnowledgeLevel(TradingKnowledgeLevel tradingKnowledgeLevel) {
        this.data.tradingKnowledgeLevel = tradingKnowledgeLevel.getValue();
    }


    /**
     * Codes 0 to 4 map to VeryLow through VeryHigh; getNetWorthLevel follows the same scheme.
     */
    public IncomeLevel getIncomeLevel() {
        return data.incomeLevel == null ? null : IncomeLevel.values()[data.incomeLevel];
    }

    public void setIncomeLevel(IncomeLevel incomeLevel) {
        this.data.incomeLevel = incomeLevel.getValue();
    }

    public IncomeSource getIncomeSource() {
        return data.incomeSource == null ? null : IncomeSource.values()[data.incomeSource];
    }

    public void setIncomeSource(IncomeSource incomeSource) {
        this.data.incomeSource = incomeSource.getValue();
    }

    public NetWorthLevel getNetWorthLevel() {
        return data.netWorthLevel == null ? null : NetWorthLevel.values()[data.netWorthLevel];
    }

    public void setNetWorthLevel(NetWorthLevel netWorthLevel) {
        this.data.netWorthLevel = netWorthLevel.getValue();
    }

    public Integer getInvestmentAmount() {
        // The amount is returned as stored, not mapped to an enum; null means it was never
        // answered.
        return data.investmentAmount;
    }

    /**
     * Takes a primitive, so once set the amount can no longer read back as null.
     */
    public void setInvestmentAmount(int investmentAmount) {
        this.data.investmentAmount = investmentAmount;
    }


    public TradingPurpose getTradingPurpose() {
        return data.tradingPurpose == null ? null : TradingPurpose.values()[data.tradingPurpose];
    }

    public void setTradingPurpose(TradingPurpose tradingPurpose) {
        this.data.tradingPurpose = tradingPurpose.getValue();
    }

    public TradingStrategy getTradingStrategy() {
        return data.tradingStrategy == null ? null : TradingStrategy.values()[data.tradingStrategy];
    }

    public void setTradingStrategy(TradingStrategy tradingStrategy) {
        this.data.tradingStrategy = tradingStrategy.getValue();
    }

    public RiskAttitudeLevel getRiskAttitudeLevel() {
        return data.riskAttitudeLevel == null ? null : RiskAttitudeLevel.values()[data.riskAttitudeLevel];
    }

    public void setRiskAttitudeLevel(RiskAttitudeLevel riskAttitudeLevel) {
        this.data.riskAttitudeLevel = riskAttitudeLevel.getValue();
    }

    /**
     * Returns the boxed flag so callers can tell an unanswered question, null, from a false
     * answer.
     */
    public Boolean getIsTradedStocks() {
        return this.data.tradedStocks;
    }

    /**
     * Setting any of these four flags replaces a null with a definite true or false.
     */
    public void setIsTradedStocks(boolean isTradedStocks) {
        this.data.tradedStocks = isTradedStocks;
    }

    public Boolean getIsTradedCurrencies() {
        return this.data.tradedCurrencies;
    }

    public void setIsTradedCurrencies(boolean isTradedCurrencies) {
        this.data.tradedCurrencies = isTradedCurrencies;
    }

    public Boolean getIsTradedCommodities() {
        return this.data.tradedCommodities;
    }

    public void setIsTradedCommodities(boolean isTradedCommodities) {
        this.data.tradedCommodities = isTradedCommodities;
    }


    public Boolean getIsTradedIndices() {
        return this.data.tradedIndices;
    }

    public void setIsTradedIndices(boolean isTradedIndices) {
        this.data.tradedIndices = isTradedIndices;
    }

    /**
     * Every field is boxed so a missing key leaves null, which the getters report as not answered.
     */
    public class Data {

        @SerializedName("TradingExperienceLevel")
        Integer tradingExperienceLevel;

        @SerializedName("TradingKnowledgeLevel")
        Integer tradingKnowledgeLevel;

        @SerializedName("IncomeLevel")
        Integer incomeLevel;

        @SerializedName("IncomeSource")
        Integer incomeSource;

        @SerializedName("NetWorthLevel")
        Integer netWorthLevel;

        @SerializedName("InvestmentAmount")
        Integer investmentAmount;

        @SerializedName("TradedStocks")
        Boolean tradedStocks;

        @SerializedName("TradedCurrencies")
        Boolean tradedCurrencies;

        @SerializedName("TradedCommodities")
        Boolean tradedCommodities;

        @SerializedName("TradedIndices")
        Boolean tradedIndices;

        @SerializedName("TradingPurpose")
        Integer tradingPurpose;

        @SerializedName("TradingStrategy")
        Integer tradingStrategy;

        @SerializedName("RiskAttitudeLevel")
        Integer riskAttitudeLevel;


    }


    /**
     * Different levels of trading experience
     */
    public enum TradingExperienceLevel {

        /**
         * Order matters: getTradingExperienceLevel and the outer getter both index values(), so
         * each constant's value must equal its position.
         */
        None(0), VeryLow(1), Low(2), Medium(3), High(4), VeryHigh(5);

        private final Integer value;

        TradingExperienceLevel(Integer value) {
            this.value = value;
        }

        /**
         * Returns null when the code is at or beyond the number of constants: 5 gives VeryHigh
         * while 6 gives null.
         */
        public static TradingExperienceLevel getTradingExperienceLevel(Integer value) {
            TradingExperienceLevel tradingExperienceLevel = null;
            if (value < values().length) {
                tradingExperienceLevel = values()[value];
            }
            return tradingExperienceLevel;
        }

        /**
         * @return The value of the enum.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Different levels of trading knowledge
     */
    public enum TradingKnowledgeLevel {

        /**
         * Stores an int internally but hands it out boxed through getValue.
         */
        None(0), Little(1), Vast(2);

        private final int value;

        TradingKnowledgeLevel(Integer value) {
            this.value = value;
        }

        /**
         * Codes 0 to 2 give None, Little or Vast; 3 or more gives null.
         */
        public static TradingKnowledgeLevel getTradingKnowledgeLevel(Integer value) {
            TradingKnowledgeLevel tradingKnowledgeLevel = null;
            if (value < values().length) {
                tradingKnowledgeLevel = values()[value];
            }
            return tradingKnowledgeLevel;
        }

        /**
         * @return The value of the enum.
         */
        public Integer getValue() {
            return value;
        }
    }


    /**
     * Different sources of income
     */
    public enum IncomeSource {

        /**
         * The numbers are the server's codes for each source and must stay in declaration order so
         * positional lookup keeps working.
         */
        Salary(0), SelfEmployed(1), BusinessOwner(2), Inheritance(3), Investments(4), Savings(5);

        private final Integer value;

        IncomeSource(Integer value) {
            this.value = value;
        }

        public static IncomeSource getIncomeSource(Integer value) {
            IncomeSource incomeSource = null;
            if (value < values().length) {
                incomeSource = values()[value];
            }
            return incomeSource;
        }

        /**
         * @return The value of the enum.
         */
        public Integer getValue() {
            return value;
        }
    }

    /**
     * Different levels of income
     */
    public enum IncomeLevel {

        /**
         * IncomeLevel and NetWorthLevel share the same five codes, so a 2 means Medium in both.
         */
        VeryLow(0), Low(1), Medium(2), High(3), VeryHigh(4);

        private final Integer value;

        IncomeLevel(Integer value) {
            this.value = value;
        }

        public static IncomeLevel getIncomeLevel(Integer value) {
            IncomeLevel incomeLevel = null;
            if (value < values().length) {
                incomeLevel = values()[value];
            }
            return incomeLevel;
        }

        /**
         * @return The value of the enum.
         */
        public Integer getValue() {
            return value;
        }
    }

    /**
     * Different levels of net worth
     */
    public enum NetWorthLevel {

        VeryLow(0), Low(1), Medium(2), High(3), VeryHigh(4);

        private final Integer value;

        NetWorthLevel(Integer value) {
            this.value = value;
        }

        public static NetWorthLevel getNetWorthLevel(Integer value) {
            NetWorthLevel netWorthLevel = null;
            if (value < values().length) {
                netWorthLevel = values()[value];
            }
            return netWorthLevel;
        }

        /**
         * @return The value of the enum.
         */
        public Integer getValue() {
            return value;
        }
    }

    public enum TradingPurpose {

        /**
         * Three codes, 0 to 2; getTradingPurpose returns null for 3 or higher.
         */
        ShortTermReturns(0), AdditionalRevenue(1), SavingForFuture(2);

        private final Integer value;

        TradingPurpose(Integer value) {
            this.value = value;
        }

        public static TradingPurpose getTradingPurpose(Integer value) {
            TradingPurpose tradingPurpose = null;
            if (value < values().length) {
                tradingPurpose = values()[value];
            }
            return tradingPurpose;
        }

        /**
         * @return The value of the enum.
         */
        public Integer getValue() {
            return value;
        }
    }

    public enum TradingStrategy {

        /**
         * Three codes, 0 to 2, again matching each constant's position, so a new constant must be
         * appended at the end.
         */
        ShortTerm(0), MediumTerm(1), LongTerm(2);

        private final Integer value;

        TradingStrategy(Integer value) {
            this.value = value;
        }

        public static TradingStrategy getTradingStrategy(Integer value) {
            TradingStrategy tradingStrategy = null;
            if (value < values().length) {
                tradingStrategy = values()[value];
            }
            return tradingStrategy;
        }

        /**
         * @return The value of the enum.
         */
        public Integer getValue() {
            return value;
        }
    }

    public enum RiskAttitudeLevel {

        /**
         * Five codes, 0 to 4; getRiskAttitudeLevel returns null for 5 or higher.
         */
        HateIt(0), DislikeIt(1), Neutral(2), LikeIt(3), LoveIt(4);

        private final Integer value;

        RiskAttitudeLevel(Integer value) {
            this.value = value;
        }

        public static RiskAttitudeLevel getRiskAttitudeLevel(Integer value) {
            RiskAttitudeLevel riskAttitudeLevel = null;
            if (value < values().length) {
                riskAttitudeLevel = values()[value];
            }
            return riskAttitudeLevel;
        }

        /**
         * @return The value of the enum.
         */
        public Integer getValue() {
            return value;
        }
    }
}
