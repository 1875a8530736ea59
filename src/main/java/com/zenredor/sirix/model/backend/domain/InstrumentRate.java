/*
 * Holds the latest quote for one named instrument: raw bid, ask, high and low as BigDecimals,
 * preformatted strings for each, per-side change markers, a trade mode and an updated flag.
 * hasRates, isFullTrade and isDisabled derive tradability from the prices and the mode. Static
 * getters hand out shared comparators for sorting rates by name, bid or ask in either direction.
 * Setters do not keep raw and formatted values in step, so callers set both.
 */
package com.zenredor.sirix.model.backend.domain;

import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.utils.DefaultComparator;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Comparator;

public class InstrumentRate implements IRateHolder, Serializable
{
    private String          mName;
    private Calendar        mTime;
    private BigDecimal      mBid;
    private String          mBidFormatted;
    /**
     * Both change markers start at CHANGES_NONE rather than null, so their getters return null
     * only if a caller sets null.
     */
    private Changes         mBidChanges        = Changes.CHANGES_NONE;
    private BigDecimal      mAsk;
    private String          mAskFormatted;
    private Changes         mAskChanges        = Changes.CHANGES_NONE;
    private BigDecimal      mHigh;
    private String          mHighFormatted;
    private BigDecimal      mLow;
    private String          mLowFormatted;
    
    /**
     * Defaults to FULL. A fresh rate still reports isFullTrade as false until both bid and ask are
     * present.
     */
    private TradeMode       mTradeMode         = TradeMode.FULL;
    /**
     * Starts false, and only setUpdated changes it; price setters do not touch it.
     */
    private boolean         mUpdated;

    public InstrumentRate()
    {
    }

