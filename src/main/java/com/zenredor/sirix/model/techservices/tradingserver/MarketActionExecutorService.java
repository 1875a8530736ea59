/*
 * Sends trading requests for the current session (market and pending orders, position and
 * pending-order updates, pending-order deletion, push-notification subscription, chart history and
 * closed positions) through the single-request executor, and turns each response into listener
 * callbacks or message-bus posts. Every public method first reads the session inherited from
 * SessionHolder; when it is null it publishes a SessionExpiredMessage and sends no request.
 * Otherwise the session id goes into a request descriptor, and an anonymous listener wrapped in
 * NetworkResponseListenerImpl maps the server's answer. The order calls treat a positive result
 * type as a rejection, converted into a RequestFailedInfo through an ErrorConverter, while
 * position and subscription updates use the response's success flag. Chart bars and closed
 * positions are published on the message bus rather than handed back, so the caller's listener for
 * those calls hears only failures.
 */
package com.zenredor.sirix.model.techservices.tradingserver;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.OnFailureListener;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.backend.messages.ChartBarsMessage;
import com.zenredor.sirix.model.backend.messages.ClosedPositionsMessage;
import com.zenredor.sirix.model.backend.messages.SessionExpiredMessage;
import com.zenredor.sirix.model.backend.rawdata.RawChartBar;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.NotificationSubscription;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.order.base.OrderExecutionListener;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListenerStub;
import com.zenredor.sirix.model.techservices.network.error.ErrorConverter;
import com.zenredor.sirix.model.techservices.network.error.ErrorUtils;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutorsManager;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.DeletePendingOrderDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.GetChartBarsDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.GetClosedPositionsRequest;
import com.zenredor.sirix.model.techservices.network.requests.NewOrderDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.NewPendingOrderDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.NotificationSubscriptionDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.NotificationUnsubscriptionDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.UpdateOpenPositionDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.UpdatePendingOrderDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.ChartBarsResponse;
import com.zenredor.sirix.model.techservices.network.responses.DefaultResponse;
import com.zenredor.sirix.model.techservices.network.responses.GetClosedPositionsResponse;
import com.zenredor.sirix.model.techservices.network.responses.NotificationSubscriptionResponse;
import com.zenredor.sirix.model.techservices.network.responses.OrderExecutionResponse;
import com.zenredor.sirix.model.techservices.network.responses.UpdateOpenPositionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SessionHolder so that getSession returns whatever session was last passed to setSession;
 * until one is set, every call here takes the session-expired path.
 */
public class MarketActionExecutorService extends SessionHolder implements IMarketActionExecutorService {

    private static final String LOG_TAG = MarketActionExecutorService.class.getSimpleName();

    /**
     * Receives SessionExpiredMessage, ChartBarsMessage and ClosedPositionsMessage posts; bus
     * subscribers, not the callers' listeners, get those results.
     */
    private final IMessageBus mMessageBus;
    /**
     * Source of the single-request executor that every request in this class is sent through.
     */
    private final NetworkExecutorsManager mNetworkExecutorsManager;


    public MarketActionExecutorService(IMessageBus messageBus, NetworkExecutorsManager networkExecutorsManager) {
        mMessageBus = messageBus;
        mNetworkExecutorsManager = networkExecutorsManager;
    }

    /**
     * Posts a fresh SessionExpiredMessage on the bus; reached whenever a public method finds no
     * session.
     */
    private void publishSessionExpired() {
        SessionExpiredMessage message = new SessionExpiredMessage();
        mMessageBus.publish(message);
    }

