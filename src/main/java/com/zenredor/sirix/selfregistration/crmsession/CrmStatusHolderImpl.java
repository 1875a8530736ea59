/*
 * Exposes one trading environment's CRM and web registration support flags and its
 * web-registration URL. A null environment yields false for both flags and a null link, so callers
 * see no registration path available.
 */
package com.zenredor.sirix.selfregistration.crmsession;

import com.zenredor.sirix.brand.TradingEnvironment;

public class CrmStatusHolderImpl implements CrmStatusHolder {
    private TradingEnvironment mTradingEnvironment;

    public CrmStatusHolderImpl(TradingEnvironment tradingEnvironment) {
        mTradingEnvironment = tradingEnvironment;
    }

    public boolean isCrmSupported() {
        return mTradingEnvironment != null && mTradingEnvironment.isCrmSupported();
    }

    public boolean isWebRegistrationSupported() {
        return mTradingEnvironment != null && mTradingEnvironment.isWebRegistrationSupported();
    }

    public String getWebRegLink() {
       return mTradingEnvironment != null
               ? mTradingEnvironment.getUrl(TradingEnvironment.Type.WEB_REG)
               : null;
    }

}
