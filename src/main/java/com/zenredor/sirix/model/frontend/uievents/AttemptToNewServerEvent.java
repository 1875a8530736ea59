package com.zenredor.sirix.model.frontend.uievents;

/**
 * That class is used to describe an event about,
 * that some server does not respond.
 */
public class AttemptToNewServerEvent implements IUiEvent {
}
