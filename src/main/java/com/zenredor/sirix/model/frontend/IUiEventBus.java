/*
 * Contract for publishing UI events and registering or removing their subscribers.
 */
package com.zenredor.sirix.model.frontend;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public interface IUiEventBus {
    void publish(final IUiEvent event);

    void register(final IUiEventSubscriber obj);

    void unregister(final IUiEventSubscriber obj);
}