    @Override
    public void newOrder(NewOrder newOrder, final OrderExecutionListener executionListener) {
        // With no session no request is built, and because handleSessionExpired only publishes on
        // the bus, executionListener gets no callback for this call.
        if (getSession() == null) {
            handleSessionExpired(executionListener);
            return;
        }
        // The id is captured now, so the request carries the session current at call time even if
        // another session is set before it runs.
        String sessionId = getSession().getSessionId();
        /* init listener */
        NetworkResponseListener<OrderExecutionResponse> networkResponseListener =
                new NetworkResponseListenerImpl<>(new RequestExecutionListener<OrderExecutionResponse>() {

                    @Override
                    public void onSilentRelogin() {
                        executionListener.onSilentRelogin();
                    }

                    @Override
                    public void onRequestSuccessful(OrderExecutionResponse data) {
                        // A positive result type means the server rejected the order; zero or
                        // negative goes on to the success path. The margin-aware conversion keeps
                        // an insufficient-margin rejection distinct from a plain bad request.
                        if (data.getResultType() > 0) {
                            executionListener.onFailed(getRequestFailedInfoWithInsufficientMargin(ErrorUtils.NEW_ORDER_CONVERTER, data.getResultType()));
                        } else {
                            // notifySuccessOrderFinished decides whether the order was accepted
                            // asynchronously or created at once.
                            notifySuccessOrderFinished(executionListener, data);
                        }
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        executionListener.onFailed(requestFailedInfo);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return true;
                    }
                }, true);
        /* execute request */
        mNetworkExecutorsManager.getSingleRequestExecutor().execute(new NewOrderDescriptor(sessionId, newOrder), networkResponseListener);
    }

    @Override
    public void newPendingOrder(NewPendingOrder newPendingOrder,
                                final OrderExecutionListener executionListener) {
        if (getSession() == null) {
            handleSessionExpired(executionListener);
            return;
        }
        String sessionId = getSession().getSessionId();
        /* init listener */
        NetworkResponseListener<OrderExecutionResponse> networkResponseListener =
                new NetworkResponseListenerImpl<>(new RequestExecutionListener<OrderExecutionResponse>() {

                    @Override
                    public void onSilentRelogin() {
                        executionListener.onSilentRelogin();
                    }

                    @Override
                    public void onRequestSuccessful(OrderExecutionResponse data) {
                        // Same rule as newOrder, but the pending-order converter is used and the
                        // failure reason is always BAD_REQUEST, with no insufficient-margin check.
                        if (data.getResultType() > 0) {
                            executionListener.onFailed(getRequestFailedInfo(ErrorUtils.NEW_PENDING_ORDER_CONVERTER, data.getResultType()));
                        } else {
                            notifySuccessOrderFinished(executionListener, data);
                        }
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        executionListener.onFailed(requestFailedInfo);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return true;
                    }
                }, true);
        /* execute request */
        mNetworkExecutorsManager.getSingleRequestExecutor().execute(new NewPendingOrderDescriptor(sessionId, newPendingOrder), networkResponseListener);

    }

    @Override
    public void updateOpenPosition(NewOrder updatedOrder, final OnSuccessExtendedListener<Void> executionListener) {
        TradingSession session = getSession();
        if (session == null) {
            handleSessionExpired(executionListener);
            return;
        }
        NetworkResponseListener<UpdateOpenPositionResponse> networkResponseListener =
                new NetworkResponseListenerImpl<>(new RequestExecutionListenerStub<UpdateOpenPositionResponse>() {

                    @Override
                    public void onRequestSuccessful(UpdateOpenPositionResponse data) {
                        // Success comes from the response's own flag here; the result type is used
                        // only to pick the failure message.
                        if (data.isSuccess()) {
                            executionListener.onSuccess(null);
                        } else {
                            executionListener.onFailed(getRequestFailedInfo(ErrorUtils.UPDATE_POSITION_CONVERTER, data.getResultType()));
                        }
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        executionListener.onFailed(requestFailedInfo);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return true;
                    }

                    @Override
                    public void onSilentRelogin() {
                        executionListener.onSilentRelogin();
                    }
                }, true);
        mNetworkExecutorsManager.getSingleRequestExecutor().execute(new UpdateOpenPositionDescriptor(getSession().getSessionId(), updatedOrder), networkResponseListener);
    }

