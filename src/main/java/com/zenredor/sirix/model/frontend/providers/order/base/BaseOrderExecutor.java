/*
 * Sends a market or pending order to the backend and reduces its asynchronous outcome to a single
 * callback on the caller's listener. An order completes directly through onOrderCreated. It can
 * also complete when the backend returns an async request ID and a result with that ID arrives
 * from the shared result provider, in either order. A delayed check after Const.NEW_ORDER_TIMEOUT
 * reports the timeout failure if no match exists by then. Per-order state lives in four maps keyed
 * by OrderInfo or async ID, and finishOrderExecution or finishAll drops it.
 */
package com.zenredor.sirix.model.frontend.providers.order.base;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.providers.BaseContinuousListProvider;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.utils.Const;

import java.util.HashMap;
import java.util.Map;

import veldedor.collections.Indexed;
import veldedor.core.Global;

public class BaseOrderExecutor {
    /**
     * Caller listeners by order. Once an order's entry is removed, every later notification for
     * that order reaches no one.
     */
    private final Map<OrderInfo, OnSuccessExtendedListener<OrderExecutionResult>> mExecutionListeners;
    /**
     * Filled with every result the provider delivers, whichever order it belongs to, keyed by
     * async request ID.
     */
    private final Map<String, OrderExecutionResult> mOrderExecutionResults;
    /**
     * Provider listener for each order, kept so that exact instance can be unregistered later.
     */
    private final Map<OrderInfo, OrderExecutionResultListener> mOnOrderExecutionResultListeners;
    private final Map<OrderInfo, String> mAsyncRequestIds;
    private final BaseContinuousListProvider<OrderExecutionResult> mOrderExecutionResultProvider;
    private final DataFormatter mDataFormatter;
    /**
     * Failure reported when the timeout check finds no matching result.
     */
    private final RequestFailedInfo mTimeoutFailedInfo;

    protected final IMarketActionExecutorService mExecutorService;

    public BaseOrderExecutor(IMarketActionExecutorService executorService,
                             BaseContinuousListProvider<OrderExecutionResult> orderExecutionResultProvider,
                             RequestFailedInfo timeoutFailedInfo,
                             DataFormatter dataFormatter) {
        mExecutorService = executorService;
        mOrderExecutionResultProvider = orderExecutionResultProvider;
        mDataFormatter = dataFormatter;
        mTimeoutFailedInfo = timeoutFailedInfo;

        mExecutionListeners = new HashMap<>();
        mOrderExecutionResults = new HashMap<>();
        mOnOrderExecutionResultListeners = new HashMap<>();
        mAsyncRequestIds = new HashMap<>();
    }

    protected void executeNewOrder(NewOrder newOrder, OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        execute(newOrder, null, executionListener);
    }

    protected void executeNewPendingOrder(NewPendingOrder newPendingOrder,
                                          OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        execute(null, newPendingOrder, executionListener);
    }

