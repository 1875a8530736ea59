/*
 * Draws diagnostic overlays on a Canvas: both axes, a sector line at an angle, a sector centre,
 * and the outer circle and inner square.
 */
package com.zenredor.sirix.widgets.portfoliopiechart;

import android.graphics.Canvas;

interface PortfolioDebug {
	
	void drawYAxis(Canvas canvas);

	void drawSectorLine(Canvas canvas, float startAngle);

	void drawCenterOfSector(Canvas canvas, float sectorXCenter, float sectorYCenter);

	void drawXAxis(Canvas canvas);

	void drawCircleAroundPie(Canvas canvas);

	void drawSquareInsideCircle(Canvas canvas);
}
