package com.zenredor.sirix.widgets.portfoliopiechart;

import android.os.Parcelable;

/**
 * All information required for one slice on the pie chart.
 */
public interface PortfolioBreakdown extends Parcelable {

    String getInstrumentName();

    /**
     * Angle of this slice in the pie.
     */
    float getAngle();

    String getPLPercentage();

    String getAllocationPercentage();

    /**
     * Slices that return false are meant not to be drawn.
     */
    boolean isDrawable();

    String getOriginalPLPercentage();
}
