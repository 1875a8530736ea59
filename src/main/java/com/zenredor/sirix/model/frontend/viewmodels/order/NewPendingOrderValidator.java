/*
 * Validates a new pending order through OrderValidator, passing the chosen pending price where
 * market orders pass a live rate.
 */
package com.zenredor.sirix.model.frontend.viewmodels.order;

import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.PendingOrderPrice;

public class NewPendingOrderValidator extends OrderValidator {

    public NewPendingOrderValidator(NewPendingOrder order, PendingOrderPrice pendingOrderPrice) {
        super(order, pendingOrderPrice);
    }
}
