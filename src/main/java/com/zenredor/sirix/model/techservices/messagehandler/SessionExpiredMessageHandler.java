/*
 * Turns a backend SessionExpiredMessage into a SessionExpiredEvent on the UI bus, carrying no data
 * from the message. That event type is the one ConnectionHandler.onSessionExpired subscribes to
 * and forwards to its listener.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.backend.messages.SessionExpiredMessage;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.SessionExpiredEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

@SuppressWarnings("unused")
public class SessionExpiredMessageHandler extends BaseDataHandler {
    public SessionExpiredMessageHandler(IUiEventBus uiEventBus, DataFormatter dataFormatter, AccountSession accountSession) {
        super(uiEventBus, dataFormatter, accountSession);
    }

    @Subscribe
    public void onSessionExpired(SessionExpiredMessage message) {
        publish(new SessionExpiredEvent());
    }
}
