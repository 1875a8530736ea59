/*
 * Declares backend trading actions: loading closed positions and chart history, placing market and
 * pending orders, editing or deleting them, and updating notification subscriptions. Because it
 * extends ISessionHolder, every implementation also holds a TradingSession that can be read and
 * replaced.
 */
package com.zenredor.sirix.model.backend;

import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.OnFailureListener;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.NotificationSubscription;
import com.zenredor.sirix.model.frontend.providers.order.base.OrderExecutionListener;

public interface IMarketActionExecutorService extends ISessionHolder {

    /**
     * Only a failure callback is taken here, so success gives no callback on this call.
     */
    void loadClosedPositions(long from, long to, OnFailureListener onFailureListener);

    void newOrder(NewOrder newOrder, OrderExecutionListener orderExecutionListener);

    void newPendingOrder(NewPendingOrder newOrder, OrderExecutionListener orderExecutionListener);

    /**
     * OnSuccessExtendedListener inherits onFailed from OnFailureListener and adds onSilentRelogin,
     * so one listener covers success, failure and a silent relogin.
     */
    void updateNotificationSubscription(
            NotificationSubscription subscription,
            OnSuccessExtendedListener<Void> onSuccessListener,
            boolean silent
    );

    void updateOpenPosition(
            NewOrder openPosition,
            OnSuccessExtendedListener<Void> onSuccessListener
    );

    void updatePendingOrder(
            NewPendingOrder pending,
            OnSuccessExtendedListener<Void> onSuccessListener
    );

    void deletePending(
            long id,
            OnSuccessExtendedListener<Void> onSuccessListener
    );

    void loadChartHistory(long symbolId, int messageId, String symbolName, ChartPeriod period, boolean reportErrorForSlaves,
                          OnFailureListener onFailureListener);
}
