/*
 * Keeps a rates stream running on a dedicated handler thread and publishes each batch of raw rates
 * as a RatesMessage. A single RatesRunnable does the loading and reports back through the inner
 * ExecutionListener and the stream callbacks, which restart it. Failures are retried after a
 * configured delay, and after the configured number of consecutive failures an
 * AttemptToNewServerEvent is published instead. A generation counter ties each asynchronous
 * restart and delayed retry to the moment it was scheduled, so a stop or a newer restart turns
 * stale ones into no-ops.
 */
package com.zenredor.sirix.model.techservices.tradingserver;

import android.os.Handler;

import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.backend.messages.RatesMessage;
import com.zenredor.sirix.model.backend.rawdata.RawRate;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.AttemptToNewServerEvent;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListenerStub;
import com.zenredor.sirix.model.techservices.tradingserver.rates.RatesRunnable;
import com.zenredor.sirix.model.utils.Settings;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;
import veldedor.core.ThreadUtils;

public class RatesService extends ALoadDataService implements RatesRunnable.RatesConnectionListener {

    private static final String LOG_TAG = RatesService.class.getSimpleName();
    private final Settings mSettings;

    /**
     * One runnable instance reused across starts and restarts: interrupt() ends the current run
     * and posting it again begins a new one.
     */
    private final RatesRunnable mLoadRatesRunnable;
    /**
     * Handler on the worker thread; its posts run in order, which stopLoad relies on to wait for
     * the interrupted runnable.
     */
    private Handler mTaskRunner;
    /**
     * Bumped by every restart and stop; callbacks scheduled earlier compare their captured value
     * with it and do nothing on mismatch.
     */
    private final AtomicInteger mLoadGeneration = new AtomicInteger();

    public RatesService(IMessageBus messageBus, IUiEventBus uiEventBus, Settings settings, int keyStoreResId) {
        super(messageBus, uiEventBus);
        mSettings = ObjectUtils.notNull(settings);

        mTaskRunner = ThreadUtils.newThread(null);

        mLoadRatesRunnable = new RatesRunnable(new ExecutionListener(), this, messageBus, settings, Global.getContext().getApplicationContext(), keyStoreResId);
    }

    @Override
    public void setSession(TradingSession tradingSession) {
        super.setSession(tradingSession);
        // A running stream was opened with the old session, so it is restarted; a stopped service
        // just keeps the session for its next start.
        if (isRunning()) {
            restart();
        }
        mLoadRatesRunnable.setSession(tradingSession);
    }

    @Override
    protected void start() {
        super.start();
        startRunnable();
    }


    protected void startRunnable() {
        mTaskRunner.post(mLoadRatesRunnable);
    }

    protected void restart() {
        // The restart is asynchronous: onInterrupted runs on the UI thread only after the task
        // thread passes the marker queued behind the interrupted runnable. If restarts with
        // generations 4 and 5 overlap, only the callback holding 5 restarts; setRunning(false)
        // comes first so start() begins from a stopped state.
        final int generation = mLoadGeneration.incrementAndGet();
        stopLoad(new RatesRunnable.InterruptionListener() {
            @Override
            public void onInterrupted() {
                if (generation == mLoadGeneration.get()) {
                    setRunning(false);
                    start();
                }
            }
        });
    }

    @Override
    public void stop() {
        if (isRunning()) {
            // Invalidates any pending restart callback or delayed retry before stopping.
            mLoadGeneration.incrementAndGet();
            super.stop();
            stopLoad();
        }
    }

    private void stopLoad() {
        stopLoad(null);
    }

    private void stopLoad(final RatesRunnable.InterruptionListener interruptionListener) {
        mLoadRatesRunnable.interrupt();

        if (interruptionListener != null) {
            // queue behind the interrupted runnable, then notify on the UI thread
            mTaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    Global.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            interruptionListener.onInterrupted();
                        }
                    });
                }
            });
        }
    }

    private void publishRawRateUpdates(List<RawRate> rawUpdate) {
        RatesMessage message = new RatesMessage(rawUpdate);
        publishMessage(message);
    }

    @Override
    public void endStreamExceed() {
        restart();
    }

    @Override
    public void wrongStreamStart() {
        restart();
    }

    private class ExecutionListener extends RequestExecutionListenerStub<List<RawRate>> {

        /**
         * Failures left before switching server; reset to the full count on each success.
         */
        int attempts = mSettings.getAttemptsPerServer();

        @Override
        public void onRequestSuccessful(List<RawRate> rawRates) {
            attempts = mSettings.getAttemptsPerServer();
            publishRawRateUpdates(rawRates);
        }

        @Override
        public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
            // Failures arriving after stop are ignored, so no retry or server switch is scheduled.
            if (isRunning()) {
                // Counts down modulo the configured count. With 3 attempts per server, 3 becomes
                // 2, then 1, then 0, so the third consecutive failure publishes
                // AttemptToNewServerEvent and resets to 3; with 1, every failure switches. The
                // count must be positive, or the modulo divides by zero.
                attempts = (attempts + mSettings.getAttemptsPerServer() - 1) % mSettings.getAttemptsPerServer();
                if (attempts == 0) {
                    publishEvent(new AttemptToNewServerEvent());
                    attempts = mSettings.getAttemptsPerServer();
                } else {
                    // The retry is posted through the UI handler after the configured delay.
                    // startRunnable then queues the runnable on the task thread again, unless the
                    // service was stopped or restarted in the meantime.
                    final int generation = mLoadGeneration.get();
                    Global.getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == mLoadGeneration.get()) {
                                startRunnable();
                            }
                        }
                    }, mSettings.getDelayBetweenAttempts());
                }
            }
        }

        @Override
        public boolean isRunResultsOnUiThread() {
            return true;
        }

    }
}
