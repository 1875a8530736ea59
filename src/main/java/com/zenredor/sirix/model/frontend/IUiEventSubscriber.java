package com.zenredor.sirix.model.frontend;

/**
 * Marks objects that may register on the UI event bus.
 */
public interface IUiEventSubscriber {
    // Marker interface
}
