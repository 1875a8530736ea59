/*
 * Builds the app's shared objects in one constructor and wires them together. These include
 * formatters, a backend message bus and a UI event bus, the rates and trading-data services, a
 * network executors manager, login, message handlers, providers and order executors. Objects go
 * into a class-keyed map that get() reads back. Backend handlers subscribe to the message bus,
 * while providers and executors subscribe to the UI event bus, so each object must be created
 * after everything it is passed. shutdown() stops both services, unregisters the handlers once and
 * clears pending network callbacks. A lazily created static OkHttpClient, using default trust
 * managers and timeouts from Settings, is shared by all instances.
 */
package com.zenredor.sirix.model.techservices;

import android.content.Context;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.ILoginService;
import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.ISessionHolder;
import com.zenredor.sirix.model.backend.MessageBus;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.ContentEventListener;
import com.zenredor.sirix.model.content.events.TradingDataNotificationListener;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.zenredor.sirix.model.frontend.UiEventBus;
import com.zenredor.sirix.model.frontend.providers.AccountProvider;
import com.zenredor.sirix.model.frontend.providers.BalanceSummaryProvider;
import com.zenredor.sirix.model.frontend.providers.ChartBarsProvider;
import com.zenredor.sirix.model.frontend.providers.FavoritesProvider;
import com.zenredor.sirix.model.frontend.providers.ILoginExecutor;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.providers.LoginExecutor;
import com.zenredor.sirix.model.frontend.providers.MarginStatusProvider;
import com.zenredor.sirix.model.frontend.providers.NewOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.NewPendingOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.RatesProvider;
import com.zenredor.sirix.model.frontend.providers.TradeabilityProvider;
import com.zenredor.sirix.model.frontend.providers.TradingEnvironmentService;
import com.zenredor.sirix.model.frontend.providers.notification.INotificationSubscriptionExecutor;
import com.zenredor.sirix.model.frontend.providers.notification.impl.NotificationSubscriptionExecutor;
import com.zenredor.sirix.model.frontend.providers.order.ICloseOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.IDeletePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.INewOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.INewPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.IUpdateOpenPositionExecutor;
import com.zenredor.sirix.model.frontend.providers.order.IUpdatePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.impl.CloseOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.impl.DeletePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.impl.NewOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.impl.NewPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.impl.UpdateOpenPositionExecutor;
import com.zenredor.sirix.model.frontend.providers.order.impl.UpdatePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.TimeDateFormatter;
import com.zenredor.sirix.model.techservices.messagehandler.BaseDataHandler;
import com.zenredor.sirix.model.techservices.messagehandler.ChartsBarsHandler;
import com.zenredor.sirix.model.techservices.messagehandler.ConnectionHandler;
import com.zenredor.sirix.model.techservices.messagehandler.RatesDataHandler;
import com.zenredor.sirix.model.techservices.messagehandler.ReconnectionMessageHandler;
import com.zenredor.sirix.model.techservices.messagehandler.SessionExpiredMessageHandler;
import com.zenredor.sirix.model.techservices.messagehandler.SessionStartedHandler;
import com.zenredor.sirix.model.techservices.messagehandler.TradingDataHandler;
import com.zenredor.sirix.model.techservices.network.ExecutorHolder;
import com.zenredor.sirix.model.techservices.network.ZenredorHttpClient;
import com.zenredor.sirix.model.techservices.network.exceptions.PinningException;
import com.zenredor.sirix.model.techservices.network.networkexecutor.ExecutorsListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutorsManager;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutorsManagerImpl;
import com.zenredor.sirix.model.techservices.tradingserver.MarketActionExecutorService;
import com.zenredor.sirix.model.techservices.tradingserver.RatesService;
import com.zenredor.sirix.model.techservices.tradingserver.TradingDataService;
import com.zenredor.sirix.model.utils.Const;
import com.zenredor.sirix.model.utils.Settings;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import veldedor.collections.Prototypes;
import veldedor.core.ObjectUtils;

/**
 * Container where all singletons are created and shared from
 */
public class Container {

