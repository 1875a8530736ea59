/*
 * Routes network events to the matching bus: attempts to reach a new server go to the UI event bus
 * as an AttemptToNewServerEvent, and expired sessions go to the backend message bus as a
 * SessionExpiredMessage.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor;

import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.messages.SessionExpiredMessage;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.AttemptToNewServerEvent;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkEvent;

public class NetworkBroadcastEventSenderImpl implements NetworkBroadcastEventSender {

    private static final String LOG = NetworkBroadcastEventSenderImpl.class.getSimpleName();

    private final IMessageBus mMessageBus;
    private final IUiEventBus mUiEventBus;

    public NetworkBroadcastEventSenderImpl(IMessageBus messageBus, IUiEventBus uiEventBus) {
        mMessageBus = messageBus;
        mUiEventBus = uiEventBus;
    }

    @Override
    public synchronized void handleEvent(NetworkEvent networkEvent) {
        // Constants without a case here publish nothing, and a null event throws
        // NullPointerException from the switch.
        switch (networkEvent) {
            case ATTEMPT_TO_NEW_SERVER:
                mUiEventBus.publish(new AttemptToNewServerEvent());
                break;
            case SESSION_EXPIRED:
                mMessageBus.publish(new SessionExpiredMessage());
                break;
        }
    }
}