    private void execute(final NewOrder newOrder, final NewPendingOrder newPendingOrder,
                         OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        // The XOR requires exactly one of the two orders. With both or neither set, nothing is
        // sent and the listener is never called.
        if(newOrder == null ^ newPendingOrder == null) {
            OrderInfo currentOrderInfo = newOrder != null ? newOrder : newPendingOrder;

            // The OrderInfo object is the key in three maps. Submitting the same order object
            // again overwrites its earlier listener.
            mExecutionListeners.put(currentOrderInfo, executionListener);

            final OrderInfo orderInfo = currentOrderInfo;

            OrderExecutionListener onSuccessListener = new OrderExecutionListener() {
                @Override
                public void onSilentRelogin() {
                    notifyOnSilentRelogin(orderInfo);
                }

                @Override
                public void onAsyncIdReceived(String asyncID) {
                    mAsyncRequestIds.put(orderInfo, asyncID);
                    // The result may already be cached from the provider, so the arrival of the ID
                    // alone can complete the order.
                    checkIsAllLoaded(newOrder, newPendingOrder, false);
                }

                @Override
                public void onOrderCreated(OrderExecutionResult orderExecutionResult) {
                    // Direct result path, which needs no async ID matching.
                    notifySuccess(newOrder, newPendingOrder, orderExecutionResult);
                }

                @Override
                public void onFailed(RequestFailedInfo failedInfo) {
                    notifyFailed(failedInfo, orderInfo);
                }
            };

            if (newOrder != null) {
                mExecutorService.newOrder(newOrder, onSuccessListener);
            } else {
                mExecutorService.newPendingOrder(newPendingOrder, onSuccessListener);
            }

            // Every order gets its own provider listener. Each one caches all incoming results but
            // re-checks only its own order.
            OrderExecutionResultListener orderExecutionResultListener = new OrderExecutionResultListener(newOrder, newPendingOrder);
            mOnOrderExecutionResultListeners.put(currentOrderInfo, orderExecutionResultListener);
            mOrderExecutionResultProvider.addOnNewDataListener(orderExecutionResultListener);

            // The timer is started for every order that is sent, even if that order finishes
            // before it fires.
            startWaitingForExecutionResult(newOrder, newPendingOrder);
        }
    }

