/*
 * Checks that ChartPeriod, TimeFrame and AppUtils.convert line up by position. For each of the
 * nine entries, the period id must equal its index, its interval must equal the listed minutes in
 * milliseconds, and converting it must give the TimeFrame of the same ordinal with the expected
 * short label.
 */
package com.zenredor.sirix.chart;

import static org.junit.Assert.assertEquals;

import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The time frame picked on the periodicity bar reaches ChartFragment as its index, which is taken as the ChartPeriod of
 * that ordinal (the id sent to /Chart/GetChartBars); the chart view then labels its axis by AppUtils.convert(period).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeFrameTest {

    @Test
    public void eachPickedIndexGivesThePeriodOfThatLengthAndTheSameFrameBack() {
        String[] labels = {"1m", "5m", "15m", "30m", "1h", "4h", "1D", "1W", "1M"};
        // A month is taken as 30 days. For example, 4h is 240 minutes, so its interval must be 240
        // * 60000 = 14400000 ms.
        long[] minutes = {1, 5, 15, 30, 60, 4 * 60, 24 * 60, 7 * 24 * 60, 30 * 24 * 60};
        // Fails first when the number of periods is not nine, before any index can run past the
        // end of the arrays.
        assertEquals(labels.length, ChartPeriod.values().length);
        for (int index = 0; index < labels.length; index++) {
            ChartPeriod period = ChartPeriod.values()[index];
            assertEquals(index, period.getId());
            assertEquals(labels[index], minutes[index] * 60000L, period.getTimeInterval());
            TimeFrame frame = AppUtils.convert(period);
            assertEquals(TimeFrame.values()[index], frame);
            assertEquals(labels[index], frame.toLocalizedShortString());
        }
    }
}
