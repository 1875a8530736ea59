/*
 * Chart timeframes, each storing its length in milliseconds; for example, HOUR_4 is 4 × 3,600,000
 * = 14,400,000.
 */
package com.zenredor.sirix.model.backend.data;

import java.util.concurrent.TimeUnit;

public enum ChartPeriod {

    MINUTES_1(TimeUnit.MINUTES.toMillis(1)),
    MINUTES_5(TimeUnit.MINUTES.toMillis(5)),
    MINUTES_15(TimeUnit.MINUTES.toMillis(15)),
    MINUTES_30(TimeUnit.MINUTES.toMillis(30)),
    HOUR_1(TimeUnit.HOURS.toMillis(1)),
    HOUR_4(TimeUnit.HOURS.toMillis(4)),
    DAY_1(TimeUnit.DAYS.toMillis(1)),
    WEEK_1(TimeUnit.DAYS.toMillis(7)),
    /**
     * A month is fixed at 30 days, which is 2,592,000,000 ms.
     */
    MONTH_1(TimeUnit.DAYS.toMillis(30));

    private final long mTimeInterval;

    ChartPeriod(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    /**
     * The id is the ordinal, so inserting or reordering constants changes the id of every later
     * constant.
     */
    public int getId() {
        return ordinal();
    }

    public long getTimeInterval() {
        return mTimeInterval;
    }
}
