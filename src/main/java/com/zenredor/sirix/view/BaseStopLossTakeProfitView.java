/*
 * A compound Android view for entering an order's stop loss and take profit. Each side pairs a
 * checkbox with a rate stepper: the checkbox enables the stepper, and the stepper is filled with
 * the limit suggested by the order info. setLayoutBuilder must be called before the other setters,
 * because init takes every child view from the builder. The view then derives hints, allowed rate
 * bounds, money estimates and primary or dimmed colors from the order info, the current rates and
 * the optional master limit texts. A forced stop loss, once stored by setForcedSL, keeps the stop
 * loss checkbox checked and locked and stops order-info values from overwriting the stop loss
 * stepper.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.data.IOrderInfoFormatted;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.ForexUtils;
import com.zenredor.sirix.model.frontend.utils.ForexUtils.CurrencyValuable;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import java.math.BigDecimal;

import static com.zenredor.sirix.model.frontend.utils.ForexUtils.calcForcedSL;

/**
 * Registers itself as the rate listener of both steppers, so every rate edit first recolors the
 * limits and then reaches the optional outer listener.
 */
public class BaseStopLossTakeProfitView extends LinearLayout implements BaseRateStepperView.OnRateChangedListener {

    /**
     * Reused to build candidate pair names by joining two currency codes; it is emptied before
     * each lookup so that no earlier name remains in it.
     */
    private final StringBuilder mInstrumentNameBuilder = new StringBuilder();
    private final StringBuilder mSlEstimate = new StringBuilder();
    private final StringBuilder mTpEstimate = new StringBuilder();

    /**
     * Theme text colors read in handleAttributeSet; updateColors gives one to the stepper and the
     * other to the matching master text.
     */
    private int mColorPrimary;
    private int mColorSecondary;

    private BaseRateStepperView.OnRateChangedListener mOnRateChangedListener;

    private CheckBox mStopLossCheckBox;
    private CheckBox mTakeProfitCheckBox;

    private RateStepperView mStopLossStepper;
    private RateStepperView mTakeProfitStepper;

    private View mMasterStopLoss;
    private TextView mMasterStopLossText;
    private ImageView mForcedSLTooltipImageView;

    private View mMasterTakeProfit;
    private TextView mMasterTakeProfitText;

    /**
     * Which order of the two currencies produced a known instrument.
     * findInstrumentRateBasedOnCurrencies sets it, and the profit estimates read it.
     */
    private CurrencyValuable mCurrencyValuable;

    private DataFormatter mDataFormatter;
    private MoneyFormatter mMoneyFormatter;
    private IOrderInfoFormatted mOrderInfo;

    /**
     * Passed to CommonUtils.isBuy and isMyLimitPrimary when choosing colors; setActionType
     * recolors at once.
     */
    private int mActionType;

    /**
     * Supplies the child views that init reads once. The tooltip image may be absent, because
     * every use of it is null-checked.
     */
    public interface LayoutBuilder {
        RateStepperView getStopLossStepper();
        CheckBox getStopLossCheckBox();
        RateStepperView getTakeProfitStepper();
        CheckBox getTakeProfitCheckBox();
        View getMasterStopLoss();
        TextView getMasterStopLossText();
        View getMasterTakeProfit();
        TextView getMasterTakeProfitText();
        ImageView getRegulatedTooltipImageView();
    }

    private LayoutBuilder mLayoutBuilder;

    /**
     * A non-null value means forced stop loss mode, and only setForcedSL assigns it. In this mode
     * resetCheckedStates and setEnabled keep the stop loss checkbox checked and disabled,
     * setStopLoss and updateStopLoss leave the stepper alone, and setRateHint uses the forced
     * hint.
     */
    private BigDecimal mForcedSLLimit = null;
    /**
     * Starts true and becomes false the first time the user touches the stop loss stepper; nothing
     * in this view sets it back to true.
     */
    private boolean mAllowSetForcedSL = true;

    public BaseStopLossTakeProfitView(Context context) {
        super(context);
    }

