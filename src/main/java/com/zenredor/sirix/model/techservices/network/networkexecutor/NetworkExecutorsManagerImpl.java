/*
 * Builds and owns five network executors that share one HTTP client, one broadcast event sender
 * and one shutdown flag, each with its own request properties. Each executor gets a listener
 * tagged with its type, which adds that type to a concurrent set when its queue gains work and
 * removes it when its work is cleared. Shutdown sets the flag and clears every executor, and once
 * the set is empty the database data is dropped and the registered ExecutorsListener is told once
 * on the UI handler.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor;

import android.content.Context;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.brand.TradingEnvironment.Type;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.content.providers.DatabaseContentProvider;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.BaseNetworkExecutor;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.CrmNetworkExecuteResultParser;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkExecuteResultParser;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkExecuteResultParserImpl;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.properties.NetworkRequestProperties;
import com.zenredor.sirix.model.techservices.network.networkexecutor.properties.NetworkRequestPropertiesImpl;
import com.zenredor.sirix.model.utils.Settings;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import veldedor.core.Global;

public class NetworkExecutorsManagerImpl implements NetworkExecutorsManager {

    private static final String LOG = NetworkExecutorsManagerImpl.class.getSimpleName();
    private final NetworkExecutor mSingleRequestExecutor;
    private final NetworkExecutor mSocialRequestExecutor;
    private final NetworkExecutor mCrmRequestExecutor;
    private final NetworkExecutor mRemoteBrandDownloadExecutor;
    private final NetworkExecutor mTradingDataRequestExecutor;

    /**
     * Stays null if building the client throws, and that null is handed to every executor.
     */
    private OkHttpClient mOkHttpClient;
    private final Settings mSettings;
    private final NetworkBroadcastEventSender mEventSender;
    /**
     * Types whose executor queue currently holds work; ConcurrentHashMap backing lets listener
     * callbacks add and remove without the manager's lock.
     */
    private final Set<ExecutorType> mExecutorTypeSet;
    /**
     * Every executor built, in creation order; the fan-out methods iterate this list.
     */
    private List<NetworkExecutor> mExecutors;
    /**
     * Volatile because it is set from any thread but read and cleared inside a runnable posted to
     * the UI handler.
     */
    private volatile ExecutorsListener mExecutorsListener;

    /**
     * Passed to every result parser; set by removeCallbacksAndMessages and never reset in this
     * class.
     */
    private final AtomicBoolean mIsShutDown = new AtomicBoolean();

    public NetworkExecutorsManagerImpl(IMessageBus messageBus, IUiEventBus uiEventBus, Context context, Settings settings, int keystoreId) {
        mSettings = settings;
        try {
            mOkHttpClient = Container.newHttpClient(context, settings, keystoreId);
        } catch (Exception e) {
            mOkHttpClient = null;
        }
        // These fields must be set before the executors below are built, because the factory
        // methods read mEventSender, mSettings and mOkHttpClient and append to mExecutors.
        mEventSender = new NetworkBroadcastEventSenderImpl(messageBus, uiEventBus);
        mExecutorTypeSet = Collections.newSetFromMap(new ConcurrentHashMap<ExecutorType, Boolean>());
        mExecutors = new ArrayList<>();
        // The single-request and trading-data executors both use the TRADING environment but are
        // separate executors with separate properties and separate types in the set.
        mSingleRequestExecutor = getNetworkExecutor(Type.TRADING, ExecutorType.SINGLE_REQUEST);
        mSocialRequestExecutor = getNetworkExecutor(Type.SOCIAL, ExecutorType.SOCIAL_REQUEST);
        mCrmRequestExecutor = getCrmNetworkExecutor(Type.CRM, ExecutorType.CRM_REQUEST);
        mRemoteBrandDownloadExecutor = getNetworkExecutor(Type.REMOTE_BRAND, ExecutorType.REMOTE_BRAND_DOWNLOAD);
        mTradingDataRequestExecutor = getNetworkExecutor(Type.TRADING, ExecutorType.TRADING_REQUEST);
    }

    @Override
    public synchronized NetworkExecutor getSingleRequestExecutor() {
        writeLog("Get singleRequest executor: " + mSingleRequestExecutor);
        return mSingleRequestExecutor;
    }

    /**
     * Creates properties for one executor, subclasses BaseNetworkExecutor so its parser shares
     * mIsShutDown and this executor's properties, and registers the executor in mExecutors; it is
     * only called from the constructor.
     */
    private NetworkExecutor getNetworkExecutor(final Type environment, final ExecutorType executorType) {
        final NetworkRequestProperties properties = new NetworkRequestPropertiesImpl(mSettings, environment);
        NetworkExecutor networkExecutor = new BaseNetworkExecutor(new NetworkExecutorListenerImpl(executorType), mEventSender, mOkHttpClient, properties) {
            @Override
            protected NetworkExecuteResultParser getNetworkExecuteResultParser(NetworkBroadcastEventSender eventSender, NetworkResponseListener networkResponseListener) {
                return new NetworkExecuteResultParserImpl(mIsShutDown, eventSender, networkResponseListener, properties);
            }
        };
        mExecutors.add(networkExecutor);
        return networkExecutor;
    }

    /**
     * Same as getNetworkExecutor except the parser is a CrmNetworkExecuteResultParser, which is
     * not given the properties.
     */
    private NetworkExecutor getCrmNetworkExecutor(final Type environment, final ExecutorType executorType) {
        final NetworkRequestProperties properties = new NetworkRequestPropertiesImpl(mSettings, environment);
        NetworkExecutor networkExecutor = new BaseNetworkExecutor(new NetworkExecutorListenerImpl(executorType), mEventSender, mOkHttpClient, properties) {
            @Override
            protected NetworkExecuteResultParser getNetworkExecuteResultParser(NetworkBroadcastEventSender eventSender, NetworkResponseListener networkResponseListener) {
                return new CrmNetworkExecuteResultParser(mIsShutDown, eventSender, networkResponseListener);
            }
        };
        mExecutors.add(networkExecutor);
        return networkExecutor;
    }

    @Override
    public synchronized NetworkExecutor getSocialRequestExecutor() {
        writeLog("Get social executor: " + mSocialRequestExecutor);
        return mSocialRequestExecutor;
    }

    @Override
    public synchronized NetworkExecutor getCrmRequestExecutor() {
        writeLog("Get crm executor: " + mCrmRequestExecutor);
        return mCrmRequestExecutor;
    }

    @Override
    public synchronized NetworkExecutor getTradingDataRequestExecutor() {
        writeLog("Get trading executor: " + mTradingDataRequestExecutor);
        return mTradingDataRequestExecutor;
    }

    @Override
    public NetworkExecutor getRemoteBrandDownloadExecutor() {
        writeLog("Get remote brand download executor: " + mRemoteBrandDownloadExecutor);
        return mRemoteBrandDownloadExecutor;
    }

    @Override
    public synchronized void setEnvironment(TradingEnvironment tradingEnvironment) {
        for (NetworkExecutor executor : mExecutors) {
            writeLog("Set env: " + tradingEnvironment);
            executor.getNetworkRequestProperties().setEnvironment(tradingEnvironment);
        }
    }

    @Override
    public synchronized void setTimeConverter(ITimeConverter timeConverter) {
        for (NetworkExecutor executor : mExecutors) {
            writeLog("Set time converter: " + timeConverter);
            executor.getNetworkRequestProperties().setTimeConverter(timeConverter);
        }
    }

    @Override
    public synchronized void removeCallbacksAndMessages() {
        for (NetworkExecutor executor : mExecutors) {
            writeLog("Shut down all");
            mIsShutDown.getAndSet(true);
            executor.setStatusUnExecutable();
            executor.removeCallbacksAndMessages();
            executor.postLastRunnable();
        }
    }

    @Override
    public void setExecutorsListener(ExecutorsListener executorsListener) {
        mExecutorsListener = executorsListener;
    }

    private static void writeLog(String message) {
    }

    /**
     * One instance per executor, tracking that executor's type in the shared set.
     */
    private class NetworkExecutorListenerImpl implements NetworkExecutorListener {

        private ExecutorType mExecutorType;

        private NetworkExecutorListenerImpl(ExecutorType executorType) {
            mExecutorType = executorType;
        }

        @Override
        public void onQueueIsNotEmpty() {
            writeLog("onQueueIsNotEmpty: " + mExecutorType + ", " + hashCode());
            // Set semantics make repeated calls for the same type count once.
            mExecutorTypeSet.add(mExecutorType);
        }

        @Override
        public void onRemoveCallbacksAndMessages() {
            writeLog("onRemoveCallbacksAndMessages: " + mExecutorType);
            // If TRADING_REQUEST and CRM_REQUEST are in the set, removing CRM_REQUEST leaves one
            // entry and nothing happens; removing TRADING_REQUEST then empties the set, so the
            // data is dropped and the listener is notified. Removing a type that was never added
            // still triggers this when the set is empty.
            mExecutorTypeSet.remove(mExecutorType);
            if (isAllExecutorsHaveEmptyQueues()) {
                writeLog("CLEAR DB");
                DatabaseContentProvider.dropDataInDB();
                notifyExecutorsStopped();
            }
        }

        private boolean isAllExecutorsHaveEmptyQueues() {
            return mExecutorTypeSet.size() == 0;
        }

        private void notifyExecutorsStopped() {
            // Runs on the UI handler; if two notifications are posted before the first runs, the
            // second finds the listener null and does nothing.
            Global.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mExecutorsListener != null) {
                        mExecutorsListener.onAllExecutorsStopped();
                        mExecutorsListener = null;
                    }
                }
            });
        }
    }

    /**
     * One constant per executor, used as that executor's key in mExecutorTypeSet.
     */
    private enum ExecutorType {
        SINGLE_REQUEST, SOCIAL_REQUEST, CRM_REQUEST, TRADING_REQUEST, REMOTE_BRAND_DOWNLOAD
    }
}
