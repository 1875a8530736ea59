/*
 * Static lookup point for app-wide services, with no instances and no cached references.
 * Container, PopupManager, Languages and SettingsManager come from Global.getSingleton keyed by
 * class. Every other getter first fetches the Container and then asks it for the service
 * registered under that class, so each call returns whatever the container holds at that moment. A
 * few helpers chain one step further, into the rates formatter or the current account.
 */
package com.zenredor.sirix.utils;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.content.events.ContentEventListener;
import com.zenredor.sirix.model.content.events.TradingDataNotificationListener;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.providers.AccountProvider;
import com.zenredor.sirix.model.frontend.providers.BalanceSummaryProvider;
import com.zenredor.sirix.model.frontend.providers.ChartBarsProvider;
import com.zenredor.sirix.model.frontend.providers.FavoritesProvider;
import com.zenredor.sirix.model.frontend.providers.ILoginExecutor;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.providers.MarginStatusProvider;
import com.zenredor.sirix.model.frontend.providers.RatesProvider;
import com.zenredor.sirix.model.frontend.providers.TradeabilityProvider;
import com.zenredor.sirix.model.frontend.providers.TradingEnvironmentService;
import com.zenredor.sirix.model.frontend.providers.order.ICloseOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.IDeletePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.INewOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.INewPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.LoginService;
import com.zenredor.sirix.model.techservices.messagehandler.ConnectionHandler;
import com.zenredor.sirix.model.techservices.tradingserver.TradingDataService;
import com.zenredor.sirix.widgets.popup.PopupManager;

import java.text.NumberFormat;

import veldedor.core.Global;

public final class AppSingletons {

    /**
     * Private constructor: the class offers only static lookups and cannot be instantiated from
     * outside.
     */
    private AppSingletons() {
    }

    /**
     * Fetched from Global on every call rather than kept in a field, so all container-based
     * getters below go through this lookup each time.
     */
    public static Container getContainer() {
        return Global.getSingleton(Container.class);
    }

    /**
     * Like the next two getters, this comes straight from Global's singletons rather than from the
     * Container.
     */
    public static PopupManager getPopupManager() {
        return Global.getSingleton(PopupManager.class);
    }

    public static Languages getLanguages() {
        return Global.getSingleton(Languages.class);
    }

    public static SettingsManager getSettingsManager() {
        return Global.getSingleton(SettingsManager.class);
    }

    /**
     * From here on, services are resolved from the Container by their class or interface key.
     */
    public static LoginService getLoginService() {
        return getContainer().get(LoginService.class);
    }

    public static DataFormatter getDataFormatter() {
        return getContainer().get(DataFormatter.class);
    }

    /**
     * Goes through DataFormatter to its rates formatter and asks for the format of the named
     * instrument; what an unknown name yields is decided by that formatter.
     */
    public static NumberFormat getNumberFormatter(String instrumentName) {
        return getDataFormatter().getRatesFormatter().getFormatterByInstrumentNameWithDef(instrumentName);
    }

    /**
     * Integer format from the same rates formatter used for per-instrument formats.
     */
    public static NumberFormat getIntegerNumberFormatter() {
        return getDataFormatter().getRatesFormatter().getIntegerNumberFormatter();
    }

    public static AccountProvider getAccountProvider() {
        return getContainer().get(AccountProvider.class);
    }

    public static IMarketActionExecutorService getMarketActionExecutorService() {
        return getContainer().get(IMarketActionExecutorService.class);
    }

    public static ICloseOrderExecutor getCloseOrderExecutor() {
        return getContainer().get(ICloseOrderExecutor.class);
    }

    public static InstrumentsProvider getInstrumentsProvider() {
        return getContainer().get(InstrumentsProvider.class);
    }

    public static IDeletePendingOrderExecutor getDeletePendingOrderExecutor() {
        return getContainer().get(IDeletePendingOrderExecutor.class);
    }

    public static RatesProvider getRatesProvider() {
        return getContainer().get(RatesProvider.class);
    }

    public static ChartBarsProvider getChartBarsProvider() {
        return getContainer().get(ChartBarsProvider.class);
    }

    public static ConnectionHandler getConnectionHandler() {
        return getContainer().get(ConnectionHandler.class);
    }

    public static ContentEventListener getContentEventListener() {
        return getContainer().get(ContentEventListener.class);
    }

    public static TradingDataNotificationListener getTradingDataNotificationListener() {
        return getContainer().get(TradingDataNotificationListener.class);
    }

    /**
     * Uses the same TradingEnvironmentService key as getTradingEnvironmentService, so both return
     * the same container entry.
     */
    public static TradingEnvironmentService getEnvironmentService() {
        return getContainer().get(TradingEnvironmentService.class);
    }

    public static INewOrderExecutor getNewOrderExecutor() {
        return getContainer().get(INewOrderExecutor.class);
    }

    public static INewPendingOrderExecutor getNewPendingOrderExecutor() {
        return getContainer().get(INewPendingOrderExecutor.class);
    }

    public static BalanceSummaryProvider getBalanceSummaryProvider() {
        return getContainer().get(BalanceSummaryProvider.class);
    }

    public static FavoritesProvider getFavoritesProvider() {
        return getContainer().get(FavoritesProvider.class);
    }

    public static ILoginExecutor getLoginExecutor() {
        return getContainer().get(ILoginExecutor.class);
    }

    /**
     * Calls getAccount() without a null check, so the account provider must already hold an
     * account; the same holds for getBaseCurrencyName.
     */
    public static String getBaseCurrencySymbol() {
        return getAccountProvider().getAccount().getBaseCurrencySymbol();
    }

    public static String getBaseCurrencyName() {
        return getAccountProvider().getAccount().getBaseCurrencyName();
    }

    /**
     * UI-layer bus; ConnectivityChangeReceiver publishes connectivity changes both here and on the
     * message bus below.
     */
    public static IUiEventBus getUiEventBus() {
        return getContainer().get(IUiEventBus.class);
    }

    /**
     * Backend message bus, separate from the UI event bus, with its own message types such as
     * ConnectivityChangedMessage.
     */
    public static IMessageBus getMessageBus() {
        return getContainer().get(IMessageBus.class);
    }

    public static MarginStatusProvider getMarginStatusProvider() {
        return getContainer().get(MarginStatusProvider.class);
    }

    public static TradingEnvironmentService getTradingEnvironmentService() {
        return getContainer().get(TradingEnvironmentService.class);
    }

    public static TradeabilityProvider getTradeabilityProvider() {
        return getContainer().get(TradeabilityProvider.class);
    }

    public static TradingDataService getTradingDataService() {
        return getContainer().get(TradingDataService.class);
    }
}
