/*
 * Abstract RepeatTouchListener subclass that takes an increasing threshold and factor, defaulting
 * to 8 and 5, and keeps them in final fields. Its repeat interval is the base class interval,
 * unchanged. Subclasses still implement onRepeat(int).
 */
package com.zenredor.sirix.utils;

public abstract class IncreaseSpeedRepeatTouchListener extends RepeatTouchListener {

    private static final int SPEED_INCREASING_FACTOR_DEFAULT = 5;
    private static final int SPEED_INCREASING_THRESHOLD_DEFAULT = 8;

    private final int mIncreasingThreshold;
    private final int mIncreasingFactor;

    public IncreaseSpeedRepeatTouchListener() {
        this(SPEED_INCREASING_THRESHOLD_DEFAULT, SPEED_INCREASING_FACTOR_DEFAULT);
    }

    public IncreaseSpeedRepeatTouchListener(int increasingThreshold, int increasingFactor) {
        super();
        mIncreasingThreshold = increasingThreshold;
        mIncreasingFactor = increasingFactor;
    }

    @Override
    protected int getRepeatInterval() {
        return super.getRepeatInterval();
    }
}
