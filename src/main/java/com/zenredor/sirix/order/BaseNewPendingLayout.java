/*
 * Runs a pending-order form whose radio group holds four buttons: buy or sell crossed with limit
 * or stop. The checked button maps to a PendingOrderType index. That type sets the view model's
 * direction, the default at-price and whether the rate stepper gets a minimum or a maximum bound.
 * A radio change resets the stepper error, the at-price, the SL/TP checks and the expiry, then
 * rebuilds the hints. A stepper change stores a PendingOrderPrice in the view model. Submitting
 * needs the parent's checks, a valid stepper and a valid expiry. createOrder then packs the type,
 * stepper rate, amount, expiry and validated SL/TP into a NewPendingOrder.
 */
package com.zenredor.sirix.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.backend.domain.IRateHolder;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.data.PendingOrderPrice;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.ForexUtils;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.view.BaseRateStepperView;
import com.zenredor.sirix.view.PendingOrderToolView;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * common base for pending orders
 */
public class BaseNewPendingLayout extends BaseOrderParentLayout {

    /*
        CONSTRUCTION
     */

    public BaseNewPendingLayout(Context context) {
        super(context);
    }

    public BaseNewPendingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNewPendingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /*
     * LAYOUT METHODS
     */

    private BaseNewPendingLayout.LayoutBuilder mLayoutBuilder;
    public void setLayoutBuilder(BaseNewPendingLayout.LayoutBuilder layoutBuilder) {
        // The field is set before the parent call, so createOrderTool can already read the pending
        // tool view.
        mLayoutBuilder = layoutBuilder;
        super.setLayoutBuilder(layoutBuilder);
    }


    @Override
    protected OrderTool createOrderTool() {
        PendingOrderToolView pendingOrderToolView = mLayoutBuilder.getPendingOrderToolView();
        // The tool gets the pending view together with its at-price text and its expiry view.
        return new OrderTool(pendingOrderToolView, pendingOrderToolView.getAtPriceText(), pendingOrderToolView.getExpiryTimeView());
    }

