/*
 * Payload-free event; ContentEventListener answers it by calling onSuccessUpdateAvatar.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class SuccessUpdateAvatarEvent implements IUiEvent {
    public SuccessUpdateAvatarEvent() {
    }
}
