/*
 * Keeps the in-memory state of one account session. This includes rates, instruments and daily
 * instruments keyed by string, and open, closed and pending positions keyed by long id. It also
 * holds conversion rates, order execution results, a short balance, credit and the account itself.
 * Getters hand out the live collections, and callers mutate them directly, so every holder shares
 * the same instances until clear() swaps them. clear() rebuilds everything except the rate map and
 * the account, which survive resets because rates are created only once, in init().
 */
package com.zenredor.sirix.model.backend.domain;

import android.util.LongSparseArray;

import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.model.frontend.data.BalanceShort;
import com.zenredor.sirix.model.frontend.data.DailyInstrument;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AccountSession {
    private Map<String, InstrumentRate> mRates;
    private Map<String, Instrument> mInstruments;
    private Map<String, DailyInstrument> mDailyInstruments;

    private LongSparseArray<Position> mOpenPositions;
    private Map<Long, Position> mOpenPositionsClosed;
    private LongSparseArray<BigDecimal> mConversionRates;

    private LongSparseArray<PendingOrder> mPendingPositions;

    private Map<Long, Position> mClosedPositions;

    private Map<String, OrderExecutionResult> mOrderExecutionResults;

    private BalanceShort mBalanceShort;

    //account itself
    private Account mAccount;

    private BigDecimal mCredit;
    private boolean mIsCreditDefault;
    private boolean mIsRatesLoaded;

    public AccountSession() {
        init();
    }

    /**
     * The rate map is allocated here and not in reset(), so received rates outlive clear(). The
     * TreeMap keeps them sorted by key.
     */
    private void init() {
        mRates = new TreeMap<>();
        reset();
    }

    /**
     * Assigns fresh instances instead of clearing the old ones. References taken earlier through
     * getters keep the old contents and stop reflecting the session.
     */
    private void reset() {
        mInstruments = new HashMap<>();
        mDailyInstruments = new HashMap<>();

        mOpenPositions = new LongSparseArray<>();
        mOpenPositionsClosed = new HashMap<>();

        mConversionRates = new LongSparseArray<>();

        mPendingPositions = new LongSparseArray<>();

        mClosedPositions = new HashMap<>();

        mOrderExecutionResults = new HashMap<>();

        mBalanceShort = new BalanceShort();
        // Credit starts at zero with the default flag raised. isCreditDefault lets callers tell
        // this placeholder from a real zero passed to setCredit.
        mCredit = BigDecimal.ZERO;
        mIsCreditDefault = true;
        // Drops to false even though mRates itself is kept across resets.
        mIsRatesLoaded = false;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public Map<String, InstrumentRate> getRates() {
        return mRates;
    }

    public Map<String, Instrument> getInstruments() {
        return mInstruments;
    }

    public Map<String, DailyInstrument> getDailyInstruments() {
        return mDailyInstruments;
    }

    public LongSparseArray<Position> getOpenPositions() {
        return mOpenPositions;
    }

    public Map<Long, Position> getOpenPositionsClosed() {
        return mOpenPositionsClosed;
    }

    public LongSparseArray<BigDecimal> getConversionRates() {
        return mConversionRates;
    }

    public LongSparseArray<PendingOrder> getPendingPositions() {
        return mPendingPositions;
    }

    public Map<Long, Position> getClosedPositions() {
        return mClosedPositions;
    }

    public Map<String, OrderExecutionResult> getOrderExecutionResults() {
        return mOrderExecutionResults;
    }

    public BalanceShort getBalanceShort() {
        return mBalanceShort;
    }

    public void setBalanceShort(BalanceShort balanceShort) {
        mBalanceShort = balanceShort;
    }

    public BigDecimal getCredit() {
        return mCredit;
    }

    /**
     * Lowers the default flag whatever the value, null or zero included; only reset() raises it
     * again.
     */
    public void setCredit(BigDecimal credit) {
        mIsCreditDefault = false;
        this.mCredit = credit;
    }

    public boolean isCreditDefault() {
        return mIsCreditDefault;
    }

    public boolean isRatesLoaded() {
        return mIsRatesLoaded;
    }

    public void setRatesLoaded(boolean ratesLoaded) {
        mIsRatesLoaded = ratesLoaded;
    }

    /**
     * Delegates to reset(), so rates and the account are left as they were.
     */
    public void clear() {
        reset();
    }

}
