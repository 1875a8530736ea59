package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Raw data of an interesting trader.
 */
public class RawInterestingTrader {

    /**
     * Nickname of the trader.
     */
    private String mNickname;

    /**
     * Avatar of the trader, e.g. the URL.
     */
    private String mAvatar;

    /**
     * Date since joined.
     */
    private Calendar mJoinDate;

    /**
     * Country of the trader.
     */
    private String mCountry;

    /**
     * Number of copiers.
     */
    private int mCopiers;

    /**
     * Profit of the trader.
     */
    private BigDecimal mProfit;
    
    /**
     * Rank of the trader.
     */
    private BigDecimal mRank;

    /**
     * Ratio of winnings positions.
     */
    private BigDecimal mWinRatio;

    /**
     * Max single trade profit of the trader.
     */
    private BigDecimal mMaxSingleTradeProfit;

    /**
     * Average daily profit of the trader.
     */
    private BigDecimal mAverageDaily;

    /**
     * Average slippage for copied trades.
     */
    private BigDecimal mAverageCopySlippage;

    /**
     * Rank of trader by average slippage.
     */
    private BigDecimal mCopySlippageRank;

    /**
     * Badge flag.
     */
    private int mBadge;

    /**
     * @param nickname Nickname of the trader.
     */
    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    /**
     * @param avatar Avatar of the trader, e.g. the URL.
     */
    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    /**
     * @param joinDate Date since joined, java calendar object.
     */
    public void setJoinDate(Calendar joinDate) {
        mJoinDate = joinDate;
    }

    /**
     * @param country Country of the trader.
     */
    public void setCountry(String country) {
        mCountry = country;
    }

    /**
     * @param copiers Number of copiers.
     */
    public void setCopiers(int copiers) {
        // The value is a primitive, so an unset count reads as 0 rather than null.
        mCopiers = copiers;
    }

    /**
     * @param profit Profit of the trader.
     */
    public void setProfit(BigDecimal profit) {
        mProfit = profit;
    }

    /**
     * @param rank Rank of the trader.
     */
    public void setRank(BigDecimal rank) {
        this.mRank = rank;
    }

    /**
     * @param winRatio Ratio of winnings positions.
     */
    public void setWinRatio(BigDecimal winRatio) {
        mWinRatio = winRatio;
    }

    /**
     * @param maxSingleTradeProfit Max single trade profit of the trader.
     */
    public void setMaxSingleTradeProfit(BigDecimal maxSingleTradeProfit) {
        mMaxSingleTradeProfit = maxSingleTradeProfit;
    }

    /**
     * @param averageDaily Average daily profit of the trader.
     */
    public void setAverageDaily(BigDecimal averageDaily) {
        mAverageDaily = averageDaily;
    }

    /**
     * @param averageCopySlippage Average slippage for copied trades.
     */
    public void setAverageCopySlippage(BigDecimal averageCopySlippage) {
        mAverageCopySlippage = averageCopySlippage;
    }

    /**
     * @param copySlippageRank Rank of trader by average slippage.
     */
    public void setCopySlippageRank(BigDecimal copySlippageRank) {
        mCopySlippageRank = copySlippageRank;
    }

    /**
     * @param badge Badge flag.
     */
    public void setBadge(int badge) {
        // The value is a primitive int, so it defaults to 0 when the setter is never called.
        mBadge = badge;
    }

    /**
     * @return Nickname of the trader.
     */
    public String getNickname() {
        return mNickname;
    }

    /**
     * @return Avatar of the trader, e.g. the URL.
     */
    public String getAvatar() {
        return mAvatar;
    }

    /**
     * @return Date since joined.
     */
    public Calendar getJoinDate() {
        return mJoinDate;
    }

    /**
     * @return Country of the trader.
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * @return Number of copiers.
     */
    public int getCopiers() {
        return mCopiers;
    }

    /**
     * @return Profit of the trader.
     */
    public BigDecimal getProfit() {
        return mProfit;
    }

    /**
     * @return Rank of the trader.
     */
    public BigDecimal getRank() {
        return mRank;
    }

    /**
     * @return Ratio of winnings positions.
     */
    public BigDecimal getWinRatio() {
        return mWinRatio;
    }

    /**
     * @return Max single trade profit of the trader.
     */
    public BigDecimal getMaxSingleTradeProfit() {
        return mMaxSingleTradeProfit;
    }

    /**
     * @return Average daily profit of the trader.
     */
    public BigDecimal getAverageDaily() {
        return mAverageDaily;
    }

    /**
     * @return Average slippage for copied trades.
     */
    public BigDecimal getAverageCopySlippage() {
        return mAverageCopySlippage;
    }

