/*
 * Returns fixed Brand constants for the deposit, real-trading and forgot-password links. It reads
 * the language, server URL and session id from AppUtils again on each call, so the result follows
 * the current trading session.
 */
package com.zenredor.sirix.deposit;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.utils.AppUtils;

public class WebViewLinkHelper implements IWebViewLinkHelper {
    @Override
    public String getBaseDepositLink() {
        return Brand.DEPOSIT_LINK;
    }

    @Override
    public String getBaseTradeForRealLink() {
        return Brand.TRADE_REAL_LINK;
    }

    @Override
    public String getLanguage() {
        return AppUtils.getCurrentStringLanguage();
    }

    @Override
    public String getServerUrl() {
        // Null when there is no trading session or the session has no environment; otherwise it is
        // the TRADING-type URL of that environment.
        String result = null;
        TradingSession tradingSession = AppUtils.getTradingSession();
        TradingEnvironment tradingEnvironment = tradingSession != null ? tradingSession.getEnvironment() : null;
        if (tradingEnvironment != null){
            result = tradingEnvironment.getUrl(TradingEnvironment.Type.TRADING);
        }
        return result;
    }

    @Override
    public String getSessionId() {
        // Null when no trading session exists.
        String result = null;
        TradingSession tradingSession = AppUtils.getTradingSession();
        if (tradingSession != null){
            result = tradingSession.getSessionId();
        }
        return result;
    }

    @Override
    public String getForgotPasswordLink() {
        return Brand.FORGOT_PASSWORD_LINK;
    }

}
