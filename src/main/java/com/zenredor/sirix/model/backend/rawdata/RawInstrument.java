/*
 * Holds one instrument's trading settings: name, description, tradable and shown flags, pip value,
 * decimal precision, contract size, minimum, maximum and step trade amounts, stop loss level,
 * profit calculation type, currency, trade mode, tick price and size, and a double holding margin
 * or leverage. Only a no-arg constructor and getters are declared, so values cannot be changed
 * through this class. equals compares all nineteen fields and hashCode mixes all nineteen, which
 * keeps the two consistent.
 */
package com.zenredor.sirix.model.backend.rawdata;

import com.zenredor.sirix.model.backend.utils.ProfitCalculationType;

import java.math.BigDecimal;

public class RawInstrument {
    private String mName;
    private String mDescription;
    private boolean mIsTradable;
    private boolean mIsShown;
    private BigDecimal mPipValue;
    private int mDecimalPrecision;
    private BigDecimal mContractSize;
    private int mOrderType;
    private String mSecurityGroupName;
    private BigDecimal mTradingAmountMinimum;
    private BigDecimal mTradingAmountMaximum;
    private BigDecimal mTradingAmountStep;
    private BigDecimal mStopLossLevel;
    private ProfitCalculationType mProfitCalculationType;
    private String mCurrency;
    private int mTradeMode;
    private int mTickPrice;
    private BigDecimal mTickSize;
    /**
     * This is a double, unlike the BigDecimal amounts around it, so equals compares it with != and
     * hashCode truncates it to an int.
     */
    private double mMROrLeverage;//initial margin or leverage


    /**
     * Leaves every reference field null, every int 0, both booleans false and the double 0.0.
     */
    public RawInstrument() {

    }


    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isTradable() {
        return mIsTradable;
    }

    public boolean isShown() {
        return mIsShown;
    }

    public BigDecimal getPipValue() {
        return mPipValue;
    }

    public int getDecimalPrecision() {
        return mDecimalPrecision;
    }

    public BigDecimal getContractSize() {
        return mContractSize;
    }

    public int getOrderType() {
        return mOrderType;
    }

    public String getSecurityGroupName() {
        return mSecurityGroupName;
    }

    public BigDecimal getTradingAmountMinimum() {
        return mTradingAmountMinimum;
    }

    public BigDecimal getTradingAmountMaximum() {
        return mTradingAmountMaximum;
    }

    public BigDecimal getTradingAmountStep() {
        return mTradingAmountStep;
    }


    public BigDecimal getStopLossLevel() {
        return mStopLossLevel;
    }


    public ProfitCalculationType getProfitCalculationType() {
        return mProfitCalculationType;
    }


    public String getCurrency() {
        return mCurrency;
    }


    public int getTradeMode() {
        return mTradeMode;
    }


    public int getTickPrice() {
        return mTickPrice;
    }


    public BigDecimal getTickSize() {
        return mTickSize;
    }


    public double getMROrLeverage() {
        return mMROrLeverage;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact getClass match, unlike RawBalanceShort's instanceof check, means a subclass
        // instance never equals a RawInstrument.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RawInstrument that = (RawInstrument) o;

        // Some primitive fields are compared with != and the references are compared null-safely.
        // Any mismatch returns false at once, so the check order affects only speed.
        if (mDecimalPrecision != that.mDecimalPrecision) return false;
        if (mIsShown != that.mIsShown) return false;
        if (mIsTradable != that.mIsTradable) return false;
        if (mOrderType != that.mOrderType) return false;
        // BigDecimal.equals is scale-sensitive: a pip value of 0.0001 differs from 0.00010, even
        // though compareTo would report them as equal.
        if (mPipValue != null ? !mPipValue.equals(that.mPipValue) : that.mPipValue != null) return false;
        if (mStopLossLevel != null ? !mStopLossLevel.equals(that.mStopLossLevel) : that.mStopLossLevel != null)
            return false;
        if (mTickPrice != that.mTickPrice) return false;
        if (mTickSize != null ? !mTickSize.equals(that.mTickSize) : that.mTickSize != null) return false;
        if (mTradeMode != that.mTradeMode) return false;
        if (mTradingAmountMaximum != null ? !mTradingAmountMaximum.equals(that.mTradingAmountMaximum) : that.mTradingAmountMaximum != null)
            return false;
        if (mTradingAmountMinimum != null ? !mTradingAmountMinimum.equals(that.mTradingAmountMinimum) : that.mTradingAmountMinimum != null)
            return false;
        if (mTradingAmountStep != null ? !mTradingAmountStep.equals(that.mTradingAmountStep) : that.mTradingAmountStep != null)
            return false;
        if (mContractSize != null ? !mContractSize.equals(that.mContractSize) : that.mContractSize != null)
            return false;
        if (mCurrency != null ? !mCurrency.equals(that.mCurrency) : that.mCurrency != null) return false;
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        // Compared by reference with !=, so the two values match only when they are the same
        // object.
        if (mProfitCalculationType != that.mProfitCalculationType) return false;
        if (mSecurityGroupName != null ? !mSecurityGroupName.equals(that.mSecurityGroupName) : that.mSecurityGroupName != null)
            return false;
        // Plain double comparison, so 0.0 and -0.0 count as equal; both also hash to 0 after the
        // int cast below.
        if (mMROrLeverage != that.mMROrLeverage) return false;


        return true;
    }


    @Override
    public int hashCode() {
        // Standard 31-multiplier chain over the same fields equals checks. A null reference or
        // false boolean adds 0, and true adds 1.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mIsTradable ? 1 : 0);
        result = 31 * result + (mIsShown ? 1 : 0);
        result = 31 * result + (mPipValue != null ? mPipValue.hashCode() : 0);
        result = 31 * result + mDecimalPrecision;
        result = 31 * result + (mContractSize != null ? mContractSize.hashCode() : 0);
        result = 31 * result + mOrderType;
        result = 31 * result + (mSecurityGroupName != null ? mSecurityGroupName.hashCode() : 0);
        result = 31 * result + (mTradingAmountMinimum != null ? mTradingAmountMinimum.hashCode() : 0);
        result = 31 * result + (mTradingAmountMaximum != null ? mTradingAmountMaximum.hashCode() : 0);
        result = 31 * result + (mTradingAmountStep != null ? mTradingAmountStep.hashCode() : 0);
        result = 31 * result + (mStopLossLevel != null ? mStopLossLevel.hashCode() : 0);
        result = 31 * result + (mProfitCalculationType != null ? mProfitCalculationType.hashCode() : 0);
        result = 31 * result + (mCurrency != null ? mCurrency.hashCode() : 0);
        result = 31 * result + mTradeMode;
        result = 31 * result + mTickPrice;
        result = 31 * result + (mTickSize != null ? mTickSize.hashCode() : 0);
        // The cast truncates toward zero, so 100.7 and 100.2 both add 100. Values equal under ==
        // always hash alike, while nearby values share a hash.
        result = 31 * result + (int) mMROrLeverage;

        return result;
    }
}
