/*
 * Extends the position details model for open positions, adding closing and an editability check
 * that also needs the instrument to be known and tradable. Closing builds a NewOrder from the
 * shown position, passes it to the close executor, and then marks the model as processing and
 * closing. While that closing flag is set, deletion notices are swallowed, and a failure clears
 * the flag.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.BaseProvider;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.providers.order.ICloseOrderExecutor;

import java.math.BigDecimal;

import veldedor.collections.Indexed;
import veldedor.core.ObjectUtils;

public class OpenedPositionDetailsViewModel extends PositionDetailsViewModel {

    private final InstrumentsProvider mInstrumentsProvider;
    private final ICloseOrderExecutor mCloseOrderExecutor;
    private boolean mIsPositionClosing;

    public OpenedPositionDetailsViewModel(BaseProvider<Indexed<Position>> provider,
                                          ICloseOrderExecutor closeOrderExecutor,
                                          InstrumentsProvider instrumentProvider) {
        super(provider);
        mCloseOrderExecutor = ObjectUtils.notNull(closeOrderExecutor);
        mInstrumentsProvider = instrumentProvider;
        mIsPositionClosing = false;
    }

    @Override
    public void closePosition(BigDecimal amount, OnSuccessExtendedListener<OrderExecutionResult> onSuccessExtendedListener) {
        // getData must already be set by onCreate, and the instrument is looked up by the
        // position's instrument name.
        NewOrder newOrder = new NewOrder(mInstrumentsProvider.getInstrument(getData().getInstrumentName()));
        newOrder.setOrderId(getData().getId());
        newOrder.setBuy(getData().isBuy());
        newOrder.setAmount(amount);
        newOrder.setDesiredRate(getData().getCloseRateFormatted());
        mCloseOrderExecutor.execute(newOrder, onSuccessExtendedListener);
        setProcessing(true);
        mIsPositionClosing = true;
    }

    @Override
    public void onFailed(RequestFailedInfo info) {
        super.onFailed(info);
        mIsPositionClosing = false;
    }

    @Override
    public void onDeleted(long id) {
        // A deletion seen while this model is closing the position is expected, so the listener is
        // not told the position vanished and processing stays set.
        if (!mIsPositionClosing) {
            super.onDeleted(id);
        }
    }

    @Override
    public boolean isPositionEditable() {
        Instrument instrument = mInstrumentsProvider.getInstrument(getData().getInstrumentName());
        // The position is editable only if the instrument is found, the position is opened and the
        // trade mode is not TradeMode.NO.
        return instrument != null && super.isPositionEditable() && instrument.getTradeMode() != TradeMode.NO;
    }
}
