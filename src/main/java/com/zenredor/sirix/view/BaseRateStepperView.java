/*
 * Provides a numeric rate input with plus and minus buttons, an edit field and a hint line,
 * checked against optional min and max bounds. The child views come from a LayoutBuilder, and
 * formatting comes from a RatesFormatter and a ResourceProvider. Button repeats, typed text and
 * setRate all write the rate back as formatted text and then call updateViews, which recolours or
 * hides the hint and reports validity. The instrument's decimal precision sets the step size and
 * the truncation of typed digits. setLayoutBuilder must be called before any method that touches
 * the child views, and the formatter and resource provider must be set before text is written.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.IOrderInfoFormatted;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.IncreaseStepRepeatTouchListener;

import java.math.BigDecimal;
import java.math.RoundingMode;

import veldedor.core.ObjectUtils;

/**
 * Most state lives in the EditText: getRate parses its current text on every call instead of
 * caching a number.
 */
public class BaseRateStepperView extends LinearLayout {

	private static final String LOG_TAG = RateStepperView.class
			.getSimpleName();

	private int mColorError;
	private int mColorNormal;

	private Instrument mInstrument;
	private BigDecimal mMin;
	private BigDecimal mMax;

    private RateFontIconView mPlusButton;
    private RateFontIconView mMinusButton;
	private RateHintView mRateHint;
	private EditText mRateValue;

	/**
	 * Step size for one button repeat, derived from the instrument's precision and rebuilt
	 * whenever the instrument changes.
	 */
	private BigDecimal mDelta;
	private String mEstimatedProfit;
	private LayoutBuilder mLayoutBuilder;
	private boolean mIsHideNonErrorHint;
	private RateStepperValidListener mRateStepperValidListener;
	private String mEstimationString;
	private OnRateChangedListener mOnRateChangedListener;
    private RatesFormatter mRatesFormatter;
	private OnStepperTouchedListener mOnStepperTouchedListener;
	private ResourceProvider mResourceProvider;

	public interface RateStepperValidListener {
		void onValid(boolean valid);
	}

	public interface OnStepperTouchedListener {
		void stepperTouched();
	}

	public interface OnRateChangedListener {
		void onRateChanged(BigDecimal rate);
		void onAllDigitDeleted(boolean isEmpty);
	}

	public interface LayoutBuilder {
        RateFontIconView getPlusButton();
		RateFontIconView getMinusButton();
		EditText getRateEdit();
		RateHintView getRateHint();
	}

	public interface ResourceProvider {
		 void setUnderlinedText(TextView text, String toUnderline);
	}

	public BaseRateStepperView(Context context) {
		super(context);
	}

