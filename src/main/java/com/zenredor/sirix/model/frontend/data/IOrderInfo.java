/*
 * Read-only view shared by order types: instrument, side, amount, stop loss, take profit.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.backend.domain.Instrument;

import java.math.BigDecimal;

public interface IOrderInfo {
    Instrument getInstrument();

    boolean isBuy();

    BigDecimal getAmount();

    BigDecimal getStopLoss();

    BigDecimal getTakeProfit();
}
