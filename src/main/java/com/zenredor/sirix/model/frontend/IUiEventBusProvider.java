/*
 * Lets a component hand out the UI event bus it holds.
 */
package com.zenredor.sirix.model.frontend;

public interface IUiEventBusProvider {
    IUiEventBus getUiEventBus();
}
