/*
 * Wraps up to three optional order widgets behind one object that implements the
 * stop-loss/take-profit, rate stepper and expiry time tool interfaces: a stop-loss/take-profit
 * view, an at-price rate stepper and an expiry time view. Each method forwards to its widget when
 * that widget is non-null. Otherwise it does nothing, returns null for object results, or returns
 * false for boolean results. The one-argument constructor leaves the stepper and expiry view null,
 * so only stop-loss/take-profit calls have effect. Keyboard handling searches the at-price,
 * stop-loss and take-profit steppers for the focused field and then clears it.
 */
package com.zenredor.sirix.order;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.IOrderInfoFormatted;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.BaseRateStepperView;
import com.zenredor.sirix.view.BaseStopLossTakeProfitView;
import com.zenredor.sirix.view.ExpiryTimeView;
import com.zenredor.sirix.view.RateStepperView;

import java.math.BigDecimal;
import java.util.Calendar;

public class OrderTool implements StopLossTakeProfitTool, RateStepperTool, ExpiryTimeTool {

	/**
	 * Null when the screen has no stop-loss/take-profit section; each method here checks it before
	 * use.
	 */
	private BaseStopLossTakeProfitView mStopLossTakeProfitView;
	/**
	 * Null with the one-argument constructor or when the caller passes none, which makes every
	 * rate stepper call a no-op.
	 */
	private RateStepperView mAtPriceStepper;

	/**
	 * Null with the one-argument constructor, which makes every expiry call a no-op.
	 */
	private ExpiryTimeView mExpiryTimeView;

	public OrderTool(BaseStopLossTakeProfitView stopLossTakeProfitView) {
		this.mStopLossTakeProfitView = stopLossTakeProfitView;
	}

	/**
	 * Any widget may be null here; the matching tool methods then do nothing.
	 */
	public OrderTool(BaseStopLossTakeProfitView stopLossTakeProfitView, RateStepperView atPriceStepper, ExpiryTimeView expiryTimeView) {
		this.mStopLossTakeProfitView = stopLossTakeProfitView;
		this.mAtPriceStepper = atPriceStepper;

		if (atPriceStepper != null) {
			mAtPriceStepper.setIsHideNonErrorHint(true);
		}

		this.mExpiryTimeView = expiryTimeView;
	}

	/**
	 * Checks the at-price stepper, then the stop-loss stepper, then the take-profit stepper, and
	 * returns the first whose edit text has focus. If two report focus, the earlier one wins.
	 * Returns null when none has focus or the widgets are absent.
	 */
	public View getFocusedView() {
		if (mAtPriceStepper != null && mAtPriceStepper.isEditTextFocused()) {
			return mAtPriceStepper;
		} else if (mStopLossTakeProfitView != null && mStopLossTakeProfitView.getStopLossStepper().isEditTextFocused()) {
			return mStopLossTakeProfitView.getStopLossStepper();
		} else if (mStopLossTakeProfitView != null && mStopLossTakeProfitView.getTakeProfitStepper().isEditTextFocused()) {
			return mStopLossTakeProfitView.getTakeProfitStepper();
		}
		return null;
	}

	/**
	 * Maps the focused stepper to its rate EditText, hides the soft keyboard for it and then
	 * clears its focus. Nothing happens when no stepper has focus.
	 */
	public void hideKeyboard(Context context) {
		View focusedView = getFocusedView();
		EditText editText = null;
		if (focusedView != null) {
			// The identity comparisons rely on getStopLossStepper and getTakeProfitStepper
			// returning the same object on each call, as they did in getFocusedView.
			if (focusedView == mAtPriceStepper) {
				editText = mAtPriceStepper.getRateValue();
			} else if (focusedView == mStopLossTakeProfitView.getStopLossStepper()) {
				editText = mStopLossTakeProfitView.getStopLossStepper().getRateValue();
			} else if (focusedView == mStopLossTakeProfitView.getTakeProfitStepper()) {
				editText = mStopLossTakeProfitView.getTakeProfitStepper().getRateValue();
			}
		}

		if (editText != null) {
			CommonUtils.hideSoftKeyboard(context, editText);
			editText.clearFocus();
		}
	}

	public void updateExpiryDateAndTime() {
		if (mExpiryTimeView != null) {
			mExpiryTimeView.updateDateAndTime();
		}
	}

	/////////////////////////////////////////////////////////////
	// StopLossTakeProfit Tool methods
	/////////////////////////////////////////////////////////////