    /**
     * Static, so one client is shared across every Container; newHttpClient creates it on first
     * use and replaces it whenever forceNewInstance is true.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * Keyed by the exact class a caller will pass to get; a second put with the same key replaces
     * the first value, and one object may sit under several keys.
     */
    private final Map<Class<?>, Object> mSingletons = Prototypes.newHashMap();

    private final RatesService mRatesService;
    private final TradingDataService mTradingDataService;
    /**
     * The same bus instance is used by shutdown, so handlers are removed from the bus they were
     * registered on.
     */
    private IMessageBus mMessageBus;
    private final NetworkExecutorsManager mNetworkExecutorsManager;

    /**
     * Handlers are held as fields so shutdown can unregister exactly the instances the constructor
     * registered.
     */
    private SessionStartedHandler mSessionStartedHandler;
    private RatesDataHandler mRatesDataHandler;
    private TradingDataHandler mTradingDataHandler;
    private ChartsBarsHandler mChartsBarsHandler;
    private SessionExpiredMessageHandler mSessionExpiredMessageHandler;
    private ReconnectionMessageHandler mReconnectionMessageHandler;
    /**
     * Set true only after registerHandlers returns and cleared by shutdown, so handlers are
     * unregistered at most once even if shutdown runs twice.
     */
    private boolean mIsHandlersRegistered;

