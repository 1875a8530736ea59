/*
 * Contract for views that can start and stop a blinking effect.
 */
package com.zenredor.sirix.view.blinking;

public interface BlinkingView {
	public void startBlinking();

	public void stopBlinking();
}
