/*
 * Supplies pie chart paints: normal and selected ones per slice index, PL paints split by increase
 * and decrease, and sized text paints.
 */
package com.zenredor.sirix.widgets.portfoliopiechart;

import android.graphics.Paint;
import android.text.TextPaint;

interface PaintFactory {
	Paint getPercentageInCirclePaint();
	Paint getPaint(int i);
	Paint getSelectedPaint(int i);
	Paint getPLPaint();
	Paint getPLInCenterPaint();
	Paint getInstrumentNamePaint(int units, boolean isFontSmall);
	Paint getPercentagePaint(int color, boolean isFontSmall);
    Paint getIncPLValuePaint();
    Paint getDecPLValuePaint();

    TextPaint getPLTextPaint();
}
