/*
 * Wraps one pending order price and returns it as both bid and ask, so it can be read wherever an
 * IRateHolder is expected, with zero spread.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.backend.domain.IRateHolder;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Immutable class holding open price of pending order
 */
public class PendingOrderPrice implements IRateHolder, Serializable
{
    private final BigDecimal mPrice;

    public PendingOrderPrice(String price)
    {
        // The text goes through InternalUtils.replaceCommas before parsing. A string that
        // BigDecimal cannot parse throws NumberFormatException.
        this(new BigDecimal(InternalUtils.replaceCommas(price)));
    }

    public PendingOrderPrice(BigDecimal price)
    {
        mPrice = price;
    }

    @Override
    public BigDecimal getBid()
    {
        return mPrice;
    }

    @Override
    public BigDecimal getAsk()
    {
        return mPrice;
    }
}
