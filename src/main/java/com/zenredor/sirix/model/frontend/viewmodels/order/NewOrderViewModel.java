/*
 * Holds a new-order screen's state: selected instrument, latest rate, pending-order price, and
 * buy, stop and market-versus-pending flags. Instrument choice and rate delivery go through an
 * OnNewRateAdapterListener, whose deliveries are stored as the desired rate before reaching the
 * caller's listener. Stop loss, take profit and the shown rate come from ForexUtils, using the
 * desired rate for market orders or the pending price otherwise, and are formatted by
 * DataFormatter's RatesFormatter. Validation and execution go to validators and the two executors,
 * and all state survives a Bundle round trip.
 */
package com.zenredor.sirix.model.frontend.viewmodels.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.IRateHolder;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.data.IOrderInfoFormatted;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.PendingOrderPrice;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.providers.RatesProvider;
import com.zenredor.sirix.model.frontend.providers.order.INewOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.INewPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.ForexUtils;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;

import java.math.BigDecimal;

public class NewOrderViewModel implements IOrderInfoFormatted {

    /**
     * Keys carry the class's simple name so they do not collide with the adapter's keys, which go
     * into the same Bundle.
     */
    private final static String DESIRED_RATE_KEY =
            NewOrderViewModel.class.getSimpleName() + ".desired_rate";
    private static final String PENDING_ORDER_PRICE_KEY =
            NewOrderViewModel.class.getSimpleName() + ".pending_order_price";
    private static final String IS_BUY_KEY =
            NewOrderViewModel.class.getSimpleName() + ".is_buy";
    private static final String IS_ORDER_KEY =
            NewOrderViewModel.class.getSimpleName() + ".is_order";
    private static final String IS_STOP =
            NewOrderViewModel.class.getSimpleName() + ".is_stop";
    private final RatesProvider mRatesProvider;
    private final InstrumentsProvider mInstrumentsProvider;
    private final DataFormatter mDataFormatter;
    private final OnNewRateAdapterListener mOnNewRateAdapterListener;
    private final INewOrderExecutor mNewOrderExecutor;
    private final INewPendingOrderExecutor mNewPendingOrderExecutor;

    private InstrumentRate mDesiredRate;
    private PendingOrderPrice mPendingOrderPrice;
    private boolean mIsBuy;
    private boolean mIsOrder;
    private boolean mIsStop;

    public NewOrderViewModel(RatesProvider ratesProvider,
                             InstrumentsProvider instrumentsProvider,
                             DataFormatter dataFormatter,
                             INewOrderExecutor newOrderExecutor,
                             INewPendingOrderExecutor newPendingOrderExecutor) {
        mRatesProvider = ratesProvider;
        mInstrumentsProvider = instrumentsProvider;
        mDataFormatter = dataFormatter;
        mOnNewRateAdapterListener = new OnNewRateAdapterListener(ratesProvider);
        mNewOrderExecutor = newOrderExecutor;
        mNewPendingOrderExecutor = newPendingOrderExecutor;
        // New view models start in market-order mode; the other flags start false and both rates
        // null.
        mIsOrder = true;
    }

    /**
     * Returns null while the provider has no rate for the order's instrument, so callers must
     * handle a missing validator.
     */
    public OrderValidator createNewOrderValidator(NewOrder newOrder) {
        InstrumentRate currentRate = mRatesProvider.getRate(newOrder.getInstrument().getName());
        return currentRate == null ? null : new OrderValidator(newOrder, currentRate);
    }

    public NewPendingOrderValidator createNewPendingOrderValidator(
            NewPendingOrder newPendingOrder, PendingOrderPrice pendingOrderPrice) {
        // Validates against the chosen pending price instead of a live rate, so no rate lookup is
        // needed.
        return new NewPendingOrderValidator(newPendingOrder, pendingOrderPrice);
    }

    public void executeOrder(NewOrder order,
                             OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        mNewOrderExecutor.execute(order, executionListener);
    }

    public void executePendingOrder(NewPendingOrder newPendingOrder,
                                    OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        mNewPendingOrderExecutor.execute(newPendingOrder, executionListener);
    }

    public void setCurrentInstrument(String instrumentName) {
        // setCurrentInstrumentName already requests an update itself. Each request delivers the
        // provider's latest rate if one exists and a rate listener is set.
        mOnNewRateAdapterListener.setCurrentInstrumentName(instrumentName);
        mOnNewRateAdapterListener.requestUpdate();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        mOnNewRateAdapterListener.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(DESIRED_RATE_KEY, mDesiredRate);
        savedInstanceState.putSerializable(PENDING_ORDER_PRICE_KEY, mPendingOrderPrice);
        savedInstanceState.putBoolean(IS_BUY_KEY, mIsBuy);
        savedInstanceState.putBoolean(IS_ORDER_KEY, mIsOrder);
        savedInstanceState.putBoolean(IS_STOP, mIsStop);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null Bundle leaves current state untouched, so a fresh screen keeps market-order mode.
        // A Bundle from onSaveInstanceState has every key, while a missing boolean key would read
        // as false.
        if (savedInstanceState != null) {
            mOnNewRateAdapterListener.onRestoreInstanceState(savedInstanceState);
            mDesiredRate = (InstrumentRate) savedInstanceState.getSerializable(DESIRED_RATE_KEY);
            mPendingOrderPrice = (PendingOrderPrice) savedInstanceState.getSerializable(PENDING_ORDER_PRICE_KEY);
            mIsBuy = savedInstanceState.getBoolean(IS_BUY_KEY);
            mIsOrder = savedInstanceState.getBoolean(IS_ORDER_KEY);
            mIsStop = savedInstanceState.getBoolean(IS_STOP);
        }
    }

