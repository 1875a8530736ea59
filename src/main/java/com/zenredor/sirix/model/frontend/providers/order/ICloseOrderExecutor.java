/*
 * Adds no members to IOrderExecutor and gives close-order execution its own type.
 */
package com.zenredor.sirix.model.frontend.providers.order;

public interface ICloseOrderExecutor extends IOrderExecutor {
}