    @Override
    protected void initViews() {
        super.initViews();
        mOrderTool.setRateStepperFormatter(AppSingletons.getDataFormatter().getRatesFormatter());
        // The button keeps a fixed "place order" label, and the rate text is cleared with nulls.
        mActionButton.setActionName(getContext().getString(R.string.place_order));
        setSubmitRateText(null, null);

        DataFormatter dataFormatter = getDataFormatter();
        mOrderTool.setExpiryTimeDataFormatter(dataFormatter, AppSingletons.getAccountProvider());

        // on every global layout, requestLayout() and invalidate() are called after a short delay
        mScrollViewWithFading.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The 300 ms delay moves the relayout out of the layout pass that fired the
                // listener.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                        invalidate();
                    }
                }, 300);
            }
        });
    }

    protected int getRadioBtnId() {
        // Sell limit is the default, the same as index 1 in getPendingIndex and the fallback in
        // checkSellBuyRadioBtn.
        return R.id.sell_limit;
    }

    /*
        BASE METHODS
     */

    @Override
    public void initWithViewModel(NewOrderViewModel viewModel) {
        super.initWithViewModel(viewModel);
        initRadioGroupCheckedChangeListener(viewModel);
    }

  @Override
    public void subscribeListeners(NewOrderViewModel viewModel) {
        super.subscribeListeners(viewModel);
        initRateChangedListener(viewModel);
    }

    private void initRadioGroupCheckedChangeListener(final NewOrderViewModel viewModel) {
        mBuyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.buy_limit:
                    case R.id.buy_stop:
                    case R.id.sell_limit:
                    case R.id.sell_stop:
                        // For example, buy_stop gives index 2: the direction comes from
                        // PendingOrderType.valueOf(2).isBuy(), and the stop flag becomes true.
                        viewModel.setBuy(getPendingOrderType().isBuy());
                        viewModel.setStop(checkedId == R.id.sell_stop || checkedId == R.id.buy_stop);

                        mOrderTool.setRatesStepperError(null);
                        // The error is cleared before the at-price is recomputed, so a stale error
                        // does not stay on the new default value.
                        updateAtPriceValue(viewModel);

                        // "reseting"/ "unCheck" buttons that are checked under SLTP group are made by this method.
                        mOrderTool.resetSLTPCheckedStates();
                        mOrderTool.unCheckExpiryTime();

                        // The stepper bounds and the hint are rebuilt for the new type before the
                        // general validation hint.
                        updatePendingValidationHint(viewModel);
                        updateValidationHint(viewModel);
                        break;
                }
            }
        });
    }


    @Override
    protected BigDecimal getPrice() {
        return mOrderTool.getRateStepperRate();
    }



    private void initRateChangedListener(final NewOrderViewModel viewModel) {
        mOrderTool.setAtPriceStepperChangedListener(new BaseRateStepperView.OnRateChangedListener() {
            @Override
            public void onRateChanged(BigDecimal rate) {
                // Every stepper change is stored, so the view model always holds the price being
                // edited.
                viewModel.setPendingOrderPrice(new PendingOrderPrice(rate));
                updateValidationHint(viewModel);
            }

            @Override
            public void onAllDigitDeleted(boolean isDeleted) {
                // After all digits are deleted, the stepper is refilled with the default at-price.
                // This only happens when a rate exists and the layout is not being recreated.
                if (isDeleted) {
                    updateAtPriceValue(viewModel);
                }
            }
        });
    }

    private void updatePendingValidationHint(NewOrderViewModel viewModel) {
        if (viewModel.hasRate()) {
            PendingOrderType type = getPendingOrderType();
            BigDecimal value = type.calcLimit(viewModel.getDesiredRate(), viewModel.getInstrument());
            String hint;
            // For example, if calcLimit gives 1.10500 and the pip value is 0.00010, a
            // minimum-limit type sets a minimum of 1.10510 with an "or higher" hint; otherwise the
            // maximum becomes 1.10490.
            if (type.isMinimumLimit()) {
                value = value.add(viewModel.getInstrument().getPipValue());
                hint = getContext().getString(R.string.rate_or_higher, "");
                mOrderTool.setRateStepperMaxMin(null, value);
            } else {
                value = value.subtract(viewModel.getInstrument().getPipValue());
                hint = getContext().getString(R.string.rate_or_lower, "");
                mOrderTool.setRateStepperMaxMin(value, null);
            }
            final String formattedPrice = viewModel.formatRate(viewModel.getInstrument().getName(), value);
            mOrderTool.setRateStepperHint(formattedPrice, viewModel.getInstrumentUpperDigitsSettings(), hint);
        } else {
            // Without a rate, the hint is removed but the old min/max bounds stay as they were.
            mOrderTool.removeRateStepperHint();
        }
    }

    private PendingOrderType getPendingOrderType() {
        return PendingOrderType.valueOf(getPendingIndex(mBuyRadioGroup.getCheckedRadioButtonId()));
    }

    private int getPendingIndex(int checkedRadioBtnId) {
        // Buy/sell and Limit/Stop are exclusive with each other,
        // 4 combination represent: Buy-limit, Sell-limit, Buy-Stop, Sell-Stop
        int result = 1;
        switch (checkedRadioBtnId) {
            case R.id.buy_limit:
                result = 0;
                break;
            case R.id.sell_limit:
                result = 1;
                break;
            case R.id.buy_stop:
                result = 2;
                break;
            case R.id.sell_stop:
                result = 3;
                break;
        }
        return result;
    }

    @Override
    public void onNewInstrument(Instrument instrument, NewOrderViewModel viewModel, OrderInfo mRestoredOrder, BigDecimal amount) {
        // called after selected instrument changed
        setInstrument(instrument);
        updateSLRPView(viewModel);
        resetViews(instrument);
        restoreAfterTryAgainButtonClick(mRestoredOrder, amount);
        updateAtPriceValue(viewModel);
        // 0 is passed instead of a string resource id, unlike the market layout, which passes an
        // execution label.
        setExecutionType(0);
        showActionButton();
    }

    protected void updateSLRPView(NewOrderViewModel viewModel) {
        if (!mIsReCreating) {
            // the SLTP values are kept here even without a desired rate
            mOrderTool.setSLTPVisibility(View.VISIBLE);
            updateValidationHint(viewModel);
        }
    }

    private void updateAtPriceValue(NewOrderViewModel viewModel) {
        // When recreating or when there is no rate, the stepper value is left unchanged.
        if (!mIsReCreating && viewModel.hasRate()) {
            Instrument instrument =  viewModel.getInstrument();
            IRateHolder rate = viewModel.getDesiredRate();
            BigDecimal limitPrice = getPendingOrderType().calcLimit(rate, instrument);
            // The default price is derived from the type's limit; the isMinimumLimit flag tells
            // the helper which side of the limit to place it on.
            mOrderTool.setRateStepperRate(ForexUtils.calcDefaultPriceForPendingOrder(limitPrice, instrument, getPendingOrderType().isMinimumLimit()));
            mOrderTool.setRatesStepperError(null);
        }
    }

    @Override
    protected void resetViews(Instrument instrument) {
        super.resetViews(instrument);
        // Each reset unchecks the expiry and gives the stepper the new instrument, so its
        // formatting and steps follow that instrument.
        mOrderTool.unCheckExpiryTime();
        mOrderTool.setRateStepperInstrument(instrument);
    }

    @Override
    protected void restoreRadioButtons(OrderInfo mRestoredOrder) {
        // The cast needs the restored order to be a NewPendingOrder; any other OrderInfo throws
        // ClassCastException.
        NewPendingOrder restoredPendingOrder = (NewPendingOrder) mRestoredOrder;
        if (mRestoredOrder.isBuy()) {
            if (restoredPendingOrder.isStop()) {
                mBuyRadioGroup.check(R.id.buy_stop);
            } else {
                mBuyRadioGroup.check(R.id.buy_limit);
            }
        } else {
            if (restoredPendingOrder.isStop()) {
                mBuyRadioGroup.check(R.id.sell_stop);
            } else {
                mBuyRadioGroup.check(R.id.sell_limit);
            }
        }
    }

    @Override
    protected void moreViewRestore(OrderInfo mRestoredOrder) {
        Calendar expirationTime = ((NewPendingOrder) mRestoredOrder).getExpirationTime();
        if (expirationTime != null) {
            // The expiry is restored only when the saved order has one; otherwise the reset state
            // stays.
            mOrderTool.setExpiryTimeDate(expirationTime, true);
        }
    }

    @Override
    public void checkSellBuyRadioBtn(boolean isTheSameInstrument, NewOrderViewModel viewModel) {
        // With the same instrument, the view model's direction and stop flag pick one of the four
        // buttons; a different instrument falls back to sell limit.
        if (isTheSameInstrument) {
            if (viewModel.isBuy()) {
                if (viewModel.isStop()) {
                    mBuyRadioGroup.check(R.id.buy_stop);
                } else {
                    mBuyRadioGroup.check(R.id.buy_limit);
                }
            } else {
                if (viewModel.isStop()) {
                    mBuyRadioGroup.check(R.id.sell_stop);
                } else {
                    mBuyRadioGroup.check(R.id.sell_limit);
                }
            }
        } else {
            mBuyRadioGroup.check(R.id.sell_limit);
        }
    }

    @Override
    public void update(NewOrderViewModel viewModel) {
        updateValidationHint(viewModel);
        updatePendingValidationHint(viewModel);
    }

    @Override
    public boolean isValidToSubmit(NewOrderViewModel viewModel) {
        // The && short-circuits, so the stepper is checked only after the parent passes. The
        // expiry error is shown only when both pass, and true is returned only when all three
        // checks hold.
        boolean valid = super.isValidToSubmit(viewModel) && mOrderTool.isRateStepperValid();
        if (valid) {
            if (!mOrderTool.isExpiryTimeDateValid()) {
                mOrderTool.showExpiryTimeError();
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public BigDecimal getPendingPriceRate() {
        return mOrderTool.getRateStepperRate();
    }

    @Override
    public OrderInfo createOrder(NewOrderViewModel viewModel) {
        NewPendingOrder newPendingOrder = new NewPendingOrder(viewModel.getInstrument(), getPendingOrderType());
        // The price is read from the stepper, not from the PendingOrderPrice stored in the view
        // model.
        newPendingOrder.setPrice(mOrderTool.getRateStepperRate());
        newPendingOrder.setAmount(getAmount());
        newPendingOrder.setExpirationTime(mOrderTool.getExpiryTimeDate());

        // SL/TP comes from validateSLTPData; absent values are set to null explicitly below.
        StopLossTakeProfit stopLossTakeProfit = mOrderTool.validateSLTPData();
        if (stopLossTakeProfit.hasStopLoss()) {
            newPendingOrder.setStopLoss(stopLossTakeProfit.getStopLoss());
        } else {
            newPendingOrder.setStopLoss(null);
        }

        if (stopLossTakeProfit.hasTakeProfit()) {
            newPendingOrder.setTakeProfit(stopLossTakeProfit.getTakeProfit());
        } else {
            newPendingOrder.setTakeProfit(null);
        }

        return newPendingOrder;
    }

    /*
        CLASSES AND INTERFACES
     */

    public interface LayoutBuilder extends BaseOrderParentLayout.LayoutBuilder {
        // from layout to widget
        PendingOrderToolView getPendingOrderToolView();
    }
}