    /**
     * Only the name is set. Prices, formatted strings and time stay null, so hasRates is false
     * until setBid and setAsk have both been called with non-null values.
     */
    public InstrumentRate( String name )
    {
        this();
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void setName( String name )
    {
        mName = name;
    }

    public Calendar getTime()
    {
        return mTime;
    }

    /**
     * Stores the caller's Calendar reference without copying it, so later changes made through
     * that reference show up here.
     */
    public void setTime( Calendar time )
    {
        mTime = time;
    }

    @Override
    public BigDecimal getBid()
    {
        return mBid;
    }

    /**
     * Setting the raw bid does not refresh mBidFormatted or mBidChanges; those are set separately.
     */
    public void setBid( BigDecimal bid )
    {
        mBid = bid;
    }

    public String getBidFormatted()
    {
        return mBidFormatted;
    }

    public void setBidFormatted( String bidFormatted )
    {
        mBidFormatted = bidFormatted;
    }

    public Changes getBidChanges()
    {
        return mBidChanges;
    }

    public void setBidChanges( Changes bidChanges )
    {
        mBidChanges = bidChanges;
    }

    @Override
    public BigDecimal getAsk()
    {
        return mAsk;
    }

    public void setAsk( BigDecimal ask )
    {
        mAsk = ask;
    }

    public String getAskFormatted()
    {
        return mAskFormatted;
    }

    public void setAskFormatted( String askFormatted )
    {
        mAskFormatted = askFormatted;
    }

    public Changes getAskChanges()
    {
        return mAskChanges;
    }

    public void setAskChanges( Changes askChanges )
    {
        mAskChanges = askChanges;
    }

    public BigDecimal getHigh()
    {
        return mHigh;
    }

    public void setHigh( BigDecimal high )
    {
        mHigh = high;
    }

    public String getHighFormatted()
    {
        return mHighFormatted;
    }

    public void setHighFormatted( String highFormatted )
    {
        mHighFormatted = highFormatted;
    }

    public BigDecimal getLow()
    {
        return mLow;
    }

    public void setLow( BigDecimal low )
    {
        mLow = low;
    }

    public String getLowFormatted()
    {
        return mLowFormatted;
    }

    public void setLowFormatted( String lowFormatted )
    {
        mLowFormatted = lowFormatted;
    }

    public TradeMode getTradeMode()
    {
        return mTradeMode;
    }

    public void setTradeMode( TradeMode tradeMode )
    {
        mTradeMode = tradeMode;
    }

    /**
     * Requires both sides: a quote with a bid but no ask yet counts as having no rates. High and
     * low play no part.
     */
    public boolean hasRates()
    {
        return mBid != null && mAsk != null;
    }

    public boolean isFullTrade()
    {
        // For example, FULL with bid 1.1 and a null ask gives false, and FULL with both prices
        // gives true. Any other mode gives false whatever the prices are.
        return getTradeMode() == TradeMode.FULL && hasRates();
    }

    public boolean isDisabled()
    {
        // Only the DISABLED mode counts. A null trade mode makes both this and isFullTrade return
        // false.
        return getTradeMode() == TradeMode.DISABLED;
    }

    public boolean isUpdated()
    {
        return mUpdated;
    }

    public void setUpdated( boolean updated )
    {
        mUpdated = updated;
    }

    /**
     * Returns one shared instance per ordering rather than building a new comparator on each call.
     */
    public static Comparator<InstrumentRate> getNameAscComparator()
    {
        return NameAscComparatorHolder.INSTANCE;
    }

    public static Comparator<InstrumentRate> getNameDescComparator()
    {
        return NameDescComparatorHolder.INSTANCE;
    }

    public static Comparator<InstrumentRate> getBidAscComparator()
    {
        return BidAscComparatorHolder.INSTANCE;
    }

    public static Comparator<InstrumentRate> getBidDescComparator()
    {
        return BidDescComparatorHolder.INSTANCE;
    }

    public static Comparator<InstrumentRate> getAskAscComparator()
    {
        return AskAscComparatorHolder.INSTANCE;
    }

    public static Comparator<InstrumentRate> getAskDescComparator()
    {
        return AskDescComparatorHolder.INSTANCE;
    }

    @Override
    public String toString()
    {
        // Prints only the name, so two rates for the same instrument with different prices look
        // identical in logs.
        return "InstrumentRate{" + "mName='" + mName + '\'' + '}';
    }

    /**
     * Instrument rate comparators, each created lazily on first use
     */

    static class NameAscComparatorHolder
    {
        /**
         * Each Asc and Desc pair differs only in the flag passed to DefaultComparator. The name
         * comparators pass getName through unchanged, while the bid and ask comparators pass their
         * value through InternalUtils.fixNull first.
         */
        static final Comparator<InstrumentRate> INSTANCE = new DefaultComparator<InstrumentRate>( true )
        {
            @Override
            public Comparable getComparable( InstrumentRate object )
            {
                return object.getName();
            }
        };
    }

    static class NameDescComparatorHolder
    {
        static final Comparator<InstrumentRate> INSTANCE = new DefaultComparator<InstrumentRate>( false )
        {
            @Override
            public Comparable getComparable( InstrumentRate object )
            {
                return object.getName();
            }
        };
    }

    static class BidAscComparatorHolder
    {
        static final Comparator<InstrumentRate> INSTANCE = new DefaultComparator<InstrumentRate>( true )
        {
            @Override
            public Comparable getComparable( InstrumentRate object )
            {
                return InternalUtils.fixNull( object.getBid() );
            }
        };
    }

    static class BidDescComparatorHolder
    {
        static final Comparator<InstrumentRate> INSTANCE = new DefaultComparator<InstrumentRate>( false )
        {
            @Override
            public Comparable getComparable( InstrumentRate object )
            {
                return InternalUtils.fixNull( object.getBid() );
            }
        };
    }

    static class AskAscComparatorHolder
    {
        static final Comparator<InstrumentRate> INSTANCE = new DefaultComparator<InstrumentRate>( true )
        {
            @Override
            public Comparable getComparable( InstrumentRate object )
            {
                return InternalUtils.fixNull( object.getAsk() );
            }
        };
    }

    static class AskDescComparatorHolder
    {
        static final Comparator<InstrumentRate> INSTANCE = new DefaultComparator<InstrumentRate>( false )
        {
            @Override
            public Comparable getComparable( InstrumentRate object )
            {
                return InternalUtils.fixNull( object.getAsk() );
            }
        };
    }
}