    /**
     * Every dependency is constructed before the object that takes it; keyStoreResId and settings
     * are handed to the rates service, network manager and login service.
     */
    public Container(Settings settings, Context context, int keyStoreResId) {
        TimeDateFormatter timeDateFormatter = new TimeDateFormatter();
        DataFormatter dataFormatter = new DataFormatter(timeDateFormatter);
        // Registered now, but its instruments provider is attached only at the very end, once
        // InstrumentsProvider exists.
        mSingletons.put(DataFormatter.class, dataFormatter);

        mMessageBus = new MessageBus();

        mSingletons.put(IMessageBus.class, mMessageBus);

        IUiEventBus uiEventBus = new UiEventBus();
        mSingletons.put(IUiEventBus.class, uiEventBus);

        // Not put in the map here; it is stored later under its runtime class by
        // putAndRegisterProviders.
        TradingEnvironmentService tradingEnvironmentService = new TradingEnvironmentService();

        mRatesService = new RatesService(mMessageBus, uiEventBus, settings, keyStoreResId);

        mSingletons.put(RatesService.class, mRatesService);

        // Must exist before TradingDataService and MarketActionExecutorService, which both take
        // it, and before the ExecutorHolder is filled from it.
        mNetworkExecutorsManager = new NetworkExecutorsManagerImpl(mMessageBus, uiEventBus, context, settings, keyStoreResId);
        mTradingDataService = new TradingDataService(mMessageBus, uiEventBus, mRatesService, Const.TRADING_DATA_UPDATE_INTERVAL, mNetworkExecutorsManager);

        mSingletons.put(TradingDataService.class, mTradingDataService);

        // Maps each TradingEnvironment type (social, CRM, remote brand) to the executor the
        // manager provides for it, so callers can pick an executor by environment type.
        ExecutorHolder executorHolder = new ExecutorHolder();
        executorHolder.put(TradingEnvironment.Type.SOCIAL,mNetworkExecutorsManager.getSocialRequestExecutor());
        executorHolder.put(TradingEnvironment.Type.CRM,mNetworkExecutorsManager.getCrmRequestExecutor());
        executorHolder.put(TradingEnvironment.Type.REMOTE_BRAND,mNetworkExecutorsManager.getRemoteBrandDownloadExecutor());

        mSingletons.put(ExecutorHolder.class,executorHolder);

        IMarketActionExecutorService actionExecutorService = new MarketActionExecutorService(mMessageBus, mNetworkExecutorsManager);
        mSingletons.put(IMarketActionExecutorService.class, actionExecutorService);


        // Passed to LoginService in this order: trading data, rates, then market actions.
        ISessionHolder[] sessionHolders = new ISessionHolder[]{mTradingDataService, mRatesService, actionExecutorService};



        // Created before LoginService because the login service is constructed with it.
        INotificationSubscriptionExecutor notificationSubscriptionExecutor = new NotificationSubscriptionExecutor(actionExecutorService);
        putAndRegisterExecutor(uiEventBus, INotificationSubscriptionExecutor.class, notificationSubscriptionExecutor);


        ILoginService loginService =  new LoginService(uiEventBus, mMessageBus, tradingEnvironmentService, sessionHolders,mNetworkExecutorsManager, settings,keyStoreResId, notificationSubscriptionExecutor);

        // Stored under both the interface and the concrete class, so get(ILoginService.class) and
        // get(LoginService.class) return the same instance.
        mSingletons.put(ILoginService.class, loginService);
        mSingletons.put(LoginService.class,loginService);

        // One AccountSession is shared by all six message handlers built below.
        AccountSession accountSession = new AccountSession();
        mSingletons.put(AccountSession.class, accountSession);

        ContentEventListener contentEventListener = new ContentEventListener();
        uiEventBus.register(contentEventListener);
        mSingletons.put(ContentEventListener.class, contentEventListener);

        TradingDataNotificationListener tradingDataNotificationListener = new TradingDataNotificationListener();
        uiEventBus.register(tradingDataNotificationListener);
        mSingletons.put(TradingDataNotificationListener.class, tradingDataNotificationListener);

        // Each handler gets the same UI bus, formatter and session; only TradingDataHandler also
        // takes the Android context.
        mSessionStartedHandler = new SessionStartedHandler(uiEventBus, dataFormatter, accountSession);
        mRatesDataHandler = new RatesDataHandler(uiEventBus, dataFormatter, accountSession);
        mTradingDataHandler = new TradingDataHandler(uiEventBus, dataFormatter, accountSession, context);
        mChartsBarsHandler = new ChartsBarsHandler(uiEventBus, dataFormatter, accountSession);
        mSessionExpiredMessageHandler = new SessionExpiredMessageHandler(uiEventBus, dataFormatter, accountSession);
        mReconnectionMessageHandler = new ReconnectionMessageHandler(uiEventBus, dataFormatter, accountSession);

        // TradingDataHandler is the only handler placed in the map; the others are reachable only
        // through the message bus.
        mSingletons.put(TradingDataHandler.class, mTradingDataHandler);

        // Registration order is reconnection, session expired, session started, rates, trading
        // data, charts; shutdown unregisters in the same order.
        registerHandlers(mMessageBus, mReconnectionMessageHandler, mSessionExpiredMessageHandler, mSessionStartedHandler, mRatesDataHandler, mTradingDataHandler, mChartsBarsHandler);

        // Set only after registration so that shutdown knows there is something to unregister.
        mIsHandlersRegistered = true;

        AccountProvider accountProvider = new AccountProvider();

        FavoritesProvider favoritesProvider = new FavoritesProvider(loginService);

        InstrumentsProvider instrumentsProvider = new InstrumentsProvider(favoritesProvider);

        RatesProvider rateDataProvider = new RatesProvider(mRatesService);

        // Depends on the market action service, the rates provider, the rates formatter and the
        // account provider, which is why those are built first.
        ChartBarsProvider chartBarDataProvider = new ChartBarsProvider(actionExecutorService, rateDataProvider, dataFormatter.getRatesFormatter(), accountProvider);

        BalanceSummaryProvider balanceSummaryProvider = new BalanceSummaryProvider(mTradingDataService);

        NewOrderExecutionResultProvider orderExecutionResultProvider = new NewOrderExecutionResultProvider(mTradingDataService);
        NewPendingOrderExecutionResultProvider newPendingOrderExecutionResultProvider = new NewPendingOrderExecutionResultProvider(mTradingDataService);

        // Subscribes to the UI bus through putAndRegisterProviders like the providers, not through
        // the message bus like the handlers.
        ConnectionHandler connectionHandler = new ConnectionHandler(uiEventBus);

        MarginStatusProvider marginStatusProvider = new MarginStatusProvider(mTradingDataService);

        TradeabilityProvider tradeabilityProvider = new TradeabilityProvider();

        // Each subscriber is stored under its runtime class rather than an interface, so callers
        // must use the concrete type, e.g. get(RatesProvider.class).
        putAndRegisterProviders(uiEventBus, favoritesProvider, connectionHandler, accountProvider, tradingEnvironmentService,
               rateDataProvider, chartBarDataProvider, instrumentsProvider, balanceSummaryProvider, orderExecutionResultProvider,
               newPendingOrderExecutionResultProvider, tradeabilityProvider, marginStatusProvider, contentEventListener);

        // A single timeout-failure value is shared by all six order executors.
        RequestFailedInfo timeoutInfo = new RequestFailedInfo(RequestFailReason.TIMEOUT);

        // The new, close, update-open and update-pending executors share
        // orderExecutionResultProvider; the new-pending and delete-pending executors share
        // newPendingOrderExecutionResultProvider.
        INewOrderExecutor newOrderExecutor = new NewOrderExecutor(actionExecutorService, orderExecutionResultProvider, timeoutInfo, dataFormatter);
        putAndRegisterExecutor(uiEventBus, INewOrderExecutor.class, newOrderExecutor);

        ICloseOrderExecutor closeOrderExecutor = new CloseOrderExecutor(actionExecutorService, orderExecutionResultProvider, timeoutInfo, dataFormatter);
        putAndRegisterExecutor(uiEventBus, ICloseOrderExecutor.class, closeOrderExecutor);

        IUpdateOpenPositionExecutor updateOpenPositionExecutor = new UpdateOpenPositionExecutor(actionExecutorService, orderExecutionResultProvider, timeoutInfo, dataFormatter);
        putAndRegisterExecutor(uiEventBus, IUpdateOpenPositionExecutor.class, updateOpenPositionExecutor);

        IUpdatePendingOrderExecutor updatePendingOrderExecutor = new UpdatePendingOrderExecutor(actionExecutorService, orderExecutionResultProvider, timeoutInfo, dataFormatter);
        putAndRegisterExecutor(uiEventBus, IUpdatePendingOrderExecutor.class, updatePendingOrderExecutor);

        INewPendingOrderExecutor newPendingOrderExecutor = new NewPendingOrderExecutor(actionExecutorService, newPendingOrderExecutionResultProvider, timeoutInfo, dataFormatter);
        putAndRegisterExecutor(uiEventBus, INewPendingOrderExecutor.class, newPendingOrderExecutor);

        IDeletePendingOrderExecutor deletePendingOrderExecutor = new DeletePendingOrderExecutor(actionExecutorService, newPendingOrderExecutionResultProvider, timeoutInfo, dataFormatter);
        putAndRegisterExecutor(uiEventBus, IDeletePendingOrderExecutor.class, deletePendingOrderExecutor);

        ILoginExecutor loginExecutor = new LoginExecutor(loginService);
        putAndRegisterExecutor(uiEventBus, ILoginExecutor.class, loginExecutor);

        // Done last because InstrumentsProvider is only created after the formatter has already
        // been handed to the handlers.
        dataFormatter.setInstrumentsProvider(instrumentsProvider);
    }

