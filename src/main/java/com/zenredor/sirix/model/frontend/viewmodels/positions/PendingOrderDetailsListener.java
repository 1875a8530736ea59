/*
 * Callbacks about one pending order: an updated order, its disappearance by id, a failed deletion
 * with failure info, or a completed deletion by id.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

public interface PendingOrderDetailsListener {

    void onPendingOrderUpdated(PendingOrder pendingOrder);

    void onPendingOrderNoLongerExists(long id);

    void onFailedToDeletePendingOrder(RequestFailedInfo info);

    void onPendingOrderDeleted(long pendingOrderId);
}
