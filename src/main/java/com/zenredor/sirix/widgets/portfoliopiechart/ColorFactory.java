package com.zenredor.sirix.widgets.portfoliopiechart;

/**
 * Provides colors for the slices.
 */
interface ColorFactory {
	/**
	 * One color per slice index.
	 */
	int getColor(int index);
}
