/*
 * Groups three parts of one user's results: a list of daily profit-and-loss points, a list of
 * per-instrument portfolio entries and a single measures object. The setters store the given
 * references without copying, so later changes to a passed list show through the getters. equals
 * and hashCode both cover all three fields, which keeps equal objects on equal hash codes.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.util.List;

/**
 * Daily profit and loss, user measures and portfolio breakdown of a user.
 */
public class RawPlAndStats {

    /**
     * Its elements are compared through RawPL.equals, which checks date, normalized and cumulative
     * values, so two lists match only when they have the same points in the same order.
     */
    private List<RawPL> mDailyPLs;

    private List<RawPortfolioInstrument> mPortfolioBreakdown;

    private RawUserMeasures mUserMeasures;

    //
    // Methods
    //

    public List<RawPL> getDailyPLs() {
        return mDailyPLs;
    }

    public void setDailyPLs(final List<RawPL> dailyPLs) {
        mDailyPLs = dailyPLs;
    }

    public List<RawPortfolioInstrument> getPortfolioBreakdown() {
        return mPortfolioBreakdown;
    }

    public void setPortfolioBreakdown(final List<RawPortfolioInstrument> portfolioBreakdown) {
        mPortfolioBreakdown = portfolioBreakdown;
    }

    public RawUserMeasures getUserMeasures() {
        return mUserMeasures;
    }

    public void setUserMeasures(final RawUserMeasures userMeasures) {
        mUserMeasures = userMeasures;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RawPlAndStats{");
        sb.append("mDailyPLs=").append(mDailyPLs);
        sb.append(", mUserMeasures=").append(mUserMeasures);
        sb.append(", mPortfolioBreakdown=").append(mPortfolioBreakdown);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            final RawPlAndStats that = (RawPlAndStats) o;
            // The chain stops at the first differing field, so the order affects only speed, not
            // the result; two objects with all three fields null are equal.
            if (mUserMeasures != null ? ! mUserMeasures.equals(that.mUserMeasures) : that.mUserMeasures != null) {
                result = false;
            } else if (mDailyPLs != null ? ! mDailyPLs.equals(that.mDailyPLs) : that.mDailyPLs != null) {
                result = false;
            } else if (mPortfolioBreakdown != null ? ! mPortfolioBreakdown.equals(that.mPortfolioBreakdown)
                    : that.mPortfolioBreakdown != null) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result;
        // Uses the same three fields in the same order as equals, with a null field adding 0; for
        // example all fields null gives a hash of 0.
        result = mUserMeasures != null ? mUserMeasures.hashCode() : 0;
        result = 31 * result + (mDailyPLs != null ? mDailyPLs.hashCode() : 0);
        result = 31 * result + (mPortfolioBreakdown != null ? mPortfolioBreakdown.hashCode() : 0);
        return result;
    }
}
