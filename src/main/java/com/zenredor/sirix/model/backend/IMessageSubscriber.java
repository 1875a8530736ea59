/*
 * Marker type with no methods, used for objects registered on IMessageBus.
 */
package com.zenredor.sirix.model.backend;

public interface IMessageSubscriber {
}