	public BaseRateStepperView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.rateStepperViewStyle);
	}

	public BaseRateStepperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handleAttributeSet(context, attrs, defStyle);
	}

	/**
	 * Wires listeners onto the views supplied by mLayoutBuilder, so it runs only from
	 * setLayoutBuilder; calling it again adds a second TextWatcher.
	 */
	private void init() {

        mPlusButton = mLayoutBuilder.getPlusButton();
        mMinusButton = mLayoutBuilder.getMinusButton();
        mRateHint = mLayoutBuilder.getRateHint();
        mRateValue = mLayoutBuilder.getRateEdit();

        // The step passed by the repeat listener becomes a multiplier of mDelta; asking the parent
        // not to intercept keeps a held press from being taken over as a scroll.
        mPlusButton.setOnTouchListener(new IncreaseStepRepeatTouchListener() {
            @Override
            public void onRepeat(int mRepeatIndex, int step) {
                mPlusButton.getParent().requestDisallowInterceptTouchEvent(true);
                incDeltas(step);

                if (mOnStepperTouchedListener != null) {
                    mOnStepperTouchedListener.stepperTouched();
                }
            }
        });
        mMinusButton.setOnTouchListener(new IncreaseStepRepeatTouchListener() {
            @Override
            public void onRepeat(int mRepeatIndex, int step) {
                mPlusButton.getParent().requestDisallowInterceptTouchEvent(true);
                decDeltas(step);

                if (mOnStepperTouchedListener != null) {
                    mOnStepperTouchedListener.stepperTouched();
                }
            }
        });

		mRateValue.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On leaving the field the raw typed text is replaced by the formatted current
				// rate and the keyboard is hidden; gaining focus only notifies the touch listener.
				if (!hasFocus) {
					mRateValue.setText(AppUtils.getUnderLinedText(formatRate(getRate())));
					CommonUtils.hideSoftKeyboard(getContext(), mRateValue);
				} else {
					if (mOnStepperTouchedListener != null) {
						mOnStepperTouchedListener.stepperTouched();
					}
				}
			}
		});

		mRateValue.addTextChangedListener(new TextWatcher() {
			String beforeTextChanged = "";
			// Guards against re-entry: setRateWithSavingSelection rewrites the text, which fires
			// onTextChanged again, and without this flag the cleanup would recurse.
			boolean mBlockCompletion = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				beforeTextChanged = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				if (!mBlockCompletion) {
					mBlockCompletion = true;

				 String newText = s.toString();

					// Normalises input before it is written back, e.g. "05" becomes "5", ".5"
					// becomes "0.5" and "-3" becomes "3", so the field never holds a negative
					// sign.
					if (newText.startsWith("0") && newText.length() > 1) {
						char second = newText.charAt(1);
						if (Character.isDigit(second)) {
							newText = newText.substring(1);
						}
					}
					if (newText.startsWith(".") || newText.startsWith(",")) {
						newText = "0" + newText;
					}

					if (newText.startsWith("-")) {
						newText = newText.substring(1);
					}

					// cut off digits beyond the instrument's precision
					int excessiveSymbols = CommonUtils.decimalDigitsCount(newText) - getDecimalDigits();
					if (excessiveSymbols > 0) {
						int selectionEnd = mRateValue.getSelectionEnd();
						int end = mRateValue.length() - excessiveSymbols;
						if (end < 0) {
							end = 0;
						}
						newText = newText.substring(0, end);
						selectionEnd = Math.min(selectionEnd,
                                mRateValue.length());
						mRateValue.setSelection(selectionEnd);
					}

					// Writing the cleaned text back happens inside the guarded block; the nested
					// onTextChanged it causes sees mBlockCompletion set and does nothing.
					setRateWithSavingSelection(newText);

					BigDecimal rate = CommonUtils.parseDecimal(newText);
					// RoundingMode.DOWN truncates to the instrument precision, so with 2 digits a
					// parsed 1.239 is reported as 1.23 rather than 1.24.
					rate = rate.setScale(getDecimalDigits(),
                            RoundingMode.DOWN);
                    updateViews();
                    if (mOnRateChangedListener != null) {
                        mOnRateChangedListener.onRateChanged(rate);
                        // Listeners also learn whether the cleaned text is empty, so they can tell
                        // a cleared field from a zero rate.
                        mOnRateChangedListener.onAllDigitDeleted(CommonUtils.isEmpty(newText));
                    }
					mBlockCompletion = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	/**
	 * Reads the error colour from styleable index 0 and the normal colour from index 1, each
	 * falling back to 0; the TypedArray is recycled even if reading throws.
	 */
	private void handleAttributeSet(Context context, AttributeSet attrs,
			int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RateStepperView, defStyle, 0);
		try {
			mColorError = typedArray.getColor(0, 0);
			mColorNormal = typedArray.getColor(1, 0);
		} finally {
			typedArray.recycle();
		}
	}

	@Override
    protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState state = new SavedState(superState);
        state.instrument = mInstrument;
        
		// The hint fields are saved alongside the instrument and raw rate text.
		state.rateValue = mRateValue.getText().toString();
		state.rateHintValue = mRateHint.getRateSource();
		state.rateHintText = mRateHint.getHint();
		state.upperDigitsSettings = mRateHint.getUpperDigitsSettings();

		return state;
	}

	@Override
    protected void onRestoreInstanceState(Parcelable state) {
		// Any state not written by this class, such as the plain superclass state, is passed
		// straight to LinearLayout.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
        mInstrument = savedState.instrument;
       
		// Setting the text fires the TextWatcher, so the restored value is cleaned and validated
		// like typed input.
		mRateValue.setText(savedState.rateValue);
	}

    public void setLayoutBuilder(LayoutBuilder layoutBuilder) {
        mLayoutBuilder = layoutBuilder;
        init();
    }

	public void setResourceProvider(ResourceProvider resourceProvider) {
		mResourceProvider = resourceProvider;
	}

    public void setRatesFormatter(RatesFormatter ratesFormatter) {
        this.mRatesFormatter = ratesFormatter;
    }

    /**
     * Recomputes the step at once, because getDelta only rebuilds mDelta when it is null.
     */
    public void setInstrument(Instrument pair) {
        mInstrument = pair;
        mDelta = createDelta();
    }

	public Instrument getInstrument() {
		return mInstrument;
	}

	/**
	 * Arguments come max first; either bound may be null to leave that side unchecked.
	 */
	public void setMaxMin(BigDecimal max, BigDecimal min) {
			mMax = max;
			mMin = min;
			updateViews();
	}

	/**
	 * Ignored while no RatesFormatter is set, since formatting the number would need one; a null
	 * rate is first mapped through ObjectUtils.notNull.
	 */
	public void setRate(BigDecimal rate) {
        if (mRatesFormatter != null) {
            setRateWithSavingSelection(ObjectUtils.notNull(rate));
            updateViews();
        }
	}

	/**
	 * Allows to set unparsed editable value, as user inserted
	 */
    public void setRate(String formattedRate) {
		// Skipped while disabled, which is why setEnabled clears the text before calling
		// super.setEnabled.
		if (isEnabled()) {
			setRateWithSavingSelection(ObjectUtils.notNull(formattedRate));
		}
	}

	protected void setRateWithSavingSelection(BigDecimal rate) {
		String rateFormatted = formatRate(rate);
		setRateWithSavingSelection(rateFormatted);
	}

	/**
	 * Keeps the caret at its previous end index, clamped to the new text length so a shorter
	 * formatted string cannot put it out of range.
	 */
	protected void setRateWithSavingSelection(String rateFormatted) {
        int selectionEnd = mRateValue.getSelectionEnd();

		mResourceProvider.setUnderlinedText(mRateValue, rateFormatted);
        selectionEnd = Math.min(selectionEnd, mRateValue.length());
        mRateValue.setSelection(selectionEnd);
		updateViews();
	}

	public void setRateHint(String formattedRate, UpperDigitsSettings upperDigitsSettings, String hintText) {
		mRateHint.setHintRate(hintText, formattedRate, upperDigitsSettings);
	}

	public void removeRateHint() {
        mRateHint.setHintRate(null,null, null);
	}

    public BigDecimal getRate() {
        return CommonUtils.parseDecimal(mRateValue.getText()
                .toString());
    }

	public void setOnRateChangedListener(OnRateChangedListener onTradeAmountChangedListener) {
		mOnRateChangedListener = onTradeAmountChangedListener;
	}

	protected String formatRate(Object rate) {
		String pairName = mInstrument != null ?  mInstrument.getName() : null;
		return mRatesFormatter.format(pairName, rate);
	}

	/**
	 * Without an instrument one decimal digit is assumed, which also makes the step about 0.1.
	 */
	protected int getDecimalDigits() {
        if (mInstrument != null) {
            return mInstrument.getDecimalPrecision();
        } else {
            return 1;
        }
	}

	/**
	 * Reports the current validity at once, so the listener does not wait for the next edit.
	 */
	public void setRateStepperValidListener(RateStepperValidListener rateStepperValidListener) {
		mRateStepperValidListener = rateStepperValidListener;
		if (mRateStepperValidListener != null) {
			mRateStepperValidListener.onValid(isValid());
		}

	}

	public void setIsHideNonErrorHint(boolean isHideNonErrorHint) {
		mIsHideNonErrorHint = isHideNonErrorHint;
	}

	/**
	 * With mIsHideNonErrorHint the hint is shown only on error; otherwise it always stays and
	 * shows the profit estimate when valid. Also reports validity on every call.
	 */
	protected void updateViews() {
		if (!isValid()) {
			if (mIsHideNonErrorHint) {
				mRateHint.setVisibility(VISIBLE);
			}
			mRateHint.setTextColor(mColorError);
		} else {
			mRateHint.setTextColor(mColorNormal);
			if (mIsHideNonErrorHint) {
				mRateHint.setVisibility(INVISIBLE);
			} else {
				mRateHint.setHintProfit(mEstimationString, mEstimatedProfit);
			}
		}

		if (mRateStepperValidListener != null) {
			mRateStepperValidListener.onValid(isValid());
		}
	}

	/**
	 * Valid means the rate is positive and inside whichever bounds are set.
	 */
	public boolean isValid() {
		return !isMinExceed() && !isMaxExceed();
	}

	public void setEstimatedProfit(String estimatedProfit) {
		mEstimatedProfit = estimatedProfit;
		updateViews();
	}

	protected boolean isMinExceed() {
		BigDecimal rate = getRate();
		// A zero or negative rate counts as below the minimum even when mMin is null.
		return rate.signum() <= 0 || (mMin != null && rate.compareTo(mMin) < 0);
	}

	protected boolean isMaxExceed() {
		BigDecimal rate = getRate();
		return mMax != null && rate.compareTo(mMax) > 0;
	}

	protected void incDelta() {
		BigDecimal rate = getRate();
        setRate(rate.add(getDelta()));
	}

    protected void incDeltas(int delta) {
        BigDecimal rate = getRate();
        setRate(rate.add(getDeltas(delta)));
    }


	protected void decDelta() {
		BigDecimal rate = getRate();
		setRate(rate.subtract(getDelta()));
	}

	protected void decDeltas(int value) {
		BigDecimal rate = getRate();
		setRate(rate.subtract(getDeltas(value)));
	}

	protected BigDecimal getDelta() {
		if (mDelta == null) {
			mDelta = createDelta();
		}
		return mDelta;
	}

	/**
	 * Multiplies the single step by the repeat step, e.g. with 2 decimal digits and a step of 3
	 * the change is about 0.03.
	 */
	protected BigDecimal getDeltas(int value) {
		return BigDecimal.valueOf(value).multiply(getDelta());
	}

	/**
	 * Computes 0.1 raised to the instrument precision as a double and wraps it in a BigDecimal,
	 * giving about 0.01 for two digits.
	 */
	protected BigDecimal createDelta() {
		return new BigDecimal(Math.pow(0.1,
				getDecimalDigits()));
	}

    public void setError(final String error) {
	}

	public boolean isEditTextFocused() {
		return mRateValue.isFocused();
	}

	public EditText getRateValue() {
		return mRateValue;
	}

	public void setTextColor(int color) {
		mRateValue.setTextColor(color);
        mMinusButton.setTextColor(color);
        mPlusButton.setTextColor(color);
	}

	/**
	 * When disabling, the text is cleared while the view still reports itself enabled, because
	 * setRate(String) does nothing once disabled; super.setEnabled therefore comes last.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (!enabled) {
			setRate("");
			setError(null);
		}
		mRateValue.setVisibility(enabled ? VISIBLE : INVISIBLE);
        mMinusButton.setEnabled(enabled);
        mPlusButton.setEnabled(enabled);
		mRateHint.setVisibility(enabled ? VISIBLE : INVISIBLE);
		super.setEnabled(enabled);
	}

	public void setEstimationString(String mEstimationString) {
		this.mEstimationString = mEstimationString;
	}

	/**
	 * Checks the minimum before the maximum and shows the breached bound, formatted for the
	 * order's instrument, with the "or higher" or "or lower" label; a valid rate leaves the hint
	 * unchanged.
	 */
	public void updateHintForcedSL(IOrderInfoFormatted orderInfo) {
		if (isMinExceed()) {
			mRateHint.setHintRate(getContext().getString(R.string.rate_or_higher, ""), orderInfo.getFormattedValue(orderInfo.getInstrument().getName(), mMin), orderInfo.getInstrumentUpperDigitsSettings());
		} else if (isMaxExceed()) {
			mRateHint.setHintRate(getContext().getString(R.string.rate_or_lower, ""), orderInfo.getFormattedValue(orderInfo.getInstrument().getName(), mMax), orderInfo.getInstrumentUpperDigitsSettings());
		}
	}

	public void setOnStepperTouchedListener(
			OnStepperTouchedListener onStepperTouchedListener) {
		mOnStepperTouchedListener = onStepperTouchedListener;
	}

    /**
     * Carries the instrument, the raw rate text and the hint values across view recreation; the
     * two Serializable fields need their classes to be Serializable.
     */
    static class SavedState extends BaseSavedState {
        Instrument instrument;
        UpperDigitsSettings upperDigitsSettings;

		String rateValue;
		String rateHintText;
		String rateHintValue;

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
            // The write order here must match the read order in the Parcel constructor, or the
            // fields would come back swapped.
            out.writeSerializable(instrument);
			out.writeString(rateValue);
			out.writeString(rateHintValue);
			out.writeString(rateHintText);
			out.writeSerializable(upperDigitsSettings);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		SavedState(Parcelable superState) {
			super(superState);
		}

		protected SavedState(Parcel in) {
			super(in);
            instrument = (Instrument) in.readSerializable();
			rateValue = in.readString();
			rateHintValue = in.readString();
			rateHintText = in.readString();
			upperDigitsSettings = (UpperDigitsSettings) in.readSerializable();
		}

	}
}
