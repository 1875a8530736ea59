/*
 * Singleton marker event; the private constructor leaves INSTANCE as the only object.
 */
package com.zenredor.sirix.model.frontend.uievents;

public final class ClearAllDataEvent implements IUiEvent {
    public static final ClearAllDataEvent INSTANCE = new ClearAllDataEvent();

    private ClearAllDataEvent() {
    }
}
