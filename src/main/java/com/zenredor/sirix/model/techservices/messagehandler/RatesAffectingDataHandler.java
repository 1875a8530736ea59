/*
 * Base for handlers that change session rates. publishRateUpdates sends a RateEvent holding a
 * separate list of every rate in the AccountSession, so subscribers always get the full set rather
 * than only the entries just changed.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.RateEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;

public class RatesAffectingDataHandler extends BaseDataHandler{

    protected RatesAffectingDataHandler(IUiEventBus uiEventBus, DataFormatter dataFormatter, AccountSession accountSession) {
        super(uiEventBus, dataFormatter, accountSession);
    }

    protected void publishRateUpdates() {
        publish(new RateEvent(copy(getAccountSession().getRates().values())));
    }

}
