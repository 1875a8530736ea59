package com.zenredor.sirix.widgets.portfoliopiechart;

/**
 * Manages the angles related to the pie slices.
 */
interface AngleManager {

	/**
	 * Sets whether angles grow clockwise or counterclockwise.
	 */
	PieDirection getDirection();

	float getTotalSweepAngle();

	/**
	 * Index is the slice position, as in the other per-slice methods.
	 */
	float getSweepAngle(int index);

	float getAbsoluteStartAngle(int index);

	float getAbsoluteEndAngle(int index);

	float getEndAngle(int index);

	float getStartAngle(int index);
}