    /**
     * Lookup uses the exact key only, so an interface or superclass of a stored object finds
     * nothing; a missing key gives null from the map, which cast passes through to
     * ObjectUtils.notNull, and a value of the wrong type makes cast throw ClassCastException.
     */
    public <T> T get(Class<T> clazz) {
        return ObjectUtils.notNull(clazz.cast(mSingletons.get(clazz)));
    }

    /**
     * Registers handlers on the bus in argument order.
     */
    private void registerHandlers( IMessageBus messageBus, BaseDataHandler... dataHandlers) {
        for (BaseDataHandler baseDataHandler : dataHandlers) {
            messageBus.register(baseDataHandler);
        }
    }

    /**
     * Keys by getClass(), so two subscribers of the same concrete class would leave only the last
     * one in the map, though both stay registered on the UI bus.
     */
    private void putAndRegisterProviders(IUiEventBus uiEventBus, IUiEventSubscriber... dataProviders) {
        for (IUiEventSubscriber dataProvider : dataProviders) {
            mSingletons.put(dataProvider.getClass(), dataProvider);

            uiEventBus.register(dataProvider);
        }
    }

    /**
     * Unlike providers, executors are stored under the interface passed in, e.g.
     * INewOrderExecutor.class, not their concrete class.
     */
    private void putAndRegisterExecutor(IUiEventBus uiEventBus, Class<?> clazz, IUiEventSubscriber uiExecutor) {
        mSingletons.put(clazz, uiExecutor);
        uiEventBus.register(uiExecutor);
    }

