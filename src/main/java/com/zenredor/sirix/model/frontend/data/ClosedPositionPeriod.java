/*
 * Lists the time ranges for closed positions, each with a label and a length in milliseconds.
 */
package com.zenredor.sirix.model.frontend.data;

public enum ClosedPositionPeriod {
    DAYS_7(604800000L, "7 Days"),
    DAYS_14(1209600000L, "14 Days"),
    MONTH_1(2592000000L, "1 Month"),
    ALL_TIME(-1, "All");

    public final String mTimeFrameString;
    private final long mPeriod;

    ClosedPositionPeriod(long mPeriod, String s) {
        this.mPeriod = mPeriod;
        mTimeFrameString = s;
    }

    /**
     * Subtracts the length from endTime, e.g. 1000000000000 minus 604800000 for DAYS_7 gives
     * 999395200000; ALL_TIME's -1 yields 0.
     */
    public long calcStartTimeMillis(long endTime){
        return this.mPeriod > 0 ? endTime - this.mPeriod : 0;
    }

    /**
     * Maps 0 to 3 in declaration order; any other value throws.
     */
    public static ClosedPositionPeriod valueOf(int value) {
        switch (value) {
            case 0: return DAYS_7;
            case 1: return DAYS_14;
            case 2: return MONTH_1;
            case 3: return ALL_TIME;
            default: {
                throw new IllegalArgumentException(String.valueOf(value));
            }
        }
    }
}
