/*
 * Holds the trading specification of one instrument: contract size, amount minimum, maximum and
 * step, stop-loss level, decimal precision, currency, trade and execution modes, profit
 * calculation type, pip value and the mMROrLeverage value. It is a plain mutable bean. The
 * no-argument constructor leaves every reference field null, the numbers at zero and the flags
 * false. Each setter stores its argument as given, with no validation or cross-checks such as the
 * minimum not exceeding the maximum. Equality and hashing cover every field, so changing an
 * instance while it is a key in a hash-based collection makes it unreachable there.
 */
package com.zenredor.sirix.model.backend.domain;

import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.utils.ProfitCalculationType;
import com.zenredor.sirix.model.frontend.data.ExecutionType;

import java.io.Serializable;
import java.math.BigDecimal;

public class Instrument implements Serializable
{
    /**
     * Null until set; like the other BigDecimal fields it is compared with BigDecimal.equals,
     * which looks at scale as well as value.
     */
    private BigDecimal      mContractSize;
    private String          mName;
    private String          mDescription;
    private boolean         mIsTradable;
    private boolean         mIsShown;
    /**
     * Defaults to 0 until set; it is compared, hashed and printed as a plain int.
     */
    private int             mDecimalPrecision;
    private String          mSecurityGroupName;
    private BigDecimal      mTradingAmountMinimum;
    private BigDecimal      mTradingAmountMaximum;
    private BigDecimal      mTradingAmountStep;
    private BigDecimal      mStopLossLevel;
    private String          mCurrency;
    private TradeMode       mTradeMode;
    private ExecutionType   mExecutionType;
    private ProfitCalculationType mProfitCalculationType;
    private BigDecimal      mPipValue;
    /**
     * Kept as a double rather than a BigDecimal, so equals compares it with != and hashCode
     * truncates it to an int.
     */
    private double          mMROrLeverage;

    public Instrument()
    {
    }

    public String getName()
    {
        return mName;
    }

    public void setName( String name )
    {
        mName = name;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription( String description )
    {
        mDescription = description;
    }

    public boolean isTradable()
    {
        return mIsTradable;
    }

    public void setTradable( boolean isTradable )
    {
        mIsTradable = isTradable;
    }

    public boolean isShown()
    {
        return mIsShown;
    }

    public void setShown( boolean isShown )
    {
        mIsShown = isShown;
    }

    public int getDecimalPrecision()
    {
        return mDecimalPrecision;
    }

    public void setDecimalPrecision( int decimalPrecision )
    {
        mDecimalPrecision = decimalPrecision;
    }

    public BigDecimal getContractSize()
    {
        return mContractSize;
    }

    public void setContractSize( BigDecimal contractSize )
    {
        mContractSize = contractSize;
    }

    public String getSecurityGroupName()
    {
        return mSecurityGroupName;
    }

    public void setSecurityGroupName( String securityGroupName )
    {
        mSecurityGroupName = securityGroupName;
    }

    public BigDecimal getTradingAmountMinimum()
    {
        return mTradingAmountMinimum;
    }

    public void setTradingAmountMinimum( BigDecimal tradingAmountMinimum )
    {
        mTradingAmountMinimum = tradingAmountMinimum;
    }

    public BigDecimal getTradingAmountMaximum()
    {
        return mTradingAmountMaximum;
    }

    public void setTradingAmountMaximum( BigDecimal tradingAmountMaximum )
    {
        mTradingAmountMaximum = tradingAmountMaximum;
    }

    public BigDecimal getTradingAmountStep()
    {
        return mTradingAmountStep;
    }

    public void setTradingAmountStep( BigDecimal tradingAmountStep )
    {
        mTradingAmountStep = tradingAmountStep;
    }

    public BigDecimal getStopLossLevel()
    {
        return mStopLossLevel;
    }

    public void setStopLossLevel( BigDecimal stopLossLevel )
    {
        mStopLossLevel = stopLossLevel;
    }

    public String getCurrency()
    {
        return mCurrency;
    }

    public void setCurrency( String currency )
    {
        mCurrency = currency;
    }

    public TradeMode getTradeMode()
    {
        return mTradeMode;
    }

    public void setTradeMode( TradeMode tradeMode )
    {
        mTradeMode = tradeMode;
    }

    public ExecutionType getExecutionType()
    {
        return mExecutionType;
    }

    public void setExecutionType( ExecutionType executionType )
    {
        mExecutionType = executionType;
    }

    /**
     * Compares by reference against the enum constant, so an execution type that was never set
     * (null) gives false rather than throwing.
     */
    public boolean isMarketExecution()
    {
        return mExecutionType == ExecutionType.MARKET;
    }

    public ProfitCalculationType getProfitCalculationType()
    {
        return mProfitCalculationType;
    }

    public void setProfitCalculationType( ProfitCalculationType profitCalculationType )
    {
        mProfitCalculationType = profitCalculationType;
    }

    public BigDecimal getPipValue()
    {
        return mPipValue;
    }

    public void setPipValue( BigDecimal pipValue )
    {
        mPipValue = pipValue;
    }

    public double getMROrLeverage()
    {
        return mMROrLeverage;
    }

    public void setMROrLeverage( double mrOrLeverage )
    {
        mMROrLeverage = mrOrLeverage;
    }

    /**
     * Two instances are equal only if all seventeen fields match and the classes are exactly the
     * same. Because getClass() is used rather than instanceof, a subclass instance never equals an
     * Instrument. Any field added to the class must be added here and in hashCode to keep the two
     * consistent.
     */
    @Override
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }

