package com.zenredor.sirix.utils;

/**
 * Increase repeat index based on {@link RepeatTouchListener} and provide implementation for abstract
 * {@link #onRepeat(int, int)} with applied step on each repeat call.
 * Step determined by threshold and step factor.
 * For example, first {@value #INCREASING_THRESHOLD_DEFAULT} times you get repeat index in each call, and then repeat
 * index will be increased on {@value #STEP_INCREASING_FACTOR_DEFAULT} each time.
 */
public abstract class IncreaseStepRepeatTouchListener extends IncreaseSpeedRepeatTouchListener {

    private static final int STEP_INCREASING_FACTOR_DEFAULT = 10;
    private static final int INCREASING_THRESHOLD_DEFAULT = 10;
    private static final int SPEED_INCREASING_FACTOR_DEFAULT = 5;

    private final int mIncreasingThreshold;
    private final int mIncreasingStepFactor;

    public IncreaseStepRepeatTouchListener() {
        this(INCREASING_THRESHOLD_DEFAULT, STEP_INCREASING_FACTOR_DEFAULT);
    }

    public IncreaseStepRepeatTouchListener(int increasingThreshold, int increasingStepFactor) {
        // The speed factor is fixed at 5 whatever the caller passes; only the threshold is shared
        // with the parent.
        super(increasingThreshold, SPEED_INCREASING_FACTOR_DEFAULT);
        mIncreasingThreshold = increasingThreshold;
        mIncreasingStepFactor = increasingStepFactor;
    }

    @Override
    public void onRepeat(int repeatIndex) {
        // Step is 1 while repeatIndex is below the threshold and equals the step factor from the
        // threshold on.
        float step = mIncreasingThreshold > repeatIndex ? 1 : mIncreasingStepFactor;
        // The step is always a whole number here, so rounding leaves it unchanged.
        int stepWithDelay = Math.round(step);
        onRepeat(repeatIndex, stepWithDelay);
    }

    /**
     * Receives the index and the step to apply for this repeat.
     */
    public abstract void onRepeat(int repeatIndex, int repeatStepWithDelay);
}
