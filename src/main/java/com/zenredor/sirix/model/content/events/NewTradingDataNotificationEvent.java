package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

/**
 * Event signalling that new trading data is available.
 */

public class NewTradingDataNotificationEvent implements IUiEvent {
}
