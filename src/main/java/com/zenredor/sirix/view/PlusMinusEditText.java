/*
 * Numeric rate input made of an EditText between plus and minus icon buttons, bounded by a min,
 * max and step and formatted with a NumberFormat. Typed text is normalised in a TextWatcher, held
 * buttons step the value through repeat touch listeners, and losing focus snaps the text through
 * RateUtils.getClosestRate. Programmatic writes raise mRateBeingChangedExternally so that the
 * keyboard callback fires only for user edits. After each change the valid listener is told
 * whether the rate lies within the bounds, and the settings and text survive recreation through
 * SavedState.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.IncreaseStepRepeatTouchListener;
import com.zenredor.sirix.utils.RateUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

import veldedor.core.ObjectUtils;

public class PlusMinusEditText extends LinearLayout {

    private static final String LOG_TAG = PlusMinusEditText.class.getSimpleName();

    private RateFontIconView mPlusButton;
    private RateFontIconView mMinusButton;
    private EditText mRateValue;


    /**
     * mStep is the amount one press adds or subtracts. init gives it createDelta(), which is 1
     * while no format is set, because getDecimalDigits then returns 0.
     */
    private BigDecimal mStep;
    private BigDecimal mMin;
    private BigDecimal mMax;

    private OnRateChangedListener mOnRateChangedListener;
    private BehaviourListener mBehaviourListener;
    private NumberFormat mRateFormat;
    /**
     * A counter rather than a flag, because programmatic writes can nest: setClosestRate's setText
     * triggers the watcher, which calls setRateWithSavingSelection. The keyboard callback is
     * suppressed while the counter is above zero.
     */
    private int mRateBeingChangedExternally;
    private RateStepperValidListener mRateStepperValidListener;

    public PlusMinusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlusMinusEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.v_plus_minus_edit, this);
        mPlusButton = (RateFontIconView) findViewById(R.id.plus);
        mMinusButton = (RateFontIconView) findViewById(R.id.minus);
        mRateValue = (EditText) findViewById(R.id.rate);

        mPlusButton.setOnTouchListener(new IncreaseStepRepeatTouchListener() {
            @Override
            public void onRepeat(int mRepeatIndex, int step) {
                // Snaps the current text to the closest allowed rate before stepping. It also
                // stops the parent from intercepting the touch, so a scrolling container does not
                // cancel a held press. The rate then moves by step multiples of mStep.
                setClosestRate();
                mPlusButton.getParent().requestDisallowInterceptTouchEvent(true);
                incDeltas(step);
            }
        });

        mMinusButton.setOnTouchListener(new IncreaseStepRepeatTouchListener() {
            @Override
            public void onRepeat(int mRepeatIndex, int step) {
                setClosestRate();
                mPlusButton.getParent().requestDisallowInterceptTouchEvent(true);
                decDeltas(step);
            }
        });

        // When the field loses focus, the typed value is snapped to the allowed grid and the soft
        // keyboard is hidden.
        mRateValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setClosestRate();
                    CommonUtils.hideSoftKeyboard(getContext(), mRateValue);
                }
            }
        });

        mRateValue.addTextChangedListener(new TextWatcher() {

            // Blocks re-entry: setRateWithSavingSelection below calls setText, which fires
            // onTextChanged again, and without this guard the handler would recurse.
            boolean mBlockCompletion = false;
            String beforeTextChanged = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChanged = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!mBlockCompletion) {

                    mBlockCompletion = true;

                    String orig = s.toString();
                    String editable = orig;
                    // Drop a leading zero that is followed by another digit
                    if (editable.startsWith("0") && editable.length() > 1 && Character.isDigit(editable.charAt(1))) {
                        editable = editable.substring(1);
                    }
                    // Prefix a leading decimal separator with zero
                    if (editable.startsWith(".") || editable.startsWith(",")) {
                        editable = "0" + editable;
                    }

                    // A leading minus sign is stripped, so "-3" becomes "3" and the field never
                    // keeps a negative sign.
                    if (editable.startsWith("-")) {
                        editable = editable.substring(1);
                    }

                    // Trims characters from the end when there are more fraction digits than the
                    // format allows. For example, if decimalDigitsCount reports 4 for "1.2345" and
                    // the format allows 2, the last 2 characters are removed, giving "1.23".
                    int excessiveSymbols = CommonUtils.decimalDigitsCount(editable) - getDecimalDigits();
                    if (excessiveSymbols > 0) {
                        int selectionEnd = mRateValue.getSelectionEnd();
                        editable = editable.substring(0, editable.length() - excessiveSymbols);
                        selectionEnd = Math.min(selectionEnd, mRateValue.length());
                        mRateValue.setSelection(selectionEnd);
                    }

                    // The normalised text is written back, then parsed and truncated toward zero
                    // to the format's scale; for example, 1.239 at two digits gives 1.23. rate
                    // stays null if parseDecimal returns null.
                    setRateWithSavingSelection(editable);
                    BigDecimal rate = CommonUtils.parseDecimal(editable);
                    if (rate != null) rate = rate.setScale(getDecimalDigits(), BigDecimal.ROUND_DOWN);

                    updateViews();
                    // The listener receives the truncated rate, possibly null, and whether the
                    // field is now empty.
                    if (mOnRateChangedListener != null) {
                        mOnRateChangedListener.onRateChanged(rate);
                        mOnRateChangedListener.onAllDigitDeleted(TextUtils.isEmpty(editable));
                    }

                    mBlockCompletion = false;

                    // Runs only when no programmatic write is in progress, so typing triggers
                    // onKeyboardUsed but setters and button steps do not.
                    if (mBehaviourListener != null && mRateBeingChangedExternally == 0) {
                        mBehaviourListener.onKeyboardUsed();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mStep = createDelta();
    }

    /**
     * Replaces the text with the formatted closest rate for the current value, bounds and step.
     * The counter bump keeps the resulting watcher pass from counting as keyboard use.
     */
    private void setClosestRate() {
        mRateBeingChangedExternally++;
        mRateValue.setText(AppUtils.getUnderLinedText(formatRate(RateUtils.getClosestRate(getRate(), mMin, mMax, mStep))));
        mRateBeingChangedExternally--;
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.rateFormat = mRateFormat;
        state.min = mMin;
        state.max = mMax;
        state.step = mStep;
        state.rateValue = mRateValue.getText().toString();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Order matters here. Each setter calls updateRate, which does nothing until the format,
        // min, max and step are all set, and the saved text is applied last so it overwrites
        // whatever updateRate wrote. setRate(String) applies only while the view is enabled.
        setRateFormat(savedState.rateFormat);
        setMin(savedState.min);
        setMax(savedState.max);
        setStep(savedState.step);
        setRate(savedState.rateValue);
    }

    static class SavedState extends BaseSavedState {
        NumberFormat rateFormat;
        BigDecimal min, max;
        BigDecimal step;
        String rateValue;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the values in exactly the order writeToParcel writes them; changing one side
         * without the other misreads the parcel.
         */
        protected SavedState(Parcel in) {
            super(in);
            this.rateFormat = (NumberFormat) in.readSerializable();
            this.min = (BigDecimal) in.readSerializable();
            this.max = (BigDecimal) in.readSerializable();
            this.step = (BigDecimal) in.readSerializable();
            this.rateValue = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(this.rateFormat);
            out.writeSerializable(this.min);
            out.writeSerializable(this.max);
            out.writeSerializable(this.step);
            out.writeString(this.rateValue);
        }

        /**
         * Required by the Parcelable contract so that the framework can rebuild a SavedState from
         * a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setBehaviourListener(BehaviourListener behaviourListener) {
        mBehaviourListener = behaviourListener;
    }


    public void setStep(BigDecimal step) {
        mStep = step;
        updateRate();
    }

    public void setMax(BigDecimal max) {
        mMax = max;
        updateRate();
    }

    public void setMin(BigDecimal min) {
        mMin = min;
        updateRate();
    }

    public void setRateFormat(NumberFormat rateFormat) {
        mRateFormat = rateFormat;
        updateRate();
    }

    /**
     * Once all four settings exist, clamps the current rate into [mMin, mMax]. An empty or
     * unparseable field, or one below mMin, becomes mMin, and a value above mMax becomes mMax; the
     * final setRate reformats the result. For example, with min 1, max 5 and text "7", the field
     * ends as 5 formatted.
     */
    private void updateRate() {
        if (mMin == null || mMax == null || mStep == null || mRateFormat == null) {
            return;
        }
        BigDecimal rate = getRate();
        if (rate == null) {
            setRate(mMin);
        } else if (rate.compareTo(mMin) < 0) {
            setRate(mMin);
        }
        rate = getRate();
        if (rate != null && rate.compareTo(mMax) > 0) {
            setRate(mMax);
        }
        setRate(getRate());
    }

    public void setRate(BigDecimal rate) {
        // Accepts the value only when it lies within whichever bounds are set and a format exists.
        // Otherwise the text is left unchanged, which is how stepping stops at the limits.
        if (!(mMin != null && rate.compareTo(mMin) >= 0 || mMin == null)
                || !(mMax != null && rate.compareTo(mMax) <= 0 || mMax == null)
                || mRateFormat == null) {
            return;
        }
        setRateWithSavingSelection(ObjectUtils.notNull(rate));
        updateViews();
    }

    /**
     * Writes preformatted text as-is, with no bound checks, and only while the view is enabled.
     */
    public void setRate(String formattedRate) {
        if (isEnabled()) {
            setRateWithSavingSelection(ObjectUtils.notNull(formattedRate));
        }
    }

    protected void setRateWithSavingSelection(BigDecimal rate) {
        setRateWithSavingSelection(formatRate(rate));
    }

    /**
     * Commas are replaced and the text is underlined before it is set. The caret is kept at its
     * previous end offset, clamped to the new length; for example, a caret at 6 with new text
     * "1.25" ends at 4.
     */
    protected void setRateWithSavingSelection(String rateFormatted) {
        mRateBeingChangedExternally++;
        int selectionEnd = mRateValue.getSelectionEnd();
        mRateValue.setText(AppUtils.getUnderLinedText(AppUtils.replaceCommas(rateFormatted)));
        selectionEnd = Math.min(selectionEnd, mRateValue.length());
        mRateValue.setSelection(selectionEnd);
        updateViews();
        mRateBeingChangedExternally--;
    }

    public BigDecimal getRate() {
        return CommonUtils.parseDecimal(mRateValue.getText().toString());
    }

    public void setError(String error) {
    }

    public boolean isEditTextFocused() {
        return mRateValue.isFocused();
    }

    public void setOnRateChangedListener(OnRateChangedListener onRateChangedListener) {
        mOnRateChangedListener = onRateChangedListener;
    }

    protected String formatRate(Object rate) {
        return mRateFormat != null ? mRateFormat.format(rate) : null;
    }

    protected int getDecimalDigits() {
        return mRateFormat != null ? mRateFormat.getMaximumFractionDigits() : 0;
    }

    public void setRateStepperValidListener(RateStepperValidListener rateStepperValidListener) {
        mRateStepperValidListener = rateStepperValidListener;
        if (null != mRateStepperValidListener) {
            mRateStepperValidListener.onValid(isValid());
        }
    }

    protected void updateViews() {
        if (null != mRateStepperValidListener) {
            mRateStepperValidListener.onValid(isValid());
        }
    }


    /**
     * Valid means the rate parses, is positive and lies within whichever bounds are set.
     */
    public boolean isValid() {
        return !isMinExceed() && !isMaxExceed();
    }

    protected boolean isMinExceed() {
        // A null, zero or negative rate counts as below the minimum even when no mMin is set.
        return getRate() == null || getRate().signum() <= 0 || mMin != null && getRate().compareTo(mMin) < 0;
    }

    protected boolean isMaxExceed() {
        return mMax != null && getRate().compareTo(mMax) > 0;
    }

    protected void incDelta() {
        setRate(getRate().add(getStep()));
    }

    /**
     * Adds count steps at once; for example, step 0.01 with count 3 adds 0.03. The behaviour
     * listener is notified only if the parsed rate actually changed, so a press rejected by
     * setRate at the max produces no onPlusClicked.
     */
    protected void incDeltas(int count) {
        BigDecimal rateBefore = getRate();
        setRate(getRate().add(getDeltas(count)));
        BigDecimal rateAfter = getRate();
        if (mBehaviourListener != null) {
            if ((rateAfter == null && rateBefore != null) || (rateAfter != null && rateBefore == null) || ((rateAfter != null && rateBefore != null) && rateAfter.compareTo(rateBefore) != 0)) {
                mBehaviourListener.onPlusClicked(count);
            }
        }
    }

    protected void decDelta() {
        setRate(getRate().subtract(getStep()));
    }

    /**
     * Mirror of incDeltas: subtracts count steps and reports onMinusClicked only when the rate
     * changed.
     */
    protected void decDeltas(int count) {
        BigDecimal rateBefore = getRate();
        setRate(getRate().subtract(getDeltas(count)));
        BigDecimal rateAfter = getRate();
        if (mBehaviourListener != null) {
            if ((rateAfter == null && rateBefore != null) || (rateAfter != null && rateBefore == null) || ((rateAfter != null && rateBefore != null) && rateAfter.compareTo(rateBefore) != 0)) {
                mBehaviourListener.onMinusClicked(count);
            }
        }
    }

    /**
     * Lazily recreates the step if it is null, using the current format's fraction digits.
     */
    protected BigDecimal getStep() {
        if (mStep == null) {
            mStep = createDelta();
        }
        return mStep;
    }

    protected BigDecimal getDeltas(int count) {
        return BigDecimal.valueOf(count).multiply(getStep());
    }

    /**
     * One unit in the last fraction digit: about 0.01 with two fraction digits, and 1 with none.
     */
    protected BigDecimal createDelta() {
        return new BigDecimal(Math.pow(0.1, getDecimalDigits()));
    }

    public EditText getRateValue() {
        return mRateValue;
    }

    public void setTextColor(int color) {
        mRateValue.setTextColor(color);
        mMinusButton.setTextColor(color);
        mPlusButton.setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            setRate("");
            setError(null);
        }
        mRateValue.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        mMinusButton.setEnabled(enabled);
        mPlusButton.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Usage callbacks for keyboard edits and for plus or minus presses that changed the rate, with
     * the number of steps applied.
     */
    public interface BehaviourListener {
        void onKeyboardUsed();

        void onMinusClicked(int count);

        void onPlusClicked(int count);
    }

    public interface RateStepperValidListener {
        void onValid(boolean valid);
    }

    /**
     * onRateChanged receives the truncated parsed rate or null. onAllDigitDeleted reports whether
     * the text is empty after an edit.
     */
    public interface OnRateChangedListener {
        void onAllDigitDeleted(boolean allDeleted);

        void onRateChanged(BigDecimal rate);
    }

}
