/*
 * Holds the latest BalanceInfo from trading data events and publishes it to listeners wrapped in a
 * BalanceSummary. Each event replaces the info, copies balance and equity into the SharedData
 * singleton, marks data as present and notifies. A clear event resets both the base loaded flag
 * and this state.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.backend.domain.BalanceInfo;
import com.zenredor.sirix.model.frontend.data.BalanceSummary;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.uievents.TradingDataEvent;
import com.zenredor.sirix.v2.Shared.SharedData;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

/**
 * Provides summarized balance info to subscribers
 */
public class BalanceSummaryProvider extends BaseContinuousProvider<BalanceSummary> {
    private BalanceInfo mBalanceInfo;
    private boolean mHasData;

    public BalanceInfo getBalanceInfo() {
        return mBalanceInfo;
    }

    public boolean isBalanceBelowMinimalAmount(BigDecimal minimalAmount) {
        // Example: with minimum 100, a balance of 50 gives true and 150 gives false. A balance of
        // 0 gives true for any non-null minimum. A null balance or null minimum gives false.
        BigDecimal currentBalance = getBalanceInfo().getBalance();

        return currentBalance != null && minimalAmount != null && (currentBalance.compareTo(minimalAmount) < 0 || currentBalance.compareTo(BigDecimal.ZERO) == 0);
    }

    public BalanceSummaryProvider(IDataLoadService tradingDataLoadService) {
        super(tradingDataLoadService);

        initData();
    }

    /**
     * An empty BalanceInfo stands in until data arrives, so getBalanceInfo never returns null
     * before the first event.
     */
    private void initData() {
        mBalanceInfo = new BalanceInfo();
        mHasData = false;
    }

    @Override
    @Subscribe
    public void clearAllData(ClearAllDataEvent clearAllDataEvent) {
        // super resets the loaded flag first. initData then puts in a fresh BalanceInfo and clears
        // mHasData.
        super.clearAllData(clearAllDataEvent);
        initData();
    }

    @Subscribe
    public void onTradingDataEvent(TradingDataEvent event) {
        mBalanceInfo = event.balanceInfo;
        SharedData.getInstance().setBalance(mBalanceInfo.getBalance());
        SharedData.getInstance().setEquity(mBalanceInfo.getEquity());

        mHasData = true;
        // mHasData is set before notifying, so isDataLoaded already reports true during the
        // broadcast.
        notifyAllData();
    }

    @Override
    public BalanceSummary copyAllData() {
        BalanceSummary balanceSummary = new BalanceSummary();
        // Builds a new BalanceSummary on each call, filled from the current mBalanceInfo.
        balanceSummary.setData(mBalanceInfo);
        return balanceSummary;
    }

    @Override
    public boolean hasData() {
        return mHasData;
    }
}
