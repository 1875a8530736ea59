package com.zenredor.sirix.model.frontend.uievents;

/**
 * That class is used to describe an event about,
 * that a reconnection process has started.
 */
public class ReconnectionEvent implements IUiEvent {

}
