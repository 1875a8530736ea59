/*
 * Message with no fields; receivers can tell it apart only by its type.
 */
package com.zenredor.sirix.model.backend.messages;

public class ReconnectionMessage implements IMessage {
}
