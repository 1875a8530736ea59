/*
 * Holds one trading position as a mutable bean filled through setters: instrument, side code,
 * amount, rates and their preformatted text, open and close times, profit, swap, commission and a
 * TradeLink. Whether the position is closed depends only on whether a close time is set. Equality
 * and hashing use only the id. The class also provides paired ascending and descending comparators
 * for name, profit, side, amount, open time, close time and id. Each comparator is a
 * DefaultComparator subclass that supplies only its sort key through getComparable and is created
 * lazily in its own nested holder class.
 */
package com.zenredor.sirix.model.backend.data;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.utils.DefaultComparator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Comparator;

public class Position implements Identifiable, Serializable {
    /**
     * Only field read by equals and hashCode, so changing it after the position is stored in a
     * HashSet or used as a HashMap key leaves the entry in the wrong bucket.
     */
    private long mId;
    private String mInstrumentName;
    /**
     * Raw side code stored as given; it is interpreted only through CommonUtils.isBuy in isBuy.
     */
    private int mActionType;
    private BigDecimal mAmount;
    private BigDecimal mProfit;
    private BigDecimal mStopLoss;
    private BigDecimal mTakeProfit;
    private BigDecimal mOpenRate;
    /**
     * Kept apart from mOpenRate with no link between them; a caller that changes the rate must set
     * the text too, or toString and any display will show the old value.
     */
    private String mOpenRateFormatted;
    private BigDecimal mStopLossRateLimit;
    private Calendar mOpenTime;
    private BigDecimal mCloseRate;
    private String mCloseRateFormatted;
    /**
     * Null while the position is open; any non-null value makes isClosed return true, independent
     * of mCloseRate or mProfit.
     */
    private Calendar mCloseTime;
    private BigDecimal mSwap;
    private BigDecimal mCommission;

