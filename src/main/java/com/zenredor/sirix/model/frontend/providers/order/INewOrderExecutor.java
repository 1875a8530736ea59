/*
 * Adds no members to IOrderExecutor and gives new-order execution its own type.
 */
package com.zenredor.sirix.model.frontend.providers.order;

public interface INewOrderExecutor extends IOrderExecutor {
}
