/*
 * Joins a plus/minus text field and a seek bar so both show one BigDecimal amount, with min, max,
 * step and number format passed to both children and changes sent to an amount listener. Every
 * change from either child goes through the private setAmount, which skips equal values, caps at
 * max, notifies the listener, and updates only the other child so the value does not echo back.
 * Interaction events from both children are forwarded unchanged to an optional behaviour listener.
 * Seek bar visibility combines a user setting with one driven by the seek bar's labels, and the
 * fields are saved and restored through SavedState.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenredor.sirix.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class AmountControlWidget extends LinearLayout {
    private static final String LOG_TAG = AmountControlWidget.class.getSimpleName();
    private static final BigDecimal MIN_STEPS_COUNT = new BigDecimal(10);

    private NumberFormat mFormat;
    /**
     * Starts at zero, which init hands to the edit text before any limits are known.
     */
    private BigDecimal mAmount = BigDecimal.ZERO;
    private BigDecimal mMin;
    private BigDecimal mMax;
    private BigDecimal mStep;
    /**
     * Each of these two holds a View visibility constant or null; null means no constraint, and
     * GONE in either one hides the seek bar.
     */
    private Integer mAmountSeekBarVisibilityByUser;
    private Integer mAmountSeekBarVisibilityByStep;

    private PlusMinusEditText mPlusMinusEditText;
    private AmountSeekBarWidget mAmountSeekBarWidget;
    private AmountControlListener mAmountControlListener;
    private BehaviourListener mBehaviourListener;

    // Extra data to store things related to this instance of the widget.
    private Object mExtraWidgetData = null;

    public AmountControlWidget(Context context) {
        super(context);
        init();
    }

    public AmountControlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmountControlWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View v = inflate(getContext(), R.layout.v_amount_control_widget, this);
        mPlusMinusEditText = (PlusMinusEditText) v.findViewById(R.id.plus_minus_edit);
        mPlusMinusEditText.setRate(mAmount);
        mPlusMinusEditText.setOnRateChangedListener(new PlusMinusEditText.OnRateChangedListener() {
            @Override
            public void onRateChanged(BigDecimal newRate) {
                // A change typed or clicked in the edit text updates only the seek bar.
                setAmount(newRate, false, true);
            }

            @Override
            public void onAllDigitDeleted(boolean isAllDigitDeleted) {
                if (isAllDigitDeleted) {
                    // If setMin has not been called, mMin is null and the amount becomes null;
                    // isEqual and the cap in setAmount both accept null.
                    setAmount(mMin, false, true);
                }
            }
        });
        mPlusMinusEditText.setBehaviourListener(new PlusMinusEditText.BehaviourListener() {
            @Override
            public void onPlusClicked(int magnitude) {
                if (mBehaviourListener != null) {
                    mBehaviourListener.onPlusClicked(magnitude);
                }
            }

            @Override
            public void onMinusClicked(int magnitude) {
                if (mBehaviourListener != null) {
                    mBehaviourListener.onMinusClicked(magnitude);
                }
            }

            @Override
            public void onKeyboardUsed() {
                if (mBehaviourListener != null) {
                    mBehaviourListener.onKeyboardUsed();
                }
            }
        });

        mAmountSeekBarWidget = (AmountSeekBarWidget) v.findViewById(R.id.amount_seek_bar);
        mAmountSeekBarWidget.setAmountSeekBarListener(new AmountSeekBarWidget.AmountSeekBarListener() {
            @Override
            public void onAmountChangedInSeekBar(BigDecimal newAmount) {
                // A seek bar change updates only the edit text.
                setAmount(newAmount, true, false);
            }

            @Override
            public void onLabelsVisible(boolean visible) {
                // Visible labels set null rather than VISIBLE, which clears this constraint and
                // leaves the user setting in force.
                mAmountSeekBarVisibilityByStep = visible ? null : View.GONE;
                updateSeekBarVisibility();
            }
        });
        mAmountSeekBarWidget.setBehaviourListener(new AmountSeekBarWidget.BehaviourListener() {
            @Override
            public void onSeekBarDragged() {
                if (mBehaviourListener != null) {
                    mBehaviourListener.onSeekBarDragged();
                }
            }

            @Override
            public void onSeekBarClicked() {
                if (mBehaviourListener != null) {
                    mBehaviourListener.onSeekBarClicked();
                }
            }
        });
    }

    public void setBehaviourListener(BehaviourListener behaviourListener) {
            mBehaviourListener = behaviourListener;
    }

    public void setFormat(NumberFormat format) {
        mFormat = format;
        updateFormatter();
    }

    /**
     * Each limit setter re-runs updateFormatter, because the whole-number check needs max, min and
     * step together, then passes the value to both children.
     */
    public void setMax(BigDecimal max) {
        mMax = max;
        updateFormatter();
        if (mPlusMinusEditText != null) {
            mPlusMinusEditText.setMax(mMax);
        }
        if (mAmountSeekBarWidget != null) {
            mAmountSeekBarWidget.setMax(mMax);
        }
    }

    public void setMin(BigDecimal min) {
        mMin = min;
        updateFormatter();
        if (mPlusMinusEditText != null) {
            mPlusMinusEditText.setMin(mMin);
        }
        if (mAmountSeekBarWidget != null) {
            mAmountSeekBarWidget.setMin(mMin);
        }
    }


    public void setStep(BigDecimal step) {
        mStep = step;
        updateFormatter();
        if (mPlusMinusEditText != null) {
            mPlusMinusEditText.setStep(mStep);
        }
        if (mAmountSeekBarWidget != null) {
            mAmountSeekBarWidget.setStep(mStep);
        }
    }

    /**
     * When max, min and step are all whole numbers, a clone of the format is limited to zero
     * fraction digits, so with min 1, max 100, step 5 an amount shows as 12 rather than 12.00;
     * cloning leaves the caller's NumberFormat untouched. The edit text receives the format
     * whenever one is set, even before all limits are known.
     */
    private void updateFormatter() {
        if (mFormat != null) {
            if (mMax != null && mMin != null && mStep != null
                    && isIntegerValue(mMax) && isIntegerValue(mMin) && isIntegerValue(mStep)) {
                mFormat = (NumberFormat) mFormat.clone();
                mFormat.setMaximumFractionDigits(0);
            }

            if (mPlusMinusEditText != null) {
                mPlusMinusEditText.setRateFormat(mFormat);
            }

        }
    }

    private boolean isIntegerValue(BigDecimal bd) {
        // Zero and a scale of 0 or less count at once; otherwise trailing zeros are stripped, so
        // 5.00 (scale 2) becomes 5 (scale 0) and counts, while 0.5 keeps scale 1 and does not.
        return bd.signum() == 0 || bd.scale() <= 0 || bd.stripTrailingZeros().scale() <= 0;
    }

    private void updateSeekBarVisibility() {
        if (mAmountSeekBarWidget != null) {
            int visibility = View.VISIBLE;
            // GONE from either source wins; any other value, INVISIBLE included, leaves the seek
            // bar VISIBLE.
            if (mAmountSeekBarVisibilityByStep != null && mAmountSeekBarVisibilityByStep == View.GONE) {
                visibility = View.GONE;
            }
            if (mAmountSeekBarVisibilityByUser != null && mAmountSeekBarVisibilityByUser == View.GONE) {
                visibility = View.GONE;
            }
            mAmountSeekBarWidget.setVisibility(visibility);
        }
    }

    public void setAmountControlListener(AmountControlListener amountControlListener) {
        mAmountControlListener = amountControlListener;
    }

    private boolean isEqual(BigDecimal a, BigDecimal b) {
        // compareTo makes 1.0 and 1.00 equal, which BigDecimal.equals would not, since it also
        // compares scale.
        return (a == null && b == null) || (a != null && b != null && a.compareTo(b) == 0);
    }

    private void setAmount(BigDecimal newAmount, boolean updateAfterSeekBar, boolean updateAfterEditText) {
        // An unchanged value returns early, so a child that pushes back the value it was just
        // given triggers no further updates. Example: with max 100, 150 is stored and reported as
        // 100; no minimum is applied here.
        if (!isEqual(mAmount, newAmount)) {
            mAmount = (mMax != null && newAmount != null && newAmount.compareTo(mMax) > 0) ? mMax : newAmount;
            if (mAmountControlListener != null) {
                mAmountControlListener.onAmountChanged(mAmount);
            }

            // Flags name the source: a seek bar change updates the edit text, an edit text change
            // updates the seek bar, and the public overload updates both.
            if (updateAfterSeekBar && mPlusMinusEditText != null) {
                mPlusMinusEditText.setRate(mAmount);
            }

            if (updateAfterEditText && mAmountSeekBarWidget != null) {
                mAmountSeekBarWidget.setAmount(mAmount);
            }
        }
    }

    public void setAmount(BigDecimal newAmount) {
        setAmount(newAmount, true, true);
    }

    public void setSeekBarVisibility(Integer visibility) {
        // Passing null removes the user constraint, leaving only the label-driven one.
        mAmountSeekBarVisibilityByUser = visibility;
        updateSeekBarVisibility();
    }

    public void setExtraWidgetData(Object data) {
        mExtraWidgetData = data;
    }

    public Object getExtraWidgetData() {
        return mExtraWidgetData;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        return new SavedState(
                superState,
                mFormat,
                mAmount,
                mMin,
                mMax,
                mStep,
                mAmountSeekBarVisibilityByUser,
                mAmountSeekBarVisibilityByStep,
                mExtraWidgetData
        );
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not made by this class go to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Fields are only assigned here; nothing is pushed to the child views or the amount
        // listener.
        mFormat = ss.format;
        mAmount = ss.amount;
        mMin = ss.min;
        mMax = ss.max;
        mStep = ss.step;
        mAmountSeekBarVisibilityByUser = ss.amountSeekBarVisibilityByUser;
        mAmountSeekBarVisibilityByStep = ss.amountSeekBarVisibilityByStep;
        mExtraWidgetData = ss.extraWidgetData;
    }

    // region Data access methods
    public BigDecimal getAmount() {
        // Reading has a side effect: an invalid entry in the edit text first resets the amount to
        // the minimum.
        verifyAndSetMinAmount();
        return mAmount;
    }

    public boolean verifyAndSetMinAmount(){
        // Validity is decided by the edit text; when it is invalid, the public setAmount puts mMin
        // into both children and notifies the listener if the value changed.
        boolean isAmountValid = mPlusMinusEditText.isValid();
        if (!isAmountValid) {
            setAmount(mMin);
        }
        return isAmountValid;
    }

    public BigDecimal getMin(){
        return mMin;
    }

    public BigDecimal getMax(){
        return mMax;
    }
    // endregion

    static class SavedState extends BaseSavedState {
        /**
         * Sentinel written in place of a null Integer, since a Parcel int cannot be null; it is
         * not equal to any View visibility constant.
         */
        private static final int NULL = Integer.MIN_VALUE;

        NumberFormat format;
        BigDecimal amount;
        BigDecimal min;
        BigDecimal max;
        BigDecimal step;
        Integer amountSeekBarVisibilityByUser;
        Integer amountSeekBarVisibilityByStep;
        Object extraWidgetData;

        SavedState(Parcelable superState,
                   NumberFormat format,
                   BigDecimal amount,
                   BigDecimal min,
                   BigDecimal max,
                   BigDecimal step,
                   Integer amountSeekBarVisibilityByUser,
                   Integer amountSeekBarVisibilityByStep,
                   Object extraWidgetData) {
            super(superState);
            this.format = format;
            this.amount = amount;
            this.min = min;
            this.max = max;
            this.step = step;
            this.amountSeekBarVisibilityByUser = amountSeekBarVisibilityByUser;
            this.amountSeekBarVisibilityByStep = amountSeekBarVisibilityByStep;
            this.extraWidgetData = extraWidgetData;
        }

        protected SavedState(Parcel in) {
            super(in);

            // Values must be read in exactly the order writeToParcel writes them.
            format = (NumberFormat) in.readSerializable();
            amount = (BigDecimal) in.readSerializable();
            min = (BigDecimal) in.readSerializable();
            max = (BigDecimal) in.readSerializable();
            step = (BigDecimal) in.readSerializable();
            amountSeekBarVisibilityByUser = in.readInt();
            if (amountSeekBarVisibilityByUser == NULL) {
                amountSeekBarVisibilityByUser = null;
            }
            amountSeekBarVisibilityByStep = in.readInt();
            if (amountSeekBarVisibilityByStep == NULL) {
                amountSeekBarVisibilityByStep = null;
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            // NumberFormat and BigDecimal are written as Serializable. extraWidgetData is not
            // written, so a SavedState rebuilt from a Parcel has it null.
            out.writeSerializable(format);
            out.writeSerializable(amount);
            out.writeSerializable(min);
            out.writeSerializable(max);
            out.writeSerializable(step);
            out.writeInt(amountSeekBarVisibilityByUser == null ? NULL : amountSeekBarVisibilityByUser);
            out.writeInt(amountSeekBarVisibilityByStep == null ? NULL : amountSeekBarVisibilityByStep);
        }

        //region Parcelable
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                // Rebuilds the state through the Parcel constructor, which reads fields in write
                // order.
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        //endregion
    }

    /**
     * Called with the capped amount, which may be null, each time the stored amount actually
     * changes, whether the change came from a child, setAmount or verifyAndSetMinAmount.
     */
    public interface AmountControlListener {
        void onAmountChanged(BigDecimal newAmount);
    }

    /**
     * Events forwarded unchanged from the edit text (plus, minus, keyboard) and from the seek bar
     * (drag, click); the magnitude argument is passed through as received.
     */
    public interface BehaviourListener {
        void onPlusClicked(int magnitude);

        void onMinusClicked(int magnitude);

        void onKeyboardUsed();

        void onSeekBarDragged();

        void onSeekBarClicked();
    }
}