    private TradeLink mTradeLink;

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public TradeOperationType getTradeOperationType() {
        // Returns a fixed constant, so code holding only an Identifiable can tell a position apart
        // from a pending order without an instanceof check.
        return TradeOperationType.POSITION;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean isOpened() {
        // Exact complement of isClosed, so a position is always either open or closed and never
        // both.
        return !isClosed();
    }

    public boolean isClosed() {
        return mCloseTime != null;
    }

    public boolean isBuy() {
        return CommonUtils.isBuy(mActionType);
    }

    public int getActionType() {
        return mActionType;
    }

    public void setAction(int actionType) {
        mActionType = actionType;
    }

    public String getInstrumentName() {
        return mInstrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        mInstrumentName = instrumentName;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }

    public BigDecimal getProfit() {
        return mProfit;
    }

    public void setProfit(BigDecimal profit) {
        mProfit = profit;
    }

    public Calendar getOpenTime() {
        return mOpenTime;
    }

    public void setOpenTime(Calendar openTime) {
        mOpenTime = openTime;
    }

    public Calendar getCloseTime() {
        return mCloseTime;
    }

    public void setCloseTime(Calendar closeTime) {
        // Passing null here turns a closed position back into an open one, because isClosed tests
        // only this field.
        mCloseTime = closeTime;
    }

    public BigDecimal getOpenRate() {
        return mOpenRate;
    }

    public void setOpenRate(BigDecimal openRate) {
        mOpenRate = openRate;
    }

    public BigDecimal getCloseRate() {
        return mCloseRate;
    }

    public void setCloseRate(BigDecimal closeRate) {
        mCloseRate = closeRate;
    }

    public BigDecimal getStopLoss() {
        return mStopLoss;
    }

    public void setStopLoss(BigDecimal stopLoss) {
        mStopLoss = stopLoss;
    }

    public BigDecimal getTakeProfit() {
        return mTakeProfit;
    }

    public void setTakeProfit(BigDecimal takeProfit) {
        mTakeProfit = takeProfit;
    }

    public String getCloseRateFormatted() {
        return mCloseRateFormatted;
    }

    public void setCloseRateFormatted(String closeRateFormatted) {
        mCloseRateFormatted = closeRateFormatted;
    }

    public String getOpenRateFormatted() {
        return mOpenRateFormatted;
    }

    public void setOpenRateFormatted(String openRateFormatted) {
        mOpenRateFormatted = openRateFormatted;
    }

    public BigDecimal getCommission() {
        return mCommission;
    }

    public void setCommission(BigDecimal commission) {
        mCommission = commission;
    }

    public BigDecimal getSwap() {
        return mSwap;
    }

    public void setSwap(BigDecimal swap) {
        mSwap = swap;
    }

    public void setTradeLink(TradeLink tradeLink) {
        this.mTradeLink = tradeLink;
    }

    public TradeLink getTradeLink() {
        return mTradeLink;
    }

    public void setStopLossRateLimit(BigDecimal stopLossRateLimit) {this.mStopLossRateLimit = stopLossRateLimit; }

    public BigDecimal getStopLossRateLimit(){return mStopLossRateLimit;}

    @Override
    public boolean equals(Object o) {
        // Starts from true so that comparing an object with itself needs no field check; each
        // failing test below only ever sets it to false.
        boolean result = true;

        if (this != o) {
            // getClass rather than instanceof, so an instance of any subclass is never equal to a
            // plain Position even when the ids match.
            if ((o == null) || (getClass() != o.getClass())) {
                result = false;
            }
            else {
                com.zenredor.sirix.model.backend.data.Position position = (Position) o;
                // Only the id is compared: two Position objects with id 42 are equal even if their
                // profit, rates or close time differ.
                if (mId != position.mId) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, as Long.hashCode does: for id 0x1_00000002,
        // 0x1_00000002 ^ 0x1 = 0x1_00000003, and the int cast keeps 3.
        return (int) (mId ^ (mId >>> 32));
    }

    /**
     * Each of these getters returns the same instance on every call, held in a holder class; the
     * ascending and descending variants differ only in the boolean handed to DefaultComparator.
     */
    public static Comparator<Position> getNameAscComparator() {
        return NameAscComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getNameDescComparator() {
        return NameDescComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getProfitAscComparator() {
        return ProfitAscComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getProfitDescComparator() {
        return ProfitDescComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getActionAscComparator() {
        return ActionAscComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getActionDescComparator() {
        return ActionDescComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getAmountAscComparator() {
        return AmountAscComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getAmountDescComparator() {
        return AmountDescComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getOpenTimeAscComparator() {
        return OpenTimeAscComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getOpenTimeDescComparator() {
        return OpenTimeDescComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getCloseTimeAscComparator() {
        return CloseTimeAscComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getCloseTimeDescComparator() {
        return CloseTimeDescComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getIdAscComparator() {
        return IdAscComparatorHolder.INSTANCE;
    }

    public static Comparator<Position> getIdDescComparator() {
        return IdDescComparatorHolder.INSTANCE;
    }

    @Override
    public String toString() {
        // Builds a debug string with every field in a fixed order; the side code is printed under
        // the label mAction and nested objects through their own toString.
        final StringBuffer sb = new StringBuffer("Position{");
        sb.append("mAction=").append(mActionType);
        sb.append(", mId=").append(mId);
        sb.append(", mInstrumentName='").append(mInstrumentName).append('\'');
        sb.append(", mAmount=").append(mAmount);
        sb.append(", mProfit=").append(mProfit);
        sb.append(", mStopLoss=").append(mStopLoss);
        sb.append(", mTakeProfit=").append(mTakeProfit);
        sb.append(", mOpenRate=").append(mOpenRate);
        sb.append(", mOpenRateFormatted='").append(mOpenRateFormatted).append('\'');
        sb.append(", mOpenTime=").append(mOpenTime);
        sb.append(", mCloseRate=").append(mCloseRate);
        sb.append(", mCloseRateFormatted='").append(mCloseRateFormatted).append('\'');
        sb.append(", mCloseTime=").append(mCloseTime);
        sb.append(", mSwap=").append(mSwap);
        sb.append(", mCommission=").append(mCommission);
        sb.append(", tradeLink='").append(mTradeLink).append('\'');
        sb.append('}');
        return sb.toString();
    }

    //=======================================================
    // Comparators
    //=======================================================
    static class NameAscComparatorHolder {
        /**
         * The holder class is not initialized until INSTANCE is first read, so the comparator is
         * built on the first getNameAscComparator call, and JVM class initialization creates
         * exactly one instance even if several threads call the getter at once.
         */
        static final Comparator<Position> INSTANCE = new NameAscComparator(true);
    }

    /**
     * Private constructor, so the holder's INSTANCE is the only way this comparator reaches
     * callers.
     */
    private static class NameAscComparator extends DefaultComparator<Position> {
        private NameAscComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            // The key is a String, whose compareTo is case-sensitive by UTF-16 code unit: "Zar" (Z
            // = 90) sorts before "aud" (a = 97).
            return object.getInstrumentName();
        }
    }

    static class NameDescComparatorHolder {
        /**
         * Same key as the ascending variant; only the false flag passed to DefaultComparator
         * differs.
         */
        static final Comparator<Position> INSTANCE = new NameDescComparator(false);
    }

    private static class NameDescComparator extends DefaultComparator<Position> {
        private NameDescComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            return object.getInstrumentName();
        }
    }

    static class ProfitAscComparatorHolder {
        static final Comparator<Position> INSTANCE = new ProfitAscComparator(true);
    }

    private static class ProfitAscComparator extends DefaultComparator<Position> {
        private ProfitAscComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            // The key is a BigDecimal, whose compareTo ignores scale, so profits 1.0 and 1.00
            // compare as equal even though BigDecimal.equals would tell them apart.
            return object.getProfit();
        }
    }

    static class ProfitDescComparatorHolder {
        static final Comparator<Position> INSTANCE = new ProfitDescComparator(false);
    }

    private static class ProfitDescComparator extends DefaultComparator<Position> {
        private ProfitDescComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            return object.getProfit();
        }
    }

    static class ActionAscComparatorHolder {
        static final Comparator<Position> INSTANCE = new ActionAscComparator(true);
    }

    private static class ActionAscComparator extends DefaultComparator<Position> {
        private ActionAscComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            // The boolean is autoboxed to Boolean, whose natural order puts false before true, so
            // this sorts by side and not by the raw action code.
            return object.isBuy();
        }
    }

    static class ActionDescComparatorHolder {
        static final Comparator<Position> INSTANCE = new ActionDescComparator(false);
    }

    private static class ActionDescComparator extends DefaultComparator<Position> {
        private ActionDescComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            return object.isBuy();
        }
    }

    static class AmountAscComparatorHolder {
        static final Comparator<Position> INSTANCE = new AmountAscComparator(true);
    }

    private static class AmountAscComparator extends DefaultComparator<Position> {
        private AmountAscComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            // BigDecimal key; as with profit, amounts that differ only in trailing zeros compare
            // as equal.
            return object.getAmount();
        }
    }

    static class AmountDescComparatorHolder {
        static final Comparator<Position> INSTANCE = new AmountDescComparator(false);
    }

    private static class AmountDescComparator extends DefaultComparator<Position> {
        private AmountDescComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            return object.getAmount();
        }
    }

    static class OpenTimeAscComparatorHolder {
        static final Comparator<Position> INSTANCE = new OpenTimeAscComparator(true);
    }

    private static class OpenTimeAscComparator extends DefaultComparator<Position> {
        private OpenTimeAscComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            // Calendar's compareTo works on milliseconds since the epoch, so positions opened at
            // the same instant in different time zones compare as equal.
            return object.getOpenTime();
        }
    }


    static class OpenTimeDescComparatorHolder {
        static final Comparator<Position> INSTANCE = new OpenTimeDescComparator(false);
    }

    private static class OpenTimeDescComparator extends DefaultComparator<Position> {
        private OpenTimeDescComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            return object.getOpenTime();
        }
    }

    static class CloseTimeAscComparatorHolder {
        static final Comparator<Position> INSTANCE = new CloseTimeAscComparator(true);
    }

    private static class CloseTimeAscComparator extends DefaultComparator<Position> {
        private CloseTimeAscComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            // Open positions have no close time and yield a null key here; how nulls are ordered
            // depends on DefaultComparator.
            return object.getCloseTime();
        }
    }


    static class CloseTimeDescComparatorHolder {
        static final Comparator<Position> INSTANCE = new CloseTimeDescComparator(false);
    }

    private static class CloseTimeDescComparator extends DefaultComparator<Position> {
        private CloseTimeDescComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            return object.getCloseTime();
        }
    }

    static class IdAscComparatorHolder {
        static final Comparator<Position> INSTANCE = new IdAscComparator(true);
    }

    private static class IdAscComparator extends DefaultComparator<Position> {
        private IdAscComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            // The long id is autoboxed to Long, so ordering is numeric: id 9 sorts before id 10.
            return object.getId();
        }
    }

    static class IdDescComparatorHolder {
        static final Comparator<Position> INSTANCE = new IdDescComparator(false);
    }

    private static class IdDescComparator extends DefaultComparator<Position> {
        private IdDescComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public Comparable getComparable(Position object) {
            return object.getId();
        }
    }
}