	@Override
	public void setSLTPInstrument(Instrument instrument) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setInstrument(instrument);
			// The tooltip is set from whether AppUtils reports forced stop loss for this
			// instrument, so it is refreshed on every instrument change.
			mStopLossTakeProfitView.setForcedSLTooltipVisibility(AppUtils.isForcedStopLoss(instrument));
		}
	}

	@Override
	public void resetSLTPCheckedStates() {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.resetCheckedStates();
		}
	}

	@Override
	public void setStopLoss(String text) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setStopLoss(text);
		}
	}

	@Override
	public void setTakeProfit(String text) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setTakeProfit(text);
		}
	}

	@Override
	public void setSLTPEnabled(boolean enabled) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setEnabled(enabled);
		}
	}

	@Override
	public void clearSLTP() {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.clear();
		}
	}

	@Override
	public void updateSLTPValidationHint(BigDecimal quantity, boolean isBuy, BigDecimal atPrice, Instrument instrument) {
		// The hint updates only when quantity and instrument are both non-null. atPrice may be
		// null and is passed through as is, and the last argument is always null from this tool.
		if (mStopLossTakeProfitView != null && quantity != null && instrument != null) {
			mStopLossTakeProfitView.updateValidationHint(quantity, isBuy, atPrice, instrument, null);
		}
	}

	public void setForcedSL(NewOrderViewModel model) {
		// This method does nothing when the stop-loss/take-profit view is null. The forced stop loss
		// is applied only when a model is given and the view allows it.
		if (model != null && mStopLossTakeProfitView != null && mStopLossTakeProfitView.isAllowSetForcedSL()){
			// Instrument and direction come from the model, the price argument is null and the
			// final flag is true.
			mStopLossTakeProfitView.setForcedSL(model.getInstrument(), model.isBuy(), null, true);
		}
	}

	@Override
	public StopLossTakeProfit validateSLTPData() {
		// Null when there is no view; otherwise whatever the view's validateData yields.
		return mStopLossTakeProfitView != null ? mStopLossTakeProfitView.validateData() : null;
	}

	@Override
	public boolean isSLTPValid() {
		// With no view this reports false, so a missing section counts as invalid. isStopLossValid
		// and isTakeProfitValid behave the same way.
		return mStopLossTakeProfitView != null && mStopLossTakeProfitView.isValid();
	}

	@Override
	public boolean isStopLossValid() {
		return mStopLossTakeProfitView != null && mStopLossTakeProfitView.isStopLossValid();
	}

	@Override
	public boolean isTakeProfitValid() {
		return mStopLossTakeProfitView != null && mStopLossTakeProfitView.isTakeProfitValid();
	}

	@Override
	public void setSLTPOrderInfo(IOrderInfoFormatted orderInfo) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setOrderInfo(orderInfo);
		}
	}

	@Override
	public void setSLTPVisibility(int visibility) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setVisibility(visibility);
		}
	}

	@Override
	public void setStopLossCheckedListener(CompoundButton.OnCheckedChangeListener stopLossCheckedListener) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setStopLossCheckedListener(stopLossCheckedListener);
		}
	}

	@Override
	public void setTakeProfitCheckedListener(CompoundButton.OnCheckedChangeListener takeProfitCheckedListener) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setTakeProfitCheckedListener(takeProfitCheckedListener);
		}
	}

	@Override
	public void enableStopLoss(boolean enable) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setStopLossEnabled(enable);
		}
	}

	@Override
	public void enableTakeProfit(boolean enable) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setTakeProfitEnabled(enable);
		}
	}

	/////////////////////////////////////////////////////////////
	// Rates Stepper Tool methods
	/////////////////////////////////////////////////////////////

	@Override
	public void setRateStepperFormatter(RatesFormatter formatter) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setRatesFormatter(formatter);
		}
	}

	@Override
	public void setRatesStepperError(String errorMessage) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setError(errorMessage);
		}
	}

	@Override
	public void setAtPriceStepperChangedListener(BaseRateStepperView.OnRateChangedListener listener) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setOnRateChangedListener(listener);
		}
	}

	@Override
	public void setRateStepperValidListener(BaseRateStepperView.RateStepperValidListener listener) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setRateStepperValidListener(listener);
		}
	}

	@Override
	public void setRateStepperMaxMin(BigDecimal max, BigDecimal min) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setMaxMin(max, min);
		}
	}

	@Override
	public void setRateStepperHint(String text, UpperDigitsSettings upperDigitsSettings, String hintText) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setRateHint(text, upperDigitsSettings, hintText);
		}
	}

	@Override
	public void removeRateStepperHint() {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.removeRateHint();
		}
	}

	@Override
	public void setRateStepperRate(BigDecimal rate) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setRate(rate);
		}
	}

	@Override
	public void setRateStepperRate(String rate) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setRate(rate);
		}
	}

	@Override
	public void setRateStepperInstrument(Instrument instrument) {
		if (mAtPriceStepper != null) {
			mAtPriceStepper.setInstrument(instrument);
		}
	}

	@Override
	public BigDecimal getRateStepperRate() {
		// Null when there is no stepper.
		return mAtPriceStepper != null ? mAtPriceStepper.getRate() : null;
	}

	////////////////////////////////////////////////////////////////
	// ExpiryTimeView Tool methods
	////////////////////////////////////////////////////////////////

	@Override
	public void enableExpiryTime(boolean enabled) {
		if (mExpiryTimeView != null) {
			mExpiryTimeView.enableExpiryTime(enabled);
		}
	}

	/**
	 * This method and the next one act on the stop-loss/take-profit view, not on the expiry view,
	 * and give the valid listener to its take-profit or stop-loss stepper.
	 */
	@Override
	public void setTakeProfitValidListener(BaseRateStepperView.RateStepperValidListener validListener) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setTakeProfitValidListener(validListener);
		}
	}

	@Override
	public void setStopLossValidListener(BaseRateStepperView.RateStepperValidListener validListener) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.setStopLossValidListener(validListener);
		}
	}

	@Override
	public boolean isTakeProfitChecked() {
		// Reports the view's withTakeProfit state; false when there is no view.
		return mStopLossTakeProfitView != null && mStopLossTakeProfitView.withTakeProfit();
	}

	@Override
	public boolean isStopLossChecked() {
		return mStopLossTakeProfitView != null && mStopLossTakeProfitView.withStopLoss();
	}

	@Override
	public void setExpiryTimeCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
		if (mExpiryTimeView != null) {
			mExpiryTimeView.setExpiryCheckBoxOnCheckedChangeListener(listener);
		}
	}

	@Override
	public void setExpiryTimeValidListener(ExpiryTimeView.ExpiryTimeValidListener listener) {
		if (mExpiryTimeView != null) {
			mExpiryTimeView.setTimeValidListener(listener);
		}
	}

	@Override
	public boolean isRateStepperValid() {
		// False with no stepper, so a tool built without an at-price field never passes this
		// check.
		return mAtPriceStepper != null && mAtPriceStepper.isValid();
	}

	@Override
	public void setStopLossStepperChangedListener(BaseRateStepperView.OnRateChangedListener listener) {
		// The listener goes straight onto the stop-loss stepper that the view exposes; the
		// take-profit variant below does the same for its stepper.
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.getStopLossStepper().setOnRateChangedListener(listener);
		}
	}

	@Override
	public void setTakeProfitChangedListener(BaseRateStepperView.OnRateChangedListener listener) {
		if (mStopLossTakeProfitView != null) {
			mStopLossTakeProfitView.getTakeProfitStepper().setOnRateChangedListener(listener);
		}
	}

	@Override
	public void setExpiryTimeDataFormatter(DataFormatter dataFormatter, ITimeConverter timeConverter) {
		if (mExpiryTimeView != null) {
			mExpiryTimeView.setDataFormatter(dataFormatter, timeConverter);
		}
	}

	@Override
	public void unCheckExpiryTime() {
		if (mExpiryTimeView != null) {
			mExpiryTimeView.unCheck();
		}
	}

	@Override
	public void setExpiryTimeDate(Calendar date, boolean withErrorToast) {
		if (mExpiryTimeView != null) {
			// Both the date and the error-toast flag are passed unchanged to the expiry view.
			mExpiryTimeView.setDate(date, withErrorToast);
		}
	}

	@Override
	public boolean isExpiryTimeDateValid() {
		// False without an expiry view.
		return mExpiryTimeView != null && mExpiryTimeView.isDateValid();
	}

	@Override
	public void showExpiryTimeError() {
		if (mExpiryTimeView != null) {
			mExpiryTimeView.showError();
		}
	}

	@Override
	public boolean isExpiryTimeChecked() {
		// False without an expiry view, so expiry then counts as unchecked.
		return mExpiryTimeView != null && mExpiryTimeView.isChecked();
	}

	@Override
	public Calendar getExpiryTimeDate() {
		// Null without an expiry view.
		return mExpiryTimeView != null ? mExpiryTimeView.getDate() : null;
	}
}
