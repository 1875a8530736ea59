/*
 * Contract for any type exposing ask and bid prices as BigDecimal.
 */
package com.zenredor.sirix.model.backend.domain;

import java.math.BigDecimal;

public interface IRateHolder {
    BigDecimal getAsk();

    BigDecimal getBid();
}
