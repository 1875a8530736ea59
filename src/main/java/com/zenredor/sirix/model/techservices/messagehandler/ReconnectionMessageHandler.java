/*
 * Turns a backend ReconnectionMessage into a ReconnectionEvent on the UI bus, carrying no data
 * from the message. That event type is the one ConnectionHandler.onReconnectionRequired subscribes
 * to and forwards to its listener.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.backend.messages.ReconnectionMessage;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.ReconnectionEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

@SuppressWarnings("unused")
public class ReconnectionMessageHandler extends BaseDataHandler {
    public ReconnectionMessageHandler(IUiEventBus uiEventBus, DataFormatter dataFormatter, AccountSession accountSession) {
        super(uiEventBus, dataFormatter, accountSession);
    }

    @Subscribe
    public void onReconnectionMessage(ReconnectionMessage message) {
        publish(new ReconnectionEvent());
    }
}
