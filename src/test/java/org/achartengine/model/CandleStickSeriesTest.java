/*
 * Adds three candles, removes the first, and checks that each remaining candle keeps its time, its
 * four y values and a matching item number.
 */
package org.achartengine.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** A candle series keeps each candle's values and its item number together. */
public class CandleStickSeriesTest {

    /**
     * After index 0 is removed, the third candle sits at index 1 with its values in the order they
     * were added. The remaining x values are 1 and 2, and indexOf maps x 2 back to index 1.
     */
    @Test
    public void removingACandleTakesAllItsValuesAndRenumbersTheRest() {
        CandleStickSeries series = new CandleStickSeries();
        series.add(1000, 10, 14, 11, 13);
        series.add(2000, 20, 24, 21, 23);
        series.add(3000, 30, 34, 31, 33);

        series.remove(0);

        assertEquals(2, series.getItemCount());
        assertEquals(2000, series.getTime(0));
        double[] values = new double[series.getYValuesCount()];
        series.getYValues(1, values);
        assertEquals("[30.0, 34.0, 31.0, 33.0]", Arrays.toString(values));
        assertEquals(1, series.getX(0), 0);
        assertEquals(2, series.getX(1), 0);
        assertEquals(1, series.indexOf(series.getX(1)));
    }
}
