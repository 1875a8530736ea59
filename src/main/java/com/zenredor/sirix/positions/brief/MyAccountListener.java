/*
 * Callbacks for a sliding panel's state, either set directly or reported as expand and collapse
 * events.
 */
package com.zenredor.sirix.positions.brief;

public interface MyAccountListener {
	void setSlidePanelExpanded(boolean value);

	void onPanelExpanded();

	void onPanelCollapsed();
}
