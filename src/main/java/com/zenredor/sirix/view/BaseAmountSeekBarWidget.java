/*
 * Lets the user pick a BigDecimal amount between a minimum and a maximum in fixed steps, using a
 * SeekBar from 0 to 1000 split into four equal parts; each part maps linearly onto the range
 * between two neighbouring label values, so the lower part of the range gets more room on the bar.
 * The caller first supplies the views through setLayoutBuilder, then sets min, max and step. Each
 * of those setters recomputes the five label values, and once all three are set the label texts
 * and the bar position follow. Dragging the bar or tapping a label turns progress back into an
 * amount and reports it to the listener, while setAmount moves the bar the other way. Min, max,
 * step and amount are kept across view state saving.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.RateUtils;

import java.math.BigDecimal;

public class BaseAmountSeekBarWidget extends FrameLayout {

    public interface BehaviourListener {
        /**
         * Called after a label was clicked and the SeekBar was moved to it.
         */
        void onSeekBarClicked();
        /**
         * Called when the user changes the SeekBar progress.
         */
        void onSeekBarDragged();
    }
    /**
     * Receives results of recomputing and of user input: onLabelsVisible after every full
     * recompute, with false when no valid label values exist, and onAmountChangedInSeekBar after a
     * drag or label tap.
     */
    public interface AmountSeekBarListener {
        void onLabelsVisible(boolean labelsVisible);
        void onAmountChangedInSeekBar(BigDecimal amount);
    }
    /**
     * Supplies the five labels by index 0 to 4 and the SeekBar; it is asked only once, in init,
     * when setLayoutBuilder is called.
     */
    public interface LayoutBuilder {
        TextView getLabel(int i);
        SeekBar getSeekBar();
    }

    private static final int SEEK_BAR_MIN = 0;
    /**
     * With four intervals, each label sits 250 progress units from the next: 0, 250, 500, 750 and
     * 1000.
     */
    private static final int SEEK_BAR_MAX = 1000;
    private static final int LABELS_COUNT = 5;
    /**
     * Abbreviated labels keep one decimal digit, for example 1.3 followed by the million suffix.
     */
    private static final int LABELS_SCALE = 1;

    private static final BigDecimal THOUSAND = new BigDecimal(1e3);
    private static final BigDecimal MILLION = THOUSAND.multiply(THOUSAND);
    private static final BigDecimal BILLION = MILLION.multiply(THOUSAND);
    private static final BigDecimal TRILLION = BILLION.multiply(THOUSAND);
    private static final BigDecimal QUADRILLION = TRILLION.multiply(THOUSAND);
    private static final BigDecimal SEXTILLION = QUADRILLION.multiply(THOUSAND).multiply(THOUSAND);
    private static final BigDecimal SEPTILLION = SEXTILLION.multiply(THOUSAND);
    private static final BigDecimal OCTILLION = SEPTILLION.multiply(THOUSAND);
    private static final BigDecimal NONILLION = OCTILLION.multiply(THOUSAND);
    /**
     * Built from doubles, so each share holds the exact binary value of the double rather than the
     * decimal literal; products with stepsCount can land slightly above or below the round figure
     * before rounding.
     */
    private static final BigDecimal PERCENT_10 = new BigDecimal(0.1);
    private static final BigDecimal PERCENT_30 = new BigDecimal(0.3);
    private static final BigDecimal PERCENT_50 = new BigDecimal(0.5);
    private static final BigDecimal PERCENT_0_1 = new BigDecimal(0.001);
    private static final BigDecimal PERCENT_1 = new BigDecimal(0.01);

    private LayoutBuilder mLayoutBuilder;
    private SeekBar mSeekBar;
    private TextView[] mLabels;
    private BigDecimal mMin;
    private BigDecimal mMax;
    private BigDecimal mStep;
    /**
     * Current value, set by setAmount or derived from a drag or label tap.
     */
    private BigDecimal mAmount;
    /**
     * Count of allowed values from min to max inclusive; it stays zero until min, max and step are
     * all set.
     */
    private BigDecimal mStepsCount = BigDecimal.ZERO;
    // Values shown at the labels; each pair of neighbours bounds one SeekBar interval.
    //  null if cannot be determined (e.g. max == min)
    private BigDecimal[] mIntervalBoundaries;
    private AmountSeekBarListener mAmountSeekBarListener;
    private BehaviourListener mBehaviourListener;

    public BaseAmountSeekBarWidget(Context context) {
        super(context);
    }

    public BaseAmountSeekBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAmountSeekBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutBuilder(LayoutBuilder layoutBuilder){
        mLayoutBuilder = layoutBuilder;
        // Must run before any setter, because the setters end by updating labels and the SeekBar
        // obtained here.
        init();
    }

    private void init(){
        mLabels = new TextView[LABELS_COUNT];
        for (int i = 0; i < LABELS_COUNT; i++) {
            mLabels[i] = mLayoutBuilder.getLabel(i);
        }
        View.OnClickListener labelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int label;
                // Labels are told apart by view id, so a label from the builder without one of
                // these five ids ignores clicks.
                switch (v.getId()) {
                    case R.id.amount_seek_bar_label0:
                        label = 0;
                        break;
                    case R.id.amount_seek_bar_label1:
                        label = 1;
                        break;
                    case R.id.amount_seek_bar_label2:
                        label = 2;
                        break;
                    case R.id.amount_seek_bar_label3:
                        label = 3;
                        break;
                    case R.id.amount_seek_bar_label4:
                        label = 4;
                        break;
                    default:
                        label = -1;
                        break;
                }
                if (label >= 0) {
                    onLabelClicked(label);
                }
            }
        };
        for (int i = 0; i < LABELS_COUNT; i++) {
            mLabels[i].setClickable(true);
            mLabels[i].setFocusable(true);
            mLabels[i].setOnClickListener(labelClickListener);
            // Moves each label to the end of the FrameLayout's child order, so it draws above the
            // SeekBar and gets touches first.
            mLabels[i].bringToFront();
        }

        mSeekBar = mLayoutBuilder.getSeekBar();
        mSeekBar.setMax(SEEK_BAR_MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes are handled here; programmatic setProgress calls from this
                // class arrive with fromUser false and so do not loop back into the amount.
                if (fromUser) {
                    updateAmountByProgress(progress);
                    if (mBehaviourListener != null) {
                        mBehaviourListener.onSeekBarDragged();
                    }
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void onLabelClicked(int label) {
        // Label index times 250 gives 0, 250, 500, 750 or 1000, which updateAmountByProgress turns
        // back into exactly that label's value.
        int progress = label * SEEK_BAR_MAX / (LABELS_COUNT - 1);
        mSeekBar.setProgress(progress);
        // Needed explicitly, because the setProgress call above is not reported as a user change.
        updateAmountByProgress(progress);
        if (mBehaviourListener != null) {
            mBehaviourListener.onSeekBarClicked();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int seekPaddingLeft = mSeekBar.getPaddingLeft();
        int seekPaddingRight = mSeekBar.getPaddingRight();
        // Stripe width is the track between the paddings; for example, width 1000 with 20 of
        // padding on each side gives 960, a quarter of 240, and centres at 260 and 740.
        int seekStripeWidth = mSeekBar.getWidth() - seekPaddingLeft - seekPaddingRight;
        int seekStripeQuarterWidth = seekStripeWidth / 4;
        // Center the inner labels over the quarter marks of the stripe
        layoutLabel(mLabels[1], seekPaddingLeft + seekStripeQuarterWidth);
        layoutLabel(mLabels[3], seekPaddingLeft + seekStripeQuarterWidth * 3);
    }

    /**
     * Keeps the label's width and its top and bottom from the normal layout pass and only moves it
     * sideways; a label 60 wide centred at 260 spans 230 to 290.
     */
    private void layoutLabel(View label, int center) {
        int labelWidth = label.getWidth();
        int labelLeft = center - labelWidth / 2;
        int labelRight = labelLeft + labelWidth;
        label.layout(labelLeft,
                label.getTop(),
                labelRight,
                label.getBottom());
    }

    public void setBehaviourListener(BehaviourListener behaviourListener){
        mBehaviourListener = behaviourListener;
    }

    /**
     * Each of the three setters recomputes everything, so setting them one by one is fine; label
     * values appear only after the last one.
     */
    public void setMax(BigDecimal max){
        mMax = max;
        updateAllowedValues();
    }

    public void setMin(BigDecimal min){
        mMin = min;
        updateAllowedValues();
    }

    public void setStep(BigDecimal step){
        mStep = step;
        updateAllowedValues();
    }

    //sets mStepsCount, mIntervalBoundaries, initializes labels
    private void updateAllowedValues() {
        if (mMin == null || mMax == null || mStep == null) {
            mIntervalBoundaries = null;
            mStepsCount = BigDecimal.ZERO;
            return;
        }
        mIntervalBoundaries = new BigDecimal[LABELS_COUNT];
        // The division keeps the scale of max minus min, rounding half up, then rounds to a whole
        // count and adds one for min itself; min 0, max 100, step 1 gives 101.
        mStepsCount = mMax.subtract(mMin).divide(mStep, BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_HALF_UP).add(BigDecimal.ONE);
        mIntervalBoundaries[0] = mMin;
        if (mStepsCount.compareTo(THOUSAND) <= 0) {
            //[min, ~10% of steps, ~30% of steps, ~50% of steps, max]
            mIntervalBoundaries[1] = getLabelValue(PERCENT_10, mMin, mStep, mStepsCount);
            mIntervalBoundaries[2] = getLabelValue(PERCENT_30, mMin, mStep, mStepsCount);
            mIntervalBoundaries[3] = getLabelValue(PERCENT_50, mMin, mStep, mStepsCount);
        } else {
            //[min, ~0.1% of steps, ~1% of steps, ~10% of steps, max]
            mIntervalBoundaries[1] = getLabelValue(PERCENT_0_1, mMin, mStep, mStepsCount);
            mIntervalBoundaries[2] = getLabelValue(PERCENT_1, mMin, mStep, mStepsCount);
            mIntervalBoundaries[3] = getLabelValue(PERCENT_10, mMin, mStep, mStepsCount);
        }
        mIntervalBoundaries[4] = mMax;
        // When the first share rounds to no step at all, label 1 is moved up by 0.1% of stepsCount
        // * step. It is computed in BigDecimal and floored to a whole number.
        if (mIntervalBoundaries[1].equals(mMin)) {
            mIntervalBoundaries[1] = mMin.add(PERCENT_0_1.multiply(mStepsCount).multiply(mStep)).setScale(0, BigDecimal.ROUND_FLOOR);
        }
        // Any label not strictly above the one before it drops the whole array, and the null test
        // ends the loop at once; later code reads null as no labels and no mapping.
        for (int i = 1; i < LABELS_COUNT && mIntervalBoundaries != null; i++) {
            if (mIntervalBoundaries[i].compareTo(mIntervalBoundaries[i - 1]) <= 0) {
                mIntervalBoundaries = null;
            }
        }
        if (mAmountSeekBarListener != null) {
            mAmountSeekBarListener.onLabelsVisible(mIntervalBoundaries != null);
        }
        updateLabels();
        updateSeekBarPosition();
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal amount) {
        mAmount = amount;
        updateSeekBarPosition();
    }

    public void setAmountSeekBarListener(AmountSeekBarListener amountSeekBarListener) {
        mAmountSeekBarListener = amountSeekBarListener;
    }

    public BigDecimal getStepsCount() {
        return mStepsCount;
    }

    /**
     * Reverse of updateAmountByProgress: it finds the interval holding the amount and places it
     * linearly inside that interval's 250 units.
     */
    private void updateSeekBarPosition() {
        if (mMin == null || mMax == null || mStep == null || mAmount == null || mIntervalBoundaries == null) {
            // Without complete settings or valid labels the bar rests at its start.
            mSeekBar.setProgress(SEEK_BAR_MIN);
            return;
        }
        if (mAmount.compareTo(mMax) >= 0) {
            mSeekBar.setProgress(SEEK_BAR_MAX);
            return;
        }
        if (mAmount.compareTo(mMin) <= 0) {
            mSeekBar.setProgress(SEEK_BAR_MIN);
            return;
        }

        int interval = 0;
        for (; interval < LABELS_COUNT - 1; interval++) {
            // Picks the first interval whose upper label is at least the amount. With boundaries
            // 0, 9, 29, 50 and 100 and amount 40, this stops at interval 2.
            if (mAmount.compareTo(mIntervalBoundaries[interval + 1]) <= 0) {
                break;
            }
        }
        if (interval == LABELS_COUNT - 1) {
            interval--;
        }
        BigDecimal num = mAmount.subtract(mIntervalBoundaries[interval]);
        BigDecimal denum = mIntervalBoundaries[interval + 1].subtract(mIntervalBoundaries[interval]);
        // Continuing the example: (40 minus 29) divided by (50 minus 29) is about 0.524. The
        // division goes through double, so it never throws on a non-terminating decimal.
        BigDecimal progressInIntervalNormalized = new BigDecimal(num.doubleValue() / denum.doubleValue());
        int intervalLength = SEEK_BAR_MAX / (LABELS_COUNT - 1);
        // The result is (2 plus 0.524) times 250, which is 630.95 and rounds half up to 631.
        int progress = progressInIntervalNormalized.add(new BigDecimal(interval)).
                multiply(new BigDecimal(intervalLength)).
                setScale(0, BigDecimal.ROUND_HALF_UP).
                intValue();
        mSeekBar.setProgress(progress);
    }

    /**
     * Turns bar progress into an amount and does nothing while the labels are invalid; mAmount and
     * the listener change only on this path and in setAmount.
     */
    private void updateAmountByProgress(int progress) {
        if (mIntervalBoundaries != null) {
            // Progress 631 gives interval 2524 divided by 1000, which is 2, and 131 units into
            // that interval after the modulo.
            int interval = progress * (LABELS_COUNT - 1) / SEEK_BAR_MAX;
            int intervalLength = SEEK_BAR_MAX / (LABELS_COUNT - 1);
            progress %= intervalLength;
            // Only progress 1000 reaches interval 4; it is remapped to the full end of interval 3,
            // so it yields the max label value.
            if (interval >= LABELS_COUNT - 1) {
                interval = LABELS_COUNT - 2;
                progress = intervalLength;
            }
            // Continuing the example, 131 divided by 250 is 0.524, giving 29 plus 21 times 0.524,
            // which is about 40.004.
            BigDecimal progressNormalized = new BigDecimal((double)progress / intervalLength);
            BigDecimal targetAmount = mIntervalBoundaries[interval + 1].subtract(mIntervalBoundaries[interval]).
                    multiply(progressNormalized).
                    add(mIntervalBoundaries[interval]);
            // The raw interpolated value is passed with min, max and step to
            // RateUtils.getClosestRate, and its result becomes the amount.
            mAmount = RateUtils.getClosestRate(targetAmount, mMin, mMax, mStep);
            if (mAmountSeekBarListener != null) {
                mAmountSeekBarListener.onAmountChangedInSeekBar(mAmount);
            }
        }
    }

    private void updateLabels() {
        for (int i = 0; i < LABELS_COUNT; i++) {
            // Invalid boundaries clear every label text.
            setLabel(mLabels[i], mIntervalBoundaries != null ? mIntervalBoundaries[i] : null);
        }
    }

    /**
     * Returns the allowed value at position round(share times stepsCount), counting min as
     * position one: that position times step, plus min, minus one step.
     */
    private BigDecimal getLabelValue(BigDecimal share, BigDecimal min, BigDecimal step, BigDecimal stepsCount) {
        return share.multiply(stepsCount).setScale(0, BigDecimal.ROUND_HALF_UP).multiply(step).add(min).subtract(step);
    }

    private void setLabel(TextView label, BigDecimal number) {
        label.setText(formatLabel(number));
    }

    private String formatLabel(BigDecimal number) {
        if (number == null) {
            return null;
        }
        // Values under 1000 are shown in full with no rounding or suffix.
        if (number.compareTo(THOUSAND) < 0) {
            return number.toPlainString();
        }
        // The number is rounded to one decimal, then divided by the largest unit it reaches. The
        // quotient keeps that one-decimal scale, rounded half up, so 1,250,000 becomes 1.3 against
        // the million unit.
        number = number.setScale(LABELS_SCALE, BigDecimal.ROUND_HALF_UP);
        if (number.compareTo(NONILLION) >= 0) {
            return formatKMBTQSON(number.divide(NONILLION, BigDecimal.ROUND_HALF_UP), R.string.str_n);
        }
        if (number.compareTo(OCTILLION) >= 0) {
            return formatKMBTQSON(number.divide(OCTILLION, BigDecimal.ROUND_HALF_UP), R.string.str_o);
        }
        if (number.compareTo(SEPTILLION) >= 0) {
            return formatKMBTQSON(number.divide(SEPTILLION, BigDecimal.ROUND_HALF_UP), R.string.str_sep);
        }
        if (number.compareTo(SEXTILLION) >= 0) {
            return formatKMBTQSON(number.divide(SEXTILLION, BigDecimal.ROUND_HALF_UP), R.string.str_s);
        }
        if (number.compareTo(QUADRILLION) >= 0) {
            return formatKMBTQSON(number.divide(QUADRILLION, BigDecimal.ROUND_HALF_UP), R.string.str_q);
        }
        if (number.compareTo(TRILLION) >= 0) {
            return formatKMBTQSON(number.divide(TRILLION, BigDecimal.ROUND_HALF_UP), R.string.str_t);
        }
        if (number.compareTo(BILLION) >= 0) {
            return formatKMBTQSON(number.divide(BILLION, BigDecimal.ROUND_HALF_UP), R.string.str_b);
        }
        if (number.compareTo(MILLION) >= 0) {
            return formatKMBTQSON(number.divide(MILLION, BigDecimal.ROUND_HALF_UP), R.string.str_m);
        }
        return formatKMBTQSON(number.divide(THOUSAND, BigDecimal.ROUND_HALF_UP), R.string.str_k);
    }

    /**
     * Drops trailing zeros after the separator, and the separator too when nothing is left after
     * it, so 2.0 becomes 2 and 1.3 stays; the text is then filled into the given string resource.
     */
    private String formatKMBTQSON(BigDecimal number, int formatterResId) {
        String roundedStr = number.setScale(LABELS_SCALE, BigDecimal.ROUND_HALF_UP).toPlainString();
        int pointPos = roundedStr.indexOf('.');
        if (pointPos == -1) {
            pointPos = roundedStr.indexOf(',');
        }
        if (pointPos >= 0) {
            int i = roundedStr.length() - 1;
            for (; i > pointPos; i--) {
                if (roundedStr.charAt(i) != '0') {
                    break;
                }
            }
            if (i == pointPos) {
                roundedStr = roundedStr.substring(0, i);
            } else {
                roundedStr = roundedStr.substring(0, i + 1);
            }
        }
        return getResources().getString(formatterResId, roundedStr);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        // Label values and the steps count are not saved; they are rebuilt from these four on
        // restore.
        ss.mMin = mMin;
        ss.mMax = mMax;
        ss.mStep = mStep;
        ss.mAmount = mAmount;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state written by another class goes to the parent unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Min, max and step are restored before the amount, so the bar position is computed once
        // the boundaries already exist.
        setMin(((SavedState) state).mMin);
        setMax(((SavedState) state).mMax);
        setStep(((SavedState) state).mStep);
        setAmount(((SavedState) state).mAmount);
    }

    static class SavedState extends BaseSavedState {

        SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes; the two must change together.
            mMin = (BigDecimal) in.readSerializable();
            mMax = (BigDecimal) in.readSerializable();
            mStep = (BigDecimal) in.readSerializable();
            mAmount = (BigDecimal) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(mMin);
            out.writeSerializable(mMax);
            out.writeSerializable(mStep);
            out.writeSerializable(mAmount);
        }

        private BigDecimal mMin;
        private BigDecimal mMax;
        private BigDecimal mStep;
        private BigDecimal mAmount;

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