    @Override
    public Instrument getInstrument() {
        // Looked up by the adapter's current name on every call, so it reflects the provider's
        // data at call time.
        return mInstrumentsProvider.getInstrument(mOnNewRateAdapterListener.getCurrentInstrumentName());
    }

    @Override
    public BigDecimal getAmount() {
        return null;
    }

    public boolean isOrder() {
        return mIsOrder;
    }

    public void setIsOrder(boolean isOrder) {
        mIsOrder = isOrder;
    }

    public void setNewRateListener(final IDataProvider.OnNewDataListener<InstrumentRate> newRateListener) {
        // The wrapper stores each delivered rate before forwarding it, so getDesiredRate and the
        // derived values already see it inside the caller's callback. setRateListener requests an
        // update at once, so the listener may run before this method returns.
        mOnNewRateAdapterListener.setRateListener(new IDataProvider.OnNewDataListener<InstrumentRate>() {
            @Override
            public void onNewData(InstrumentRate newData) {
                mDesiredRate = newData;
                newRateListener.onNewData(newData);
            }

            @Override
            public void onFailed(RequestFailedInfo requestFailedInfo) {

            }
        });
    }

    public InstrumentRate getDesiredRate() {
        return mDesiredRate;
    }

    public String getFormattedDesiredRate() {
        // Read into a local so the null check and later uses see the same rate.
        InstrumentRate desiredInstrument = mDesiredRate;

        if (desiredInstrument == null) {
            return null;
        }

        // ForexUtils picks the open rate for the current side. A missing open rate ends up empty
        // rather than null, while no rate at all returns null.
        BigDecimal desiredRate = ForexUtils.getOpenRate(desiredInstrument, isBuy());

        String formattedRate = desiredRate != null ? formatRate(desiredInstrument.getName(), desiredRate) : null;
        return InternalUtils.getEmptyIfNull(formattedRate);
    }

    public String formatRate(String instrumentName, BigDecimal desiredRate) {
        return mDataFormatter.getRatesFormatter().format(instrumentName, desiredRate);
    }

    @Override
    public boolean hasRate() {
        // TextUtils.isEmpty treats null and empty alike, so a rate with no open price reports
        // false.
        String currentRate = getFormattedDesiredRate();
        return !TextUtils.isEmpty(currentRate);
    }

    @Override
    public boolean isBuy() {
        return mIsBuy;
    }

    public void setBuy(boolean buy) {
        mIsBuy = buy;
    }

    public boolean isStop() {
        return mIsStop;
    }

    public void setStop(boolean stop) {
        mIsStop = stop;
    }

    public void removeNewRateListener() {
        mOnNewRateAdapterListener.removeRateListener();
    }

    public void setPendingOrderPrice(PendingOrderPrice pendingOrderPrice) {
        this.mPendingOrderPrice = pendingOrderPrice;
    }

    @Override
    public BigDecimal getStopLoss() {
        // Market orders derive the stop loss from the latest live rate and pending orders from the
        // chosen pending price. The result is null when that holder or the current instrument is
        // missing.
        final IRateHolder rateHolder = isOrder() ? mDesiredRate : mPendingOrderPrice;

        if (rateHolder != null) {
            String instrumentName = mOnNewRateAdapterListener.getCurrentInstrumentName();
            Instrument instrument = mInstrumentsProvider.getInstrument(instrumentName);
            if (instrument != null) {
                return ForexUtils.getStopLoss(rateHolder, instrument, isBuy());
            }
        }

        return null;
    }

    @Override
    public BigDecimal getTakeProfit() {
        // Same holder choice and null cases as getStopLoss.
        final IRateHolder rateHolder = isOrder() ? mDesiredRate : mPendingOrderPrice;

        if (rateHolder != null) {
            String instrumentName = mOnNewRateAdapterListener.getCurrentInstrumentName();
            Instrument instrument = mInstrumentsProvider.getInstrument(instrumentName);
            if (instrument != null) {
                return ForexUtils.getTakeProfit(rateHolder, instrument, isBuy());
            }
        }

        return null;
    }

    @Override
    public String getStopLossFormatted() {
        BigDecimal stopLoss = getStopLoss();
        // A non-null stop loss means getStopLoss just found the instrument, and getInstrument()
        // looks it up again under the same name.
        return stopLoss == null ? null : mDataFormatter.getRatesFormatter().format(getInstrument().getName(), stopLoss);
    }

    @Override
    public String getTakeProfitFormatted() {
        BigDecimal takeProfitValue = getTakeProfit();
        return takeProfitValue == null ? null : mDataFormatter.getRatesFormatter().format(getInstrument().getName(), takeProfitValue);
    }

    @Override
    public String getFormattedValue(String instrumentName, BigDecimal value) {
        return value != null ? mDataFormatter.getRatesFormatter().format(instrumentName, value) : null;
    }

    @Override
    public UpperDigitsSettings getInstrumentUpperDigitsSettings() {
        // Uses the exact current name, so a null or unregistered name yields the first shared
        // settings entry.
        return mDataFormatter.getRatesFormatter().getInstrumentUpperDigitsSettings(
                mOnNewRateAdapterListener.getCurrentInstrumentName());
    }
}
