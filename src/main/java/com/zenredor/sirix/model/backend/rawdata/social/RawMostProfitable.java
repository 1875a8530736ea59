package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 *******************************************************************************
 * An object that contains all the data of the most profitable user.
 *******************************************************************************
 */
public class RawMostProfitable {

    /**
     * Numbers of copiers.
     */
    private Integer mCopiersCount;

    /**
     * Nickname of user.
     */
    private String mNickname;

    /**
     * Country.
     */
    private String mCountry;

    /**
     * Pnl graph.
     */
    private List<RawPL> mPnLGraph;

    /**
     * Joined date.
     */
    private Calendar mJoinDateTime;

    /**
     * Cumulative pnl.
     */
    private BigDecimal mCumulativePnl;

    /**
     * Success rate.
     */
    private BigDecimal mSuccessRate;

    /**
     * @return Numbers of copiers.
     */
    public Integer getCopiersCount() {
        // Returns an Integer, so it may be null. Unboxing it into an int would throw a
        // NullPointerException.
        return mCopiersCount;
    }

    /**
     * @param copiersCount Numbers of copiers.
     */
    public void setCopiersCount(final Integer copiersCount) {
        mCopiersCount = copiersCount;
    }

    /**
     * @return Country.
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * @param country Country.
     */
    public void setCountry(final String country) {
        mCountry = country;
    }

    /**
     * @return Cumulative pnl.
     */
    public BigDecimal getCumulativePnl() {
        return mCumulativePnl;
    }

    /**
     * @param cumulativePnl Cumulative pnl.
     */
    public void setCumulativePnl(final BigDecimal cumulativePnl) {
        mCumulativePnl = cumulativePnl;
    }

    /**
     * @return Joined date.
     */
    public Calendar getJoinDateTime() {
        // Returns the Calendar object itself. Calendar is mutable, so changing it changes this
        // object's join date.
        return mJoinDateTime;
    }

    /**
     * @param joinDateTime Joined date.
     */
    public void setJoinDateTime(final Calendar joinDateTime) {
        mJoinDateTime = joinDateTime;
    }

    /**
     * @return Nickname of user.
     */
    public String getNickname() {
        return mNickname;
    }

    /**
     * @param nickname Nickname of user.
     */
    public void setNickname(final String nickname) {
        mNickname = nickname;
    }

    /**
     * @return Pnl graph.
     */
    public List<RawPL> getPnLGraph() {
        // Returns the stored list itself, with no copy. Changes a caller makes to it show through
        // this object.
        return mPnLGraph;
    }

    /**
     * @param pnLGraph Pnl graph.
     */
    public void setPnLGraph(final List<RawPL> pnLGraph) {
        // Stores the list reference that was passed in, and null is accepted. Later changes the
        // caller makes to that list are visible here.
        mPnLGraph = pnLGraph;
    }

    /**
     * @return Success rate.
     */
    public BigDecimal getSuccessRate() {
        return mSuccessRate;
    }

    /**
     * @param successRate Success rate.
     */
    public void setSuccessRate(final BigDecimal successRate) {
        mSuccessRate = successRate;
    }

    /**
     * The graph is printed with List.toString, which calls RawPL.toString for each point, so a
     * long graph makes a long string.
     */
    @Override
    public String toString() {
        // Prints every field. The class has no equals or hashCode override, so instances compare
        // by identity.
        final StringBuffer sb = new StringBuffer("RawMostProfitable{");
        sb.append("mCopiersCount=").append(mCopiersCount);
        sb.append(", mNickname='").append(mNickname).append('\'');
        sb.append(", mCountry='").append(mCountry).append('\'');
        sb.append(", mPnLGraph=").append(mPnLGraph);
        sb.append(", mJoinDateTime=").append(mJoinDateTime);
        sb.append(", mCumulativePnl=").append(mCumulativePnl);
        sb.append(", mSuccessRate=").append(mSuccessRate);
        sb.append('}');
        return sb.toString();
    }
}
