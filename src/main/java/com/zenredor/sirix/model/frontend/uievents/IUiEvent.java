/*
 * Empty marker interface that gives the event classes one common type.
 */
package com.zenredor.sirix.model.frontend.uievents;

public interface IUiEvent {
}
