/*
 * Polls the trading server for trading data on the UI handler and publishes each result on the
 * message bus. start() posts TradingRequestCreator, whose run() sends one request tagged with the
 * current session id. TradingDataListener publishes the response and then always calls back to
 * schedule the next run, so requests form a chain rather than a fixed timer. requestNewSession()
 * publishes a SessionExpiredMessage and marks the service so that the next non-null setSession()
 * restarts polling.
 */
package com.zenredor.sirix.model.techservices.tradingserver;

import android.os.SystemClock;
import android.util.Log;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.backend.messages.ReconnectionMessage;
import com.zenredor.sirix.model.backend.messages.SessionExpiredMessage;
import com.zenredor.sirix.model.backend.messages.TradingDataMessage;
import com.zenredor.sirix.model.backend.rawdata.RawTradingData;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutorsManager;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.TradingDataDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.TradingDataResponse;

import veldedor.core.Global;

public class TradingDataService extends ALoadDataService {

    private static final String LOG_TAG = TradingDataService.class.getSimpleName();

    private final IDataLoadService mRateLoadService;
    private final TradingRequestCreator mTradingRequestCreator;
    private final NetworkExecutorsManager mNetworkExecutorsManager;

    /**
     * Set by prepareToRestartAfterGettingNewSession; only the next non-null setSession clears it,
     * which then restarts polling. It stays set across null sessions.
     */
    private boolean mIsNewSessionRequestSent;

    public TradingDataService(
            IMessageBus messageBus,
            IUiEventBus uiEventBus,
            IDataLoadService rateLoadService,
            long tradingDataUpdate,
            NetworkExecutorsManager executorsManager) {
        super(messageBus, uiEventBus);

        mRateLoadService = rateLoadService;
        mTradingRequestCreator = new TradingRequestCreator(tradingDataUpdate);
        mNetworkExecutorsManager = executorsManager;
    }

    @Override
    public void setSession(TradingSession session) {
        super.setSession(session);
        if (session != null) {
            // The executor's environment follows each non-null session, so later requests go to
            // that session's environment; a null session leaves it unchanged.
            mNetworkExecutorsManager
                    .getTradingDataRequestExecutor()
                    .getNetworkRequestProperties()
                    .setEnvironment(session.getEnvironment());
            if (mIsNewSessionRequestSent) {
                mIsNewSessionRequestSent = false;
                // Running is set before start() because run() sends a request only while
                // isRunning() is true.
                setRunning(true);
                start();
            }
        }
    }

    @Override
    protected void start() {
        super.start();
        mTradingRequestCreator.start();

        mRateLoadService.bind(this);
    }

    @Override
    public void stop() {
        if (isRunning()) {
            super.stop();
            mTradingRequestCreator.stop();

            mRateLoadService.unbind(this);

            mNetworkExecutorsManager.getTradingDataRequestExecutor().removeCallbacksAndMessages();
        }
    }

    protected void executeGetTradingDataRequest() {
        final TradingSession session = getSession();
        // Without a session no request is sent, so no completion callback arrives to schedule the
        // next run, and polling pauses until start() posts it again.
        if (session != null) {
            String sessionId = session.getSessionId();
            mNetworkExecutorsManager
                    .getTradingDataRequestExecutor()
                    .execute(
                            new TradingDataDescriptor(sessionId),
                            new NetworkResponseListenerImpl<TradingDataResponse>(
                                    new TradingDataListener(sessionId),
                                    true)
                    );
        }
    }

    public void prepareToRestartAfterGettingNewSession(){
        mIsNewSessionRequestSent = true;
    }

    public void requestNewSession() {
        // The flag is set before publishing, so any setSession that answers the expired message
        // finds it set and restarts polling.
        prepareToRestartAfterGettingNewSession();
        publishSessionExpired();
    }

    private void publishSessionExpired() {
        mMessageBus.publish(new SessionExpiredMessage());
    }

    private void notifyTradingDataLoaded(RawTradingData rawTrading) {
        // A response flagged as reconnect publishes only a ReconnectionMessage; its trading data
        // is not published.
        if (rawTrading.isReconnect()) {
            publishMessage(new ReconnectionMessage());
        } else {
            publishMessage(new TradingDataMessage(rawTrading));
        }
    }

    protected void notifyTradingDataRequestFinished() {
        mTradingRequestCreator.onTradingDataRequestFinished();
    }

    private class TradingDataListener implements RequestExecutionListener<TradingDataResponse> {

        private String mRequestSessionId;

        public TradingDataListener(String sessionId) {
            mRequestSessionId = sessionId;
        }

        @Override
        public void onRequestSuccessful(TradingDataResponse response) {
            // Stale responses are dropped: a request sent under session A that returns after
            // setSession(B) only logs. With no current session nothing is published either.
            TradingSession currentSession = getSession();
            if (currentSession != null) {
                String currentSessionId = currentSession.getSessionId();
                if (!currentSessionId.equals(mRequestSessionId)) {
                    Log.d(LOG_TAG, "Ignore TradingDataResponse (currentSessionId not equals to requestSessionId): " + response.toString());
                } else {
                    notifyTradingDataLoaded(response.getTradingData());
                }
            }
            // Reached on success, failure and silent relogin alike; this is the only path that
            // posts the next poll, so skipping it anywhere would end polling.
            notifyTradingDataRequestFinished();
        }

        @Override
        public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
            notifyTradingDataRequestFinished();
        }

        @Override
        public void onSilentRelogin() {
            notifyTradingDataRequestFinished();
        }

        @Override
        public boolean isRunResultsOnUiThread() {
            return true;
        }
    }

    private class TradingRequestCreator implements Runnable {

        private final long mInterval;
        private long mLast;
        private long mScheduledStopTime;

        TradingRequestCreator(long interval) {
            mInterval = interval;
            mScheduledStopTime = Long.MAX_VALUE;
        }

        @Override
        public void run() {
            if (TradingDataService.this.isRunning()) {
                executeGetTradingDataRequest();
                mLast = SystemClock.uptimeMillis();
            }
        }

        void start() {
            // Removing any pending post first leaves exactly one queued run.
            stop();
            Global.getUiHandler().post(this);
        }

        void stop() {
            Global.getUiHandler().removeCallbacks(this);
        }

        void onTradingDataRequestFinished() {
            long now = SystemClock.uptimeMillis();
            // Time left until the next start is due. For example, with an interval of 2000, a
            // request started at 10000 and finished at 10800 gives 1200, so the next run is at
            // 12000. A finish at 12500 gives -500, which is clamped to 0 below.
            long diff = mLast + mInterval - now;
            stop();

            // With no subscribers, the first finish sets a stop time 1500 ms ahead and polling
            // continues. A later finish past that time returns without posting, which ends the
            // chain. Any finish that sees subscribers clears the stop time.
            if (getSubscribersCount() == 0) {
                if (now > mScheduledStopTime) {
                    // stop already requested. Do not make additional actions.
                    return;
                } else if (mScheduledStopTime == Long.MAX_VALUE) {
                    // without subscribers keep polling for a short grace period only
                    mScheduledStopTime = now + 1500;
                }
            } else {
                mScheduledStopTime = Long.MAX_VALUE;
            }

            Global.getUiHandler().postDelayed(this, Math.max(diff, 0));
        }
    }
}
