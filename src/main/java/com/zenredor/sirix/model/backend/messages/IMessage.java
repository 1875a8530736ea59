/*
 * Empty marker interface implemented by the message classes in this package.
 */
package com.zenredor.sirix.model.backend.messages;

public interface IMessage {
}
