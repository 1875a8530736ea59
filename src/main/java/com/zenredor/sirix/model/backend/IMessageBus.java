/*
 * Contract for registering subscribers and publishing messages to them.
 */
package com.zenredor.sirix.model.backend;

import com.zenredor.sirix.model.backend.messages.IMessage;

public interface IMessageBus {

    void register(IMessageSubscriber subscriber);

    void unregister(IMessageSubscriber subscriber);

    void publish(IMessage message);
}
