/*
 * Adds no members to IOrderExecutor and gives open-position updates their own type.
 */
package com.zenredor.sirix.model.frontend.providers.order;

public interface IUpdateOpenPositionExecutor extends IOrderExecutor {
}