    @Override
    public void updateNotificationSubscription(final NotificationSubscription subscription,
                                               final OnSuccessExtendedListener<Void> executionListener, boolean subscribe) {
        TradingSession session = getSession();
        if (session == null) {
            handleSessionExpired(executionListener);
            return;
        }
        // The session id is written into the caller's subscription object itself, so it travels
        // with either descriptor below and stays set on that object afterwards.
        subscription.setSessionId(session.getSessionId());
        SessionRequestDescriptor descriptor;
        // One listener serves both directions; only the descriptor differs between subscribe and
        // unsubscribe.
        if (subscribe) {
            descriptor = new NotificationSubscriptionDescriptor(subscription);
        } else {
            descriptor = new NotificationUnsubscriptionDescriptor(subscription);
        }
        NetworkResponseListener<NotificationSubscriptionResponse> networkResponseListener = new NetworkResponseListenerImpl<>(new RequestExecutionListenerStub<NotificationSubscriptionResponse>() {
            @Override
            public void onRequestSuccessful(NotificationSubscriptionResponse response) {
                if (response.isSuccess()) {
                    executionListener.onSuccess(null);
                } else {
                    executionListener.onFailed(getRequestFailedInfo(ErrorUtils.UPDATE_POSITION_CONVERTER, 0));
                }
            }

            @Override
            public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                // Transport failures are also logged to Crashlytics at error level with the device
                // token and fail reason before the listener is told.
                String message = "updateNotificationSubscription: " + subscription.getDeviceToken() + ", reason: " + requestFailedInfo.getFailReason();
                Crashlytics.log(Log.ERROR, LOG_TAG, message);
                executionListener.onFailed(requestFailedInfo);
            }

            @Override
            public boolean isRunResultsOnUiThread() {
                return true;
            }

            @Override
            public void onSilentRelogin() {
                executionListener.onSilentRelogin();
            }
        }, true);
        mNetworkExecutorsManager.getSingleRequestExecutor().execute(descriptor, networkResponseListener);
    }

    /**
     * Looks up the message resource for the result code and reports INSUFFICIENT_MARGIN only when
     * that resource id equals the string id tied to INSUFFICIENT_MARGIN; every other code becomes
     * BAD_REQUEST. Both message and analytics ids come from the same converter and code.
     */
    private RequestFailedInfo getRequestFailedInfoWithInsufficientMargin(ErrorConverter errorConverter, int resultType) {
        int messageResourceId = errorConverter.getMessageId(resultType);
        RequestFailReason failReason = (messageResourceId == RequestFailReason.INSUFFICIENT_MARGIN.getStringId()) ?
                RequestFailReason.INSUFFICIENT_MARGIN : RequestFailReason.BAD_REQUEST;
        return new RequestFailedInfo(failReason, messageResourceId, errorConverter.getAnalyticsMessageId(resultType));
    }

    /**
     * Same conversion without the margin check: the reason is always BAD_REQUEST, and only the
     * message and analytics ids depend on the result code.
     */
    private RequestFailedInfo getRequestFailedInfo(ErrorConverter errorConverter, int resultType) {
        int messageResourceId = errorConverter.getMessageId(resultType);
        RequestFailReason failReason = RequestFailReason.BAD_REQUEST;
        return new RequestFailedInfo(failReason, messageResourceId, errorConverter.getAnalyticsMessageId(resultType));
    }

    @Override
    public void updatePendingOrder(NewPendingOrder newPendingOrder, final OnSuccessExtendedListener<Void> executionListener) {
        TradingSession session = getSession();
        if (session == null) {
            handleSessionExpired(executionListener);
            return;
        }
        NetworkResponseListener<OrderExecutionResponse> networkResponseListener =
                new NetworkResponseListenerImpl<>(new RequestExecutionListenerStub<OrderExecutionResponse>() {

                    @Override
                    public void onRequestSuccessful(OrderExecutionResponse data) {
                        // A positive result type means rejection, as for new pending orders;
                        // success carries no data, so null is passed to onSuccess.
                        if (data.getResultType() > 0) {
                            executionListener.onFailed(getRequestFailedInfo(ErrorUtils.NEW_PENDING_ORDER_CONVERTER, data.getResultType()));
                        } else {
                            executionListener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        executionListener.onFailed(requestFailedInfo);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return true;
                    }

                    @Override
                    public void onSilentRelogin() {
                        executionListener.onSilentRelogin();
                    }
                }, true);
        mNetworkExecutorsManager.getSingleRequestExecutor().execute(new UpdatePendingOrderDescriptor(getSession().getSessionId(), newPendingOrder), networkResponseListener);
    }

    @Override
    public void deletePending(long orderId, final OnSuccessExtendedListener<Void> onSuccessListener) {
        TradingSession session = getSession();
        if (session == null) {
            handleSessionExpired(onSuccessListener);
            return;
        }
        String sessionId = getSession().getSessionId();
        /* init listener */
        NetworkResponseListener<DefaultResponse> networkResponseListener =
                new NetworkResponseListenerImpl<>(new RequestExecutionListenerStub<DefaultResponse>() {

                    @Override
                    public void onRequestSuccessful(DefaultResponse data) {
                        // Any response that reaches this point counts as a deletion; the
                        // DefaultResponse body is not inspected.
                        onSuccessListener.onSuccess(null);
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        onSuccessListener.onFailed(requestFailedInfo);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return true;
                    }
                }, true);
        /* execute request */
        mNetworkExecutorsManager.getSingleRequestExecutor().execute(new DeletePendingOrderDescriptor(sessionId, orderId), networkResponseListener);
    }

    @Override
    public void loadChartHistory(final long startTime, final int candlesCount, String ric, ChartPeriod chartPeriod,
                                 boolean includeTime, final OnFailureListener onFailureListener) {
        final TradingSession session = getSession();
        if (session == null) {
            handleSessionExpired(onFailureListener);
            return;
        }
        NetworkResponseListener<ChartBarsResponse> networkResponseListener =
                new NetworkResponseListenerImpl<>(new RequestExecutionListenerStub<ChartBarsResponse>() {

                    @Override
                    public void onRequestSuccessful(ChartBarsResponse response) {
                        List<RawChartBar> chartBars = response.getCandleSticks();
                        // keep only the last candlesCount bars
                        if (candlesCount < chartBars.size()) {
                            // For example, 500 bars with candlesCount 200 copy indices 300 through
                            // 499; when candlesCount is at least the list size, the server list is
                            // published unchanged. candlesCount must not be negative, or the
                            // ArrayList capacity is rejected.
                            chartBars = new ArrayList<>(candlesCount);
                            for (int i = (response.getCandleSticks().size() - candlesCount); i < response.getCandleSticks().size(); ++i) {
                                chartBars.add(response.getCandleSticks().get(i));
                            }
                        }

                        // Tagged with ric and chartPeriod so bus subscribers can match the bars to
                        // their chart; onFailureListener hears only failures.
                        ChartBarsMessage historyMessage = new ChartBarsMessage(chartBars,
                                ric, chartPeriod);
                        mMessageBus.publish(historyMessage);
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        onFailureListener.onFailed(requestFailedInfo);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return true;
                    }
                }, true);

        // Only startTime bounds the request; candlesCount is applied on the client after the
        // response arrives.
        mNetworkExecutorsManager.getSingleRequestExecutor().execute(new GetChartBarsDescriptor(session.getSessionId(),
                ric, chartPeriod, includeTime, startTime), networkResponseListener);
    }

    @Override
    public void loadClosedPositions(long startTime, long endTime, final OnFailureListener onFailureListener) {
        if (getSession() == null) {
            handleSessionExpired(onFailureListener);
            return;
        }
        NetworkResponseListener<GetClosedPositionsResponse> networkResponseListener =
                new NetworkResponseListenerImpl<>(new RequestExecutionListenerStub<GetClosedPositionsResponse>() {

                    @Override
                    public void onRequestSuccessful(GetClosedPositionsResponse response) {
                        // The closed positions reach the app only through this bus message.
                        ClosedPositionsMessage message = new ClosedPositionsMessage(response.getClosedPositions());
                        mMessageBus.publish(message);
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        Log.e(LOG_TAG, "loadClosedPositions failed :" + requestFailedInfo.getFailReason());
                        onFailureListener.onFailed(requestFailedInfo);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return true;
                    }
                }, true);

        mNetworkExecutorsManager.getSingleRequestExecutor().execute(new GetClosedPositionsRequest(getSession().getSessionId(),
                startTime, endTime), networkResponseListener);
    }

    /**
     * failureListener is not called: an expired session is reported only through
     * SessionExpiredMessage on the bus.
     */
    private void handleSessionExpired(OnFailureListener failureListener) {
        publishSessionExpired();
    }


    private void notifySuccessOrderFinished(OrderExecutionListener listener,
                                            OrderExecutionResponse orderCreationModel) {
        // A non-empty async request id means the server finishes the order later, so only that id
        // is passed on. Otherwise the order counts as created now and an OrderExecutionResult with
        // the order id and result type is delivered; TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(orderCreationModel.getAsyncRequestID())) {
            listener.onAsyncIdReceived(orderCreationModel.getAsyncRequestID());
        } else {
            OrderExecutionResult result = new OrderExecutionResult(orderCreationModel.getAsyncRequestID(),
                    orderCreationModel.getOrderId(), orderCreationModel.getResultType(), true);
            listener.onOrderCreated(result);
        }
    }
}