    /**
     * After 20 seconds checks for the execution result once more and
     * fails with the timeout info if it has not arrived yet.
     */
    private void startWaitingForExecutionResult(final NewOrder newOrder, final NewPendingOrder newPendingOrder) {
        Global.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the order already finished, the maps hold nothing for it and no listener is
                // registered, so the timeout failure reaches no one.
                checkIsAllLoaded(newOrder, newPendingOrder, true);
            }
        }, Const.NEW_ORDER_TIMEOUT);
    }

    private String formatRate(String instrumentId,
                              Object value) {
        // Formats the price with the rates formatter, looked up by the instrument name.
        return mDataFormatter.getRatesFormatter().format(instrumentId, value);
    }

    protected void notifySuccess(NewOrder newOrder,
                               NewPendingOrder newPendingOrder,
                               OrderExecutionResult orderExecutionResult) {
        // The result is updated to carry the order it belongs to, and one of the two orders is
        // always null.
        orderExecutionResult.setNewOrder(newOrder);
        orderExecutionResult.setNewPendingOrder(newPendingOrder);

        if (orderExecutionResult.getExecutionPrice() != null) {
            // The instrument comes from whichever order is set, for example the pending order's
            // instrument when newOrder is null.
            orderExecutionResult.setExecutionPriceFormatted(
                    formatRate((newOrder != null ? newOrder.getInstrument() : newPendingOrder.getInstrument()).getName(),
                            orderExecutionResult.getExecutionPrice()));
        }

        OrderInfo orderInfo = newOrder != null ? newOrder : newPendingOrder;

        // A null listener means the order was already finished, so repeat completions only run the
        // cleanup again.
        OnSuccessExtendedListener<OrderExecutionResult> onSuccessListener = mExecutionListeners.get(orderInfo);
        if (onSuccessListener != null) {
            onSuccessListener.onSuccess(orderExecutionResult);
        }

        finishOrderExecution(orderInfo);
    }

    protected void notifyFailed(RequestFailedInfo failedInfo, OrderInfo orderInfo) {
        OnSuccessExtendedListener<OrderExecutionResult> onSuccessListener = mExecutionListeners.get(orderInfo);
        if (onSuccessListener != null) {
            onSuccessListener.onFailed(failedInfo);
        }

        finishOrderExecution(orderInfo);
    }

    protected void notifyOnSilentRelogin(OrderInfo orderInfo) {
        OnSuccessExtendedListener<OrderExecutionResult> onSuccessListener = mExecutionListeners.get(orderInfo);
        if (onSuccessListener != null) {
            onSuccessListener.onSilentRelogin();
        }

        finishOrderExecution(orderInfo);
    }

    protected void finishOrderExecution(final OrderInfo orderInfo) {
        mExecutionListeners.remove(orderInfo);

        // Only the cached result under this order's own async ID is removed; finishAll clears the
        // whole cache.
        final String asyncId = mAsyncRequestIds.remove(orderInfo);
        if (asyncId != null) {
            mOrderExecutionResults.remove(asyncId);
        }

        // The listener is unregistered in a later handler message, not inline. This path can be
        // reached from inside that listener's own onNewData.
        Global.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                OrderExecutionResultListener executionResultListener = mOnOrderExecutionResultListeners.remove(orderInfo);
                mOrderExecutionResultProvider.removeOnNewDataListener(executionResultListener);
            }
        });
    }

    /**
     * Drops every pending order without calling any caller listener. Later callbacks or timeouts
     * for those orders find no listener.
     */
    protected void finishAll() {
        mOrderExecutionResults.clear();
        mExecutionListeners.clear();
        mAsyncRequestIds.clear();

        Global.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for(Map.Entry<OrderInfo, OrderExecutionResultListener> entry : mOnOrderExecutionResultListeners.entrySet()) {
                    mOrderExecutionResultProvider.removeOnNewDataListener(entry.getValue());
                }

                mOnOrderExecutionResultListeners.clear();
            }
        });
    }

    /**
     * {@code failIfNoEnoughData} for call from timer {@link #startWaitingForExecutionResult(NewOrder, NewPendingOrder)}
     */
    private void checkIsAllLoaded(NewOrder newOrder, NewPendingOrder newPendingOrder, boolean failIfNoEnoughData) {
        OrderInfo orderInfo = newOrder != null ? newOrder : newPendingOrder;

        String asyncId = mAsyncRequestIds.get(orderInfo);
        // Completes only when the order's async ID is known and a result under that ID is cached.
        // Example: the ID arrives first and finds no result, so the order waits. When the provider
        // later delivers the result, onNewData caches it, and this check completes the order.
        if (mAsyncRequestIds.containsKey(orderInfo) && mOrderExecutionResults.containsKey(asyncId)) {
            OrderExecutionResult result = mOrderExecutionResults.get(asyncId);
            // A cached result can itself be a failure, which is reported with its own failed info.
            if (result.isSuccess()) {
                notifySuccess(newOrder, newPendingOrder, result);
            } else {
                notifyFailed(result.getRequestFailedInfo(), orderInfo);
            }
        } else if (failIfNoEnoughData) {
            notifyFailed(mTimeoutFailedInfo, orderInfo);
        }
    }

    /**
     * Provider subscriber for one order, which caches every result it receives and then tries to
     * complete that order.
     */
    private class OrderExecutionResultListener implements IDataProvider.OnNewDataListener<Indexed<OrderExecutionResult>> {
        private final NewOrder mNewOrder;
        private final NewPendingOrder mNewPendingOrder;

        private OrderExecutionResultListener(NewOrder newOrder,
                                             NewPendingOrder newPendingOrder) {
            mNewOrder = newOrder;
            mNewPendingOrder = newPendingOrder;
        }

        @Override
        public void onNewData(Indexed<OrderExecutionResult> newData) {
            for (int i = 0; i < newData.size(); i++) {
                OrderExecutionResult result = newData.get(i);
                // Results with no matching order yet are still cached, so a later
                // onAsyncIdReceived can claim them.
                mOrderExecutionResults.put(result.getAsyncRequestID(), result);
            }

            checkIsAllLoaded(mNewOrder, mNewPendingOrder, false);
        }

        @Override
        public void onFailed(RequestFailedInfo errorInfo) {
            // A provider failure fails this order at once, even before its async ID has arrived.
            notifyFailed(errorInfo, getOrderInfo());
        }

        OrderInfo getOrderInfo() {
            return mNewOrder != null ? mNewOrder : mNewPendingOrder;
        }
    }
}
