package com.zenredor.sirix.model.frontend.uievents;

/**
 * This class is used to describe a session expiration
 */
public class SessionExpiredEvent implements IUiEvent {
}
