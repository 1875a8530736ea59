package com.zenredor.sirix.widgets.portfoliopiechart;

/**
 * Directions of drawing the pie.
 */
enum PieDirection {
	/**
	 * Each drawing direction decides which way the slice angles run.
	 */
	CLOCKWISE,

    COUNTERCLOCKWISE
}