        Instrument that = (Instrument) o;

        // Primitive fields are compared first. Each reference field below then uses the null-aware
        // pattern, which treats two nulls as equal and exactly one null as unequal.
        if ( mDecimalPrecision != that.mDecimalPrecision )
        {
            return false;
        }
        if ( mIsShown != that.mIsShown )
        {
            return false;
        }
        if ( mIsTradable != that.mIsTradable )
        {
            return false;
        }
        // BigDecimal.equals is scale-sensitive: a stop-loss of 1.0 does not equal one of 1.00, and
        // the same holds for the amount limits, contract size and pip value.
        if ( mStopLossLevel != null ? !mStopLossLevel.equals( that.mStopLossLevel ) : that.mStopLossLevel != null )
        {
            return false;
        }
        // Enum constants are singletons, so reference comparison is exact here and also handles
        // null on either side.
        if ( mTradeMode != that.mTradeMode )
        {
            return false;
        }
        if ( mTradingAmountMaximum != null ? !mTradingAmountMaximum.equals( that.mTradingAmountMaximum ) : that.mTradingAmountMaximum != null )
        {
            return false;
        }
        if ( mTradingAmountMinimum != null ? !mTradingAmountMinimum.equals( that.mTradingAmountMinimum ) : that.mTradingAmountMinimum != null )
        {
            return false;
        }
        if ( mTradingAmountStep != null ? !mTradingAmountStep.equals( that.mTradingAmountStep ) : that.mTradingAmountStep != null )
        {
            return false;
        }
        if ( mContractSize != null ? !mContractSize.equals( that.mContractSize ) : that.mContractSize != null )
        {
            return false;
        }
        if ( mCurrency != null ? !mCurrency.equals( that.mCurrency ) : that.mCurrency != null )
        {
            return false;
        }
        if ( mDescription != null ? !mDescription.equals( that.mDescription ) : that.mDescription != null )
        {
            return false;
        }
        if ( mExecutionType != that.mExecutionType )
        {
            return false;
        }
        if ( mName != null ? !mName.equals( that.mName ) : that.mName != null )
        {
            return false;
        }
        if ( mSecurityGroupName != null ? !mSecurityGroupName.equals( that.mSecurityGroupName ) : that.mSecurityGroupName != null )
        {
            return false;
        }
        if ( mProfitCalculationType != that.mProfitCalculationType )
        {
            return false;
        }
        if ( mPipValue != null ? !mPipValue.equals( that.mPipValue ) : that.mPipValue != null )
        {
            return false;
        }
        // The != test treats 0.0 and -0.0 as equal, and hashCode maps both to 0, so the two
        // methods stay consistent for that pair.
        if ( mMROrLeverage != that.mMROrLeverage )
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds each field into a running total with the multiplier 31, in a different order from
        // equals. Consistency does not depend on order, only on every field compared in equals
        // also being hashed here. Null references contribute 0, and booleans contribute 1 or 0.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + ( mDescription != null ? mDescription.hashCode() : 0 );
        result = 31 * result + ( mIsTradable ? 1 : 0 );
        result = 31 * result + ( mIsShown ? 1 : 0 );
        result = 31 * result + ( mDecimalPrecision );
        result = 31 * result + ( mContractSize != null ? mContractSize.hashCode() : 0 );
        result = 31 * result + ( mSecurityGroupName != null ? mSecurityGroupName.hashCode() : 0 );
        result = 31 * result + ( mTradingAmountMinimum != null ? mTradingAmountMinimum.hashCode() : 0 );
        result = 31 * result + ( mTradingAmountMaximum != null ? mTradingAmountMaximum.hashCode() : 0 );
        result = 31 * result + ( mTradingAmountStep != null ? mTradingAmountStep.hashCode() : 0 );
        result = 31 * result + ( mStopLossLevel != null ? mStopLossLevel.hashCode() : 0 );
        result = 31 * result + ( mCurrency != null ? mCurrency.hashCode() : 0 );
        // Enum hashCode is identity-based, so this result can differ between JVM runs even for
        // equal instances and is not stable enough to persist.
        result = 31 * result + ( mTradeMode != null ? mTradeMode.hashCode() : 0 );
        result = 31 * result + ( mExecutionType != null ? mExecutionType.hashCode() : 0 );
        result = 31 * result + ( mProfitCalculationType != null ? mProfitCalculationType.hashCode() : 0 );
        result = 31 * result + ( mPipValue != null ? mPipValue.hashCode() : 0 );
        // The cast drops the fraction. For example, 100.0 and 100.9 both contribute 100, so those
        // two instances may collide in hashing and are told apart only by equals.
        result = 31 * result + (int) mMROrLeverage;
        return result;
    }

    @Override
    public String toString()
    {
        // StringBuffer appends are synchronized. A null field prints as the text null, and string
        // fields are wrapped in single quotes, so an empty name shows as mName='' and a null one
        // as mName='null'.
        final StringBuffer sb = new StringBuffer( "Instrument{" );
        sb.append( "mContractSize=" ).append( mContractSize );
        sb.append( ", mName='" ).append( mName ).append( '\'' );
        sb.append( ", mDescription='" ).append( mDescription ).append( '\'' );
        sb.append( ", mIsTradable=" ).append( mIsTradable );
        sb.append( ", mIsShown=" ).append( mIsShown );
        sb.append( ", mDecimalPrecision=" ).append( mDecimalPrecision );
        sb.append( ", mSecurityGroupName='" ).append( mSecurityGroupName ).append( '\'' );
        sb.append( ", mTradingAmountMinimum=" ).append( mTradingAmountMinimum );
        sb.append( ", mTradingAmountMaximum=" ).append( mTradingAmountMaximum );
        sb.append( ", mTradingAmountStep=" ).append( mTradingAmountStep );
        sb.append( ", mStopLossLevel=" ).append( mStopLossLevel );
        sb.append( ", mCurrency='" ).append( mCurrency ).append( '\'' );
        sb.append( ", mTradeMode=" ).append( mTradeMode );
        sb.append( ", mExecutionType=" ).append( mExecutionType );
        sb.append( ", mProfitCalculationType=" ).append( mProfitCalculationType );
        sb.append( ", mMROrLeverage=" ).append( mMROrLeverage );
        sb.append( '}' );
        return sb.toString();
    }
}