    public BaseStopLossTakeProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleAttributeSet(context, attrs, -1);
    }

    public BaseStopLossTakeProfitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handleAttributeSet(context, attrs, defStyle);
    }

    /**
     * Ignores attrs and defStyle and reads both colors from the context's theme.
     */
    private void handleAttributeSet(Context context, AttributeSet attrs, int defStyle) {
        mColorPrimary = AppUtils.getColorFromAttribute(getContext(), android.R.attr.textColorPrimary);
        mColorSecondary = AppUtils.getColorFromAttribute(getContext(), android.R.attr.textColorSecondary);
    }

    public void setOrderInfo(IOrderInfoFormatted orderInfo) {
        mOrderInfo = orderInfo;
    }

    /**
     * Needs init to have run, because the steppers are null until then.
     */
    public void setInstrument(Instrument instrument) {
        mStopLossStepper.setInstrument(instrument);
        mTakeProfitStepper.setInstrument(instrument);
    }

    public void setForcedSLTooltipVisibility(boolean isVisible) {
        if (mForcedSLTooltipImageView != null) {
            mForcedSLTooltipImageView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Take profit is always unchecked. In forced mode the stop loss stays checked and locked
     * instead of being cleared. A setChecked call that changes the state fires the listeners from
     * init, which enable or disable the steppers and recolor.
     */
    public void resetCheckedStates() {
        mTakeProfitCheckBox.setChecked(false);

        if (mForcedSLLimit != null) {
            mStopLossCheckBox.setChecked(true);
            mStopLossCheckBox.setEnabled(false);
        } else {
            mStopLossCheckBox.setChecked(false);
        }
    }

    /**
     * A change to the checked state runs setStopLossEnabled, which may first load the order-info
     * stop loss. The given rate is then written over it, except in forced mode, where the forced
     * value is kept.
     */
    public void setStopLoss(String stopLoss) {
        mStopLossCheckBox.setChecked(true);

        if (mForcedSLLimit == null) {
            mStopLossStepper.setRate(stopLoss);
        }
    }

    /**
     * Checking first may load the order-info take profit through setTakeProfitEnabled; the given
     * rate then replaces it.
     */
    public void setTakeProfit(String takeProfit) {
        mTakeProfitCheckBox.setChecked(true);
        mTakeProfitStepper.setRate(takeProfit);
    }

    public void setRatesFormatter(RatesFormatter ratesFormatter) {
        mStopLossStepper.setRatesFormatter(ratesFormatter);
        mTakeProfitStepper.setRatesFormatter(ratesFormatter);
    }

    public void setDataFormatter(DataFormatter dataFormatter) {
        mDataFormatter = dataFormatter;
    }

    public void setMoneyFormatter(MoneyFormatter moneyFormatter) {
        mMoneyFormatter = moneyFormatter;
    }

    /**
     * In the layout editor nothing is wired, so every child field stays null. Each checkbox
     * listener is installed before the matching setXEnabled call, so the stepper's enabled state
     * matches the checkbox from the start.
     */
    private void init() {
        if(!isInEditMode()) {
            mStopLossStepper = mLayoutBuilder.getStopLossStepper();
            mStopLossCheckBox = mLayoutBuilder.getStopLossCheckBox();
            mStopLossCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setStopLossEnabled(isChecked);
                    updateSlTpColors();
                }
            });
            // The listener runs only on later changes, so the current checked state is applied
            // here once by hand.
            setStopLossEnabled(mStopLossCheckBox.isChecked());


            mTakeProfitStepper = mLayoutBuilder.getTakeProfitStepper();
            mTakeProfitCheckBox = mLayoutBuilder.getTakeProfitCheckBox();
            mTakeProfitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setTakeProfitEnabled(isChecked);
                    updateSlTpColors();
                }
            });
            setTakeProfitEnabled(mTakeProfitCheckBox.isChecked());

            // Extra padding for the checkboxes on devices below API 17.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The same padding is applied to both sides of both checkboxes.
                int p = getResources().getDimensionPixelSize(R.dimen.space_normal);
                mStopLossCheckBox.setPadding(p, 0, p, 0);
                mTakeProfitCheckBox.setPadding(p, 0, p, 0);
            }

            mMasterStopLoss = mLayoutBuilder.getMasterStopLoss();
            mMasterStopLossText = mLayoutBuilder.getMasterStopLossText();
            mForcedSLTooltipImageView = mLayoutBuilder.getRegulatedTooltipImageView();

            mMasterTakeProfit = mLayoutBuilder.getMasterTakeProfit();
            mMasterTakeProfitText = mLayoutBuilder.getMasterTakeProfitText();

            // Both steppers report rate changes to this view, which recolors and forwards them.
            mStopLossStepper.setOnRateChangedListener(this);
            mTakeProfitStepper.setOnRateChangedListener(this);

            // Any touch on the stop loss stepper marks the value as chosen by the user, so callers
            // can check isAllowSetForcedSL before filling in the forced value.
            mStopLossStepper.setOnStepperTouchedListener(new BaseRateStepperView.OnStepperTouchedListener() {
                @Override
                public void stepperTouched() {
                    //It restricts auto-setting the force SL value.
                    //If the stepper was touched then we don't need to fill it automatically.
                    mAllowSetForcedSL = false;
                }
            });

            // Tapping the tooltip opens the forced stop loss explanation dialog in its order mode.
            if (mForcedSLTooltipImageView != null) {
                mForcedSLTooltipImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegulatedForcedSLDialog regulatedForcedSLDialog = new RegulatedForcedSLDialog(getContext(), RegulatedForcedSLDialog.RegulatedForcedSLMode.Order);
                        regulatedForcedSLDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Replaces the listener installed by init, so the stepper enabling and recoloring wired there
     * run only if the new listener does them.
     */
    public void setStopLossCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mStopLossCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setTakeProfitCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mTakeProfitCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Enabling also moves focus to the stepper. updateStopLoss runs in both cases, so turning the
     * stepper off can still write the suggested rate into it.
     */
    public void setStopLossEnabled(boolean enabled) {
        mStopLossStepper.setEnabled(enabled);
        if (enabled) {
            mStopLossStepper.requestFocus();
        }
        updateStopLoss();
    }

    public void setStopLossValidListener(BaseRateStepperView.RateStepperValidListener rateStepperValidListener){
        if(mStopLossStepper != null) {
            mStopLossStepper.setRateStepperValidListener(rateStepperValidListener);
        }
    }

    public void setTakeProfitValidListener(BaseRateStepperView.RateStepperValidListener rateStepperValidListener){
        if(mTakeProfitStepper != null) {
            mTakeProfitStepper.setRateStepperValidListener(rateStepperValidListener);
        }
    }

    public void setTakeProfitEnabled(boolean enabled) {
        mTakeProfitStepper.setEnabled(enabled);
        if (enabled) {
            mTakeProfitStepper.requestFocus();
        }
        updateTakeProfit();
    }

    /**
     * Uses the formatted stop loss only to check that one exists, then writes the raw BigDecimal
     * value. Forced mode returns early so the forced limit is not replaced.
     */
    private void updateStopLoss() {
        if (mOrderInfo == null || mOrderInfo.getStopLossFormatted() == null || mForcedSLLimit != null) {
            return;
        }

        mStopLossStepper.setRate(mOrderInfo.getStopLoss());
    }

    /**
     * Same presence check as the stop loss side, with no forced-mode exception.
     */
    private void updateTakeProfit() {
        if (mOrderInfo == null || mOrderInfo.getTakeProfitFormatted() == null) {
            return;
        }

        mTakeProfitStepper.setRate(mOrderInfo.getTakeProfit());
    }

    /**
     * Steppers are not touched here, only the checkboxes. In forced mode the stop loss checkbox
     * stays checked and disabled whatever enabled is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTakeProfitCheckBox.setEnabled(enabled);

        if (mForcedSLLimit != null) {
            mStopLossCheckBox.setChecked(true);
            mStopLossCheckBox.setEnabled(false);
        } else {
            mStopLossCheckBox.setEnabled(enabled);
        }

    }
    
    /**
     * Clears stepper's rate data
     */
    public void clear() {
        mStopLossStepper.setRate("");
        mTakeProfitStepper.setRate("");
    }

    /**
     * Resolves the conversion pair first, which also sets mCurrencyValuable. If no rate is found
     * it returns and leaves the hints unchanged. The ask and bid passed on come from that pair,
     * which may differ from the instrument.
     */
    public void updateValidationHint(BigDecimal amount, boolean isBuy, BigDecimal openPrice, Instrument instrument, BigDecimal forcedStopLimitValue) {
        InstrumentRate instrumentRate = findInstrumentRateBasedOnCurrencies(instrument);
        if(instrumentRate == null){
            return;
        }

        BigDecimal ask = instrumentRate.getAsk();
        BigDecimal bid = instrumentRate.getBid();

        updateValidationHint(amount, isBuy, openPrice, instrument, ask, bid, forcedStopLimitValue);
    }

    /**
     * Reads mCurrencyValuable, which only findInstrumentRateBasedOnCurrencies sets, so calling
     * this overload directly uses the last value stored. Without a rate or an instrument name,
     * both steppers lose their hint and their bounds.
     */
    protected void updateValidationHint(BigDecimal amount, boolean isBuy, BigDecimal openPrice, Instrument instrument, BigDecimal ask, BigDecimal bid, BigDecimal forcedStopLimitValue) {
        if (!mOrderInfo.hasRate() || instrument == null || instrument.getName() == null) {
            removeHint(mStopLossStepper);
            removeHint(mTakeProfitStepper);
            return;
        }

        // Stop loss hint and borders
        if (mForcedSLLimit != null) {
            // Recomputes the forced limit from the current rate without writing it into the
            // stepper, so a value the user typed stays.
            setForcedSL(instrument, isBuy, forcedStopLimitValue, false);

            String formattedValue = mOrderInfo.getFormattedValue(instrument.getName(), mForcedSLLimit);
            setRateHint(mStopLossStepper, R.string.rate_or_lower, R.string.rate_or_higher, formattedValue);
            // For a buy, setMaxMin receives the order stop loss and then the forced limit; for a
            // sell, the forced limit and then the order stop loss. For example, a buy with stop
            // loss 1.1000 and forced limit 1.0950 keeps the stepper between those two rates.
            setRateBorders(mStopLossStepper, mForcedSLLimit, mOrderInfo.getStopLoss(), mOrderInfo.getStopLoss(), mForcedSLLimit);
        } else {
            setRateHint(mStopLossStepper, R.string.rate_or_lower, R.string.rate_or_higher, mOrderInfo.getStopLossFormatted());
            // Without a forced limit only one side is bounded: the order stop loss is the buy
            // maximum or the sell minimum.
            setRateBorders(mStopLossStepper, null, mOrderInfo.getStopLoss(), mOrderInfo.getStopLoss(), null);
        }

        // Take profit hint and borders
        setRateHint(mTakeProfitStepper, R.string.rate_or_higher, R.string.rate_or_lower, mOrderInfo.getTakeProfitFormatted());
        // Take profit is bounded by the order value from below on a buy and from above on a sell,
        // with the other side open.
        setRateBorders(mTakeProfitStepper, mOrderInfo.getTakeProfit(), null, null, mOrderInfo.getTakeProfit());

        // Calc estimated profits if all needed data is not null
        BigDecimal price = getPrice(openPrice, instrument.getName(), isBuy);
        // If any input is missing, both estimates keep whatever text they showed before.
        if (price != null && amount != null && ask != null && bid != null) {
            setEstimatedProfit(mStopLossStepper, amount, isBuy, price, instrument, ask, bid, mSlEstimate, mCurrencyValuable);
            setEstimatedProfit(mTakeProfitStepper, amount, isBuy, price, instrument, ask, bid, mTpEstimate, mCurrencyValuable);
        }
    }

    /**
     * When openPrice is null it falls back to the live quote: ask for a buy, bid for a sell. If
     * the instrument has no rate the result is null.
     */
    private BigDecimal getPrice(BigDecimal openPrice, String instrumentName, boolean isBuy) {
        BigDecimal result;
        if (openPrice == null) {
            InstrumentRate instrumentRate = AppSingletons.getRatesProvider().getRate(instrumentName);
            result = instrumentRate != null ? isBuy ? instrumentRate.getAsk() : instrumentRate.getBid() : null;
        } else {
            result = openPrice;
        }
        return result;
    }

    private void setEstimatedProfit(RateStepperView rateStepperView, BigDecimal amount, boolean isBuy,
                                    BigDecimal openPrice, Instrument instrument, BigDecimal ask, BigDecimal bid, StringBuilder stringBuilder, CurrencyValuable valuable) {
        String estimate = getFormattedSlTpEstimation(amount, isBuy, openPrice, instrument, ask, bid, stringBuilder, valuable, rateStepperView.getRate());
        rateStepperView.setEstimatedProfit(estimate);
    }

    /**
     * The string resource is formatted with an empty argument, and the rate is passed separately.
     * A buy order picks lowerStringId and a sell order higherStringId, so the stop loss reads "or
     * lower" on a buy and the take profit reads "or higher".
     */
    protected void setRateHint(RateStepperView rateStepperView, int lowerStringId, int higherStringId, String rateFormatted) {
        // When a forced stop loss is active, the stop loss stepper ignores the string ids and
        // rateFormatted, and its hint comes from the order info instead.
        if (mForcedSLLimit != null && rateStepperView == mStopLossStepper) {
            rateStepperView.updateHintForcedSL(mOrderInfo);
        } else {
            // The side comes from mOrderInfo.isBuy(), not from the isBuy argument given to
            // updateValidationHint.
            int i = mOrderInfo.isBuy() ? lowerStringId : higherStringId;
            UpperDigitsSettings settings = mOrderInfo.getInstrumentUpperDigitsSettings();
            String hint = getResources().getString(i, "");
            rateStepperView.setRateHint(rateFormatted, settings, hint);
        }
    }

    /**
     * Chooses the buy or sell pair of bounds from mOrderInfo. A null entry leaves that side of the
     * stepper open.
     */
    protected void setRateBorders(RateStepperView rateStepperView, BigDecimal buyMin, BigDecimal buyMax, BigDecimal sellMin, BigDecimal sellMax) {
        if (mOrderInfo.isBuy()) {
            rateStepperView.setMaxMin(buyMax, buyMin);
        } else {
            rateStepperView.setMaxMin(sellMax, sellMin);
        }
    }

    /**
     * Clears the bounds as well as the hint, so no earlier limit keeps rejecting input.
     */
    private void removeHint(RateStepperView rateStepperView) {
        rateStepperView.removeRateHint();
        rateStepperView.setMaxMin(null, null);
    }

    /**
     * Looks up the pair that joins the instrument currency and the account base currency. With
     * "EUR" and "USD" it tries "EURUSD" first, then "USDEUR". If neither exists, it uses the
     * instrument itself with BOTH_ARE_STRONG. The returned rate may be null.
     */
    public InstrumentRate findInstrumentRateBasedOnCurrencies(Instrument instrument) {
        String instrumentCurrency = instrument.getCurrency();
        String baseCurrencyName = AppSingletons.getAccountProvider().getAccount().getBaseCurrencyName();

        Instrument found = findInstrumentIfLeftCurrencyIsStronger(instrumentCurrency, baseCurrencyName);
        mCurrencyValuable = found != null
                ? CurrencyValuable.LEFT_IS_STRONGEST
                : CurrencyValuable.RIGHT_IS_STRONGEST;

        // RIGHT_IS_STRONGEST is set before the reverse lookup has run; if that lookup fails too,
        // the block below replaces it with BOTH_ARE_STRONG.
        if (mCurrencyValuable == CurrencyValuable.RIGHT_IS_STRONGEST) {
            found = findInstrumentIfRightCurrencyStronger(instrumentCurrency, baseCurrencyName);
        }

        if (found == null) {
            found = instrument;
            mCurrencyValuable = CurrencyValuable.BOTH_ARE_STRONG;
        }
        return AppSingletons.getRatesProvider().getRate(found.getName());
    }

    private Instrument findInstrumentIfLeftCurrencyIsStronger(String instrumentCurrency, String baseCurrencyName) {
        clearStringBuilder(mInstrumentNameBuilder);
        mInstrumentNameBuilder.append(instrumentCurrency).append(baseCurrencyName);
        return AppSingletons.getInstrumentsProvider().getInstrument(mInstrumentNameBuilder.toString());
    }

    private Instrument findInstrumentIfRightCurrencyStronger(String instrumentCurrency, String baseCurrencyName) {
        clearStringBuilder(mInstrumentNameBuilder);
        mInstrumentNameBuilder.append(baseCurrencyName).append(instrumentCurrency);
        return AppSingletons.getInstrumentsProvider().getInstrument(mInstrumentNameBuilder.toString());
    }

    /**
     * Empties the builder in place so the same instance can be reused; an empty builder is left
     * untouched.
     */
    private void clearStringBuilder(StringBuilder stringBuilder) {
        int end = stringBuilder.length();
        if (end > 0) {
            try {
                stringBuilder.delete(0, end);
            } catch (StringIndexOutOfBoundsException e) {
                // do nothing
            }
        }
    }

    /**
     * Gets the raw estimate from ForexUtils, rounds it to the profit scale and turns a null result
     * into a value through fixNull before money formatting. setDataFormatter and setMoneyFormatter
     * must have been called first.
     */
    private String getFormattedSlTpEstimation(BigDecimal amount, boolean isBuy, BigDecimal openPrice, Instrument instrument,
                                              BigDecimal ask, BigDecimal bid, StringBuilder stringBuilder, CurrencyValuable valuable, BigDecimal sltp) {
        BigDecimal estimate = ForexUtils.estimateSLTP(amount, isBuy, openPrice, instrument, ask, bid, valuable, sltp);
        BigDecimal formattedEstimate = mDataFormatter.setProfitScale(estimate);
        return mMoneyFormatter.formatMoney(AppUtils.fixNull(formattedEstimate));
    }



    /*
     * Access methods.
     * =============================================================================================
     */

    public boolean withTakeProfit() {
        return mTakeProfitCheckBox.isChecked();
    }

    public boolean withStopLoss() {
        return mStopLossCheckBox.isChecked();
    }

    /**
     * Returns null as soon as a checked stepper is invalid, take profit being checked first. An
     * unchecked side yields null in the result. For example, with stop loss unchecked and a valid
     * take profit of 1.25, it returns a StopLossTakeProfit with a null stop loss and 1.25.
     */
    public StopLossTakeProfit validateData() {
        BigDecimal takeProfit = null;
        BigDecimal stopLoss = null;

        if (withTakeProfit()) {
            if (!mTakeProfitStepper.isValid()) {
                return null;
            }

            takeProfit = mTakeProfitStepper.getRate();
        }

        if (withStopLoss()) {
            if (!mStopLossStepper.isValid()) {
                return null;
            }

            stopLoss = mStopLossStepper.getRate();
        }

        return new StopLossTakeProfit(stopLoss, takeProfit);
    }

    /**
     * An unchecked side always counts as valid, so with both boxes unchecked this is true.
     */
    public boolean isValid() {
        return isTakeProfitValid() && isStopLossValid();
    }

    public boolean isTakeProfitValid(){
        return !withTakeProfit() || mTakeProfitStepper.isValid();
    }

    public boolean isStopLossValid(){
        return !withStopLoss() || mStopLossStepper.isValid();
    }

    public RateStepperView getStopLossStepper() {
        return mStopLossStepper;
    }

    public RateStepperView getTakeProfitStepper() {
        return mTakeProfitStepper;
    }

    /**
     * Recolors first so the outer listener sees the colors already updated.
     */
    @Override
    public void onRateChanged(BigDecimal newRate) {
        updateSlTpColors();
        if (mOnRateChangedListener != null) {
            mOnRateChangedListener.onRateChanged(newRate);
        }
    }

    @Override
    public void onAllDigitDeleted(boolean isAllDeleted) {
        updateSlTpColors();
        if (mOnRateChangedListener != null) {
            mOnRateChangedListener.onAllDigitDeleted(isAllDeleted);
        }
    }

    /**
     * Decides which of the two limits is shown in the primary color and which is dimmed. An empty
     * master text stands in as Integer.MAX_VALUE for a buy stop loss or a sell take profit, and as
     * 0 otherwise. It is rescaled to the stepper's scale so both rates compare at the same number
     * of digits; for example, a master of 1.2 against a 5-digit rate becomes 1.20000. A checked
     * stepper with no rate is shown dimmed.
     */
    private void updateColors(boolean isSL, RateStepperView myStepper, CheckBox myCheckBox, TextView masterText) {
        final long defMasterValue = (CommonUtils.isBuy(mActionType) && isSL)
                || (!CommonUtils.isBuy(mActionType) && !isSL) ? (long) Integer.MAX_VALUE : 0l;
        boolean myIsPrimary = false;
        if (myCheckBox.isChecked() && myStepper.getRate() != null) {
            final BigDecimal myRate = myStepper.getRate();
            final String masterRateText = (String) masterText.getText();
            final BigDecimal masterRate = ((masterRateText != null && masterRateText.trim().length() > 0)
                    ? new BigDecimal(masterRateText)
                    : new BigDecimal(defMasterValue)).setScale(myRate.scale(), BigDecimal.ROUND_HALF_UP);
            myIsPrimary = CommonUtils.isMyLimitPrimary(mActionType, isSL, myRate, masterRate);
        }
        if (myIsPrimary) {
            myStepper.setTextColor(mColorPrimary);
            masterText.setTextColor(mColorSecondary);
        } else {
            myStepper.setTextColor(mColorSecondary);
            masterText.setTextColor(mColorPrimary);
        }
    }

    /**
     * Each side is recolored only when its master text view exists.
     */
    private void updateSlTpColors() {
        if (mMasterStopLossText != null) {
            updateColors(true, mStopLossStepper, mStopLossCheckBox, mMasterStopLossText);
        }
        if (mMasterTakeProfitText != null) {
            updateColors(false, mTakeProfitStepper, mTakeProfitCheckBox, mMasterTakeProfitText);
        }
    }

    /**
     * Hiding uses INVISIBLE, which keeps the layout space. The earlier text is not cleared, so
     * updateColors still compares the stepper against it.
     */
    public void setMasterStopLoss(BigDecimal value, String instrumentName) {
        RatesFormatter ratesFormatter = AppSingletons.getDataFormatter().getRatesFormatter();
        if (value == null || instrumentName == null || ratesFormatter == null) {
            mMasterStopLoss.setVisibility(View.INVISIBLE);
        } else {
            String formattedValue = ratesFormatter.format(instrumentName, value);
            mMasterStopLossText.setText(formattedValue);
            mMasterStopLoss.setVisibility(View.VISIBLE);
        }
        updateSlTpColors();
    }

    /**
     * Same as the stop loss master: the view is hidden without clearing its text, and both sides
     * are recolored.
     */
    public void setMasterTakeProfit(BigDecimal value, String instrumentName) {
        RatesFormatter ratesFormatter = AppSingletons.getDataFormatter().getRatesFormatter();
        if (value == null || instrumentName == null || ratesFormatter == null) {
            mMasterTakeProfit.setVisibility(View.INVISIBLE);
        } else {
            String formattedValue = ratesFormatter.format(instrumentName, value);
            mMasterTakeProfitText.setText(formattedValue);
            mMasterTakeProfit.setVisibility(View.VISIBLE);
        }
        updateSlTpColors();
    }

    public void setOnRateChangedListener(BaseRateStepperView.OnRateChangedListener onRateChangedListener) {
        mOnRateChangedListener = onRateChangedListener;
    }

    /**
     * Which limit counts as primary depends on buy or sell, so the colors are refreshed at once.
     */
    public void setActionType(int actionType) {
        mActionType = actionType;
        updateSlTpColors();
    }

    /**
     * Runs init, so it must come before the other setters. Calling it again reads all children
     * anew and installs new listeners.
     */
    public void setLayoutBuilder(LayoutBuilder layoutBuilder) {
        mLayoutBuilder = layoutBuilder;
        init();
    }

    public boolean isAllowSetForcedSL() {
        return mAllowSetForcedSL;
    }

    /**
     * Does nothing without an instrument or a current rate for it. The final setChecked fires the
     * init listener, whose updateStopLoss then returns early because the limit is already stored.
     */
    public void setForcedSL(Instrument instrument, boolean isBuy, @Nullable BigDecimal forcedStopLimitValue, boolean shouldSetRateValue) {
        if (instrument == null) {
            return;
        }

        final InstrumentRate instrumentRate = AppSingletons.getRatesProvider().getRate(instrument.getName());
        if (instrumentRate != null) {
            // A given limit takes precedence. Otherwise calcForcedSL computes one from the ask for
            // a buy or the bid for a sell, together with the instrument's margin requirement or
            // leverage.
            mForcedSLLimit = forcedStopLimitValue != null ? forcedStopLimitValue : calcForcedSL(isBuy ? instrumentRate.getAsk() : instrumentRate.getBid(), instrument.getMROrLeverage(), isBuy);
            if (shouldSetRateValue) {
                String formattedValue = mOrderInfo.getFormattedValue(instrument.getName(), mForcedSLLimit);
                // An empty formatted value leaves the stepper as it is, but the checkbox below is
                // still locked on.
                if (!TextUtils.isEmpty(formattedValue)) {
                    mStopLossStepper.setEnabled(true);
                    mStopLossStepper.setInstrument(instrument);
                    mStopLossStepper.setRate(formattedValue);
                }
            }
            mStopLossCheckBox.setChecked(true);
            mStopLossCheckBox.setEnabled(false);
        }
    }
}
