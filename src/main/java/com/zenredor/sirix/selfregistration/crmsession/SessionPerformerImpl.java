/*
 * Carries out the CRM-side actions of the create-account flow. It reports analytics for link
 * appearance and clicks, and asks the CRM content facade to start registration for the selected
 * environment's web trader domain. It also posts the event that opens the account-creation screen.
 */
package com.zenredor.sirix.selfregistration.crmsession;

import android.content.Context;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.providers.TradingEnvironmentService;
import com.zenredor.sirix.utils.AppSingletons;

import veldedor.eventbus.EventBus;

public class SessionPerformerImpl implements SessionPerformer {
    private final Context mContext;

    public SessionPerformerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void onLinkShown() {
        SirixAnalytics.getEventTracker().linkAppeared();
    }

    @Override
    public void onLinkClicked() {
        String domain = getWebTraderDomainName();
        SirixAnalytics.getEventTracker().linkClicked();
        ContentFacade.getCrmContentFacade().startRegistration(mContext, domain);
    }

    /**
     * Returns null when either the environment service or its selected environment is absent, and
     * that null is passed on to startRegistration.
     */
    private String getWebTraderDomainName() {
        TradingEnvironmentService service = AppSingletons.getTradingEnvironmentService();
        TradingEnvironment selectedTradingEnvironment = service != null ? service.getEnvironment() : null;

        return selectedTradingEnvironment != null ? selectedTradingEnvironment.getWebtraderDomainName() : null;
    }

    @Override
    public void startCreateAccountActivity() {
        // The brand flag picks between the reduced and the full create-account event.
        if (Brand.REDUCED_FORM_ENABLED) {
            EventBus.send(mContext, R.id.ev_reduced_create_account);
        } else {
            EventBus.send(mContext, R.id.ev_create_account);
        }
    }

}