    /**
     * @return Rank of trader by average slippage.
     */
    public BigDecimal getCopySlippageRank() {
        return mCopySlippageRank;
    }

    /**
     * @return Badge flag.
     */
    public int getBadge() {
        return mBadge;
    }

    /**
     * Every field takes part in the comparison. Two traders are equal only when all thirteen
     * values match, with null matching only null.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            final RawInterestingTrader that = (RawInterestingTrader) o;
            // The primitive fields are compared first, which is cheap. The && chain stops at the
            // first mismatch.
            result = mCopiers == that.mCopiers
                    && mBadge == that.mBadge
                    && !(mNickname != null ? !mNickname.equals(that.mNickname) : that.mNickname != null)
                    && !(mAvatar != null ? !mAvatar.equals(that.mAvatar) : that.mAvatar != null)
                    && !(mJoinDate != null ? !mJoinDate.equals(that.mJoinDate) : that.mJoinDate != null)
                    && !(mCountry != null ? !mCountry.equals(that.mCountry) : that.mCountry != null)
                    && !(mProfit != null ? !mProfit.equals(that.mProfit) : that.mProfit != null)
                    && !(mRank != null ? !mRank.equals(that.mRank) : that.mRank != null)
                    && !(mWinRatio != null ? !mWinRatio.equals(that.mWinRatio) : that.mWinRatio != null)
                    && !(mMaxSingleTradeProfit != null ? !mMaxSingleTradeProfit.equals(that.mMaxSingleTradeProfit) : that.mMaxSingleTradeProfit != null)
                    && !(mAverageDaily != null ? !mAverageDaily.equals(that.mAverageDaily) : that.mAverageDaily != null)
                    && !(mAverageCopySlippage != null ? !mAverageCopySlippage.equals(that.mAverageCopySlippage) : that.mAverageCopySlippage != null)
                    && !(mCopySlippageRank != null ? !mCopySlippageRank.equals(that.mCopySlippageRank) : that.mCopySlippageRank != null);
        }

        return result;
    }

    /**
     * Covers the same fields as equals, so equal traders always hash alike. Because of the scale
     * rule, 1.0 and 1.00 usually hash differently as well.
     */
    @Override
    public int hashCode() {
        int result = mNickname != null ? mNickname.hashCode() : 0;
        result = 31 * result + (mAvatar != null ? mAvatar.hashCode() : 0);
        result = 31 * result + (mJoinDate != null ? mJoinDate.hashCode() : 0);
        result = 31 * result + (mCountry != null ? mCountry.hashCode() : 0);
        // The primitive count is added directly. For example, if the previous result is 0 and
        // there are 3 copiers, the result becomes 3.
        result = 31 * result + mCopiers;
        result = 31 * result + (mProfit != null ? mProfit.hashCode() : 0);
        result = 31 * result + (mRank != null ? mRank.hashCode() : 0);
        result = 31 * result + (mWinRatio != null ? mWinRatio.hashCode() : 0);
        result = 31 * result + (mMaxSingleTradeProfit != null ? mMaxSingleTradeProfit.hashCode() : 0);
        result = 31 * result + (mAverageDaily != null ? mAverageDaily.hashCode() : 0);
        result = 31 * result + (mAverageCopySlippage != null ? mAverageCopySlippage.hashCode() : 0);
        result = 31 * result + (mCopySlippageRank != null ? mCopySlippageRank.hashCode() : 0);
        // The int arithmetic may overflow and wrap around. Java defines this behaviour, and it
        // does no harm to the hash.
        result = 31 * result + mBadge;
        return result;
    }

    /**
     * The text and date fields are printed in quotes where they are strings, and Calendar is
     * printed with its own long form.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RawInterestingTrader{");
        sb.append("mNickname='").append(mNickname).append('\'');
        sb.append(", mAvatar='").append(mAvatar).append('\'');
        sb.append(", mJoinDate=").append(mJoinDate);
        sb.append(", mCountry='").append(mCountry).append('\'');
        sb.append(", mCopiers=").append(mCopiers);
        sb.append(", mProfit=").append(mProfit);
        sb.append(", mRank=").append(mRank);
        sb.append(", mWinRatio=").append(mWinRatio);
        sb.append(", mMaxSingleTradeProfit=").append(mMaxSingleTradeProfit);
        sb.append(", mAverageDaily=").append(mAverageDaily);
        sb.append(", mAverageCopySlippage=").append(mAverageCopySlippage);
        sb.append(", mCopySlippageRank=").append(mCopySlippageRank);
        sb.append(", mBadge=").append(mBadge);
        sb.append('}');
        return sb.toString();
    }
}