    /**
     * Stops the rates and trading-data services first, then detaches handlers, then drops pending
     * network callbacks; the singleton map is left intact, so get still returns objects
     * afterwards.
     */
    public void shutdown() {
        mRatesService.stop();
        mTradingDataService.stop();
        if (mIsHandlersRegistered) {
            unregisterMessageBus(mMessageBus, mReconnectionMessageHandler, mSessionExpiredMessageHandler, mSessionStartedHandler, mRatesDataHandler, mTradingDataHandler, mChartsBarsHandler);
        }
        mIsHandlersRegistered = false;

        mNetworkExecutorsManager.removeCallbacksAndMessages();
    }

    /**
     * Mirror of registerHandlers, removing each handler from the given bus.
     */
    private void unregisterMessageBus(IMessageBus messageBus, BaseDataHandler... dataHandlers) {
        for (BaseDataHandler baseDataHandler : dataHandlers) {
            messageBus.unregister(baseDataHandler);
        }
    }

    /**
     * Forwards the listener to the network executors manager created in the constructor.
     */
    public void setExecutorsListener(ExecutorsListener listener){
        mNetworkExecutorsManager.setExecutorsListener(listener);
    }

    /**
     * Goes through the static ContentFacade, not through any object held by this container.
     */
    public void unSetAutoLogin(){
        ContentFacade.getLoginContentFacade().unSetAutoLoginFlag();
    }

    /**
     * Same as the four-argument overload with forceNewInstance false, so an existing shared client
     * is returned unchanged.
     */
    public static OkHttpClient newHttpClient(Context context, Settings settings,int keyStoreResId) throws IOException, PinningException {
        return newHttpClient(context, settings, keyStoreResId,false);
    }

    /**
     * Double-checked: the outer test skips the lock once a client exists, and the inner test, run
     * under the class lock, stops two threads racing on first use from each building a client.
     */
    public static OkHttpClient newHttpClient(Context context, Settings settings, int keyStoreResId, boolean forceNewInstance) throws IOException, PinningException {
        if (mOkHttpClient == null || forceNewInstance) {
            synchronized (Container.class) {
                if (mOkHttpClient == null || forceNewInstance) {
                    // The field holds the new client before SSL and timeouts are applied, so a
                    // failure below still leaves it set and returned.
                    mOkHttpClient = new ZenredorHttpClient();
                    try {
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // A null KeyStore makes the factory use the platform's default trusted
                        // certificates.
                        trustManagerFactory.init((KeyStore) null);
                        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        // Null key managers mean no client certificate is presented; the
                        // SecureRandom seeds the TLS context.
                        sslContext.init(null, trustManagers, new SecureRandom());
                        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                        mOkHttpClient.setSslSocketFactory(sslSocketFactory);

                        // Settings values are read as milliseconds; read and write timeouts share
                        // the single read/write setting.
                        mOkHttpClient.setConnectTimeout(settings.getConnectionTimeout(), TimeUnit.MILLISECONDS);
                        mOkHttpClient.setReadTimeout(settings.getReadWriteTimeout(), TimeUnit.MILLISECONDS);
                        mOkHttpClient.setWriteTimeout(settings.getReadWriteTimeout(), TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // the client keeps its default settings
                    }
                }
            }
        }
        // Returns the shared client, which may be one just replaced by a forced rebuild.
        return mOkHttpClient;
    }

}
