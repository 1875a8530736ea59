/*
 * Drives the screen for editing an existing pending order: it fills the order tool and indicator
 * panel from the stored order, keeps per-field validity flags that decide one warning line, and
 * builds a NewPendingOrder from the edited values. Callers are expected to create the tool through
 * createOrderTool before initializeViews or subscribeListeners use mOrderTool. Stepper listeners
 * push price changes into the NewOrderViewModel and refresh hints, while validity listeners update
 * flags and redraw the warning. Checkbox toggles enable a tool and scroll the form by posting this
 * object as a Runnable to the scroll view, with the distance kept in mScrollBy between post and
 * run.
 */
package com.zenredor.sirix.positions.details.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.CompoundButton;

import com.zenredor.sirix.R;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.data.Identifiable;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.data.PendingOrderPrice;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.order.OrderTool;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.BaseRateStepperView;
import com.zenredor.sirix.view.ExpiryTimeView;
import com.zenredor.sirix.view.PendingOrderToolView;
import com.zenredor.sirix.view.RateStepperView;
import com.zenredor.sirix.view.RegulatedForcedSLDialog;
import com.zenredor.sirix.view.ScrollViewWithFading;

import java.math.BigDecimal;
import java.util.Calendar;

import veldedor.core.Global;

/**
 * Edit pending order view holder.
 */
public class EditPendingOrderViewHolder extends EditOrderViewHolder
        implements CompoundButton.OnCheckedChangeListener, Runnable {

    /**
     * Looked up in createOrderTool; stays null if the layout has no scroll_view, and then every
     * scroll request is dropped.
     */
    private ScrollViewWithFading mScrollViewWithFading;
    /**
     * Distance handed from scrollScrollViewBy to run; if two scrolls are posted before either
     * runs, both use the last value stored.
     */
    private int mScrollBy;

    /**
     * All four flags start true so no warning shows until a listener reports a field as invalid.
     */
    private boolean mIsPriceValid = true;
    private boolean mIsExpiryTimeValid = true;
    private boolean mIsStopLossValid = true;
    private boolean mIsTakeProfitValid = true;
    /**
     * Stays 0 (transparent) when the no-argument constructor is used, since only the Context
     * constructor reads the error color.
     */
    private int mColorError;

    /**
     * Null with the no-argument constructor, which makes initializeViews skip the forced stop-loss
     * dialog.
     */
    private Context mContext;

    public EditPendingOrderViewHolder() {
    }

    public EditPendingOrderViewHolder(Context context) {
        // The styled array must be recycled even if getColor throws, hence the try/finally; 0 is
        // the fallback when the theme has no errorColor.
        TypedArray a = AppUtils.obtainStyledAttributeResource(context,
                R.attr.errorColor);
        try {
            mColorError = a.getColor(0, 0);
        } finally {
            a.recycle();
        }
        this.mContext = context;
    }

    @Override
    public void subscribeListeners(View parent, final NewOrderViewModel viewModel,
                                   Identifiable data) {
        // The superclass wiring runs first; everything below is skipped when no order tool was
        // created.
        super.subscribeListeners(parent, viewModel, data);
        final PendingOrder pendingOrder = (PendingOrder) data;
        if (mOrderTool != null) {
            mOrderTool.setAtPriceStepperChangedListener(
                    new BaseRateStepperView.OnRateChangedListener() {
                        @Override
                        public void onRateChanged(BigDecimal newRate) {
                            // Only the at-price change is written back to the view model;
                            // stop-loss and take-profit changes below just refresh the hint, so
                            // the view model's desired rate follows the trigger price alone.
                            viewModel.setPendingOrderPrice(new PendingOrderPrice(newRate));
                            updateValidationHint(viewModel, pendingOrder);
                        }

                        @Override
                        public void onAllDigitDeleted(boolean allDeleted) {
                            /* no-op */
                        }
                    });
            mOrderTool.setStopLossStepperChangedListener(
                    new BaseRateStepperView.OnRateChangedListener() {
                        @Override
                        public void onRateChanged(BigDecimal newRate) {
                            updateValidationHint(viewModel, pendingOrder);
                        }

                        @Override
                        public void onAllDigitDeleted(boolean allDeleted) {
                       /* no-op */
                        }
                    });
            mOrderTool.setTakeProfitChangedListener(
                    new BaseRateStepperView.OnRateChangedListener() {
                        @Override
                        public void onRateChanged(BigDecimal newRate) {
                            updateValidationHint(viewModel, pendingOrder);
                        }

                        @Override
                        public void onAllDigitDeleted(boolean allDeleted) {
                        }
                    });
            mOrderTool.setExpiryTimeValidListener(new ExpiryTimeView.ExpiryTimeValidListener() {
                @Override
                public void onExpiryTimeValid(boolean flag) {
                    // The null check guards against the warning view being absent; while it is
                    // null the flag is not recorded at all, so a later redraw may see a stale
                    // value.
                    if (mInstantExecution != null) {
                        mIsExpiryTimeValid = flag;
                        setInstantExecutionText();
                    }
                }
            });
            mOrderTool.setRateStepperValidListener(new BaseRateStepperView.RateStepperValidListener() {
                @Override
                public void onValid(boolean flag) {
                    if (mInstantExecution != null) {
                        mIsPriceValid = flag;
                        setInstantExecutionText();
                    }
                }
            });
            mOrderTool.setStopLossValidListener(new BaseRateStepperView.RateStepperValidListener() {
                @Override
                public void onValid(boolean valid) {
                    if (mInstantExecution != null) {
                        mIsStopLossValid = valid;
                        setInstantExecutionText();
                    }
                }
            });
            mOrderTool.setTakeProfitValidListener(new BaseRateStepperView.RateStepperValidListener() {
                @Override
                public void onValid(boolean valid) {
                    if (mInstantExecution != null) {
                        mIsTakeProfitValid = valid;
                        setInstantExecutionText();
                    }
                }
            });
        }
    }

    @Override
    protected void createOrderTool(View parent) {
        // Each lookup can yield null, and the steppers are read only when the tools view exists,
        // so OrderTool may receive null for all three views.
        mScrollViewWithFading = (ScrollViewWithFading) parent.findViewById(R.id.scroll_view);
        PendingOrderToolView pendingOrderTools = (PendingOrderToolView) parent.findViewById(
                R.id.pending_order_tools);
        RateStepperView atPriceStepper = null;
        if (pendingOrderTools != null) {
            atPriceStepper = pendingOrderTools.getAtPriceText();
        }
        ExpiryTimeView expiryTimeView = null;
        if (pendingOrderTools != null) {
            expiryTimeView = pendingOrderTools.getExpiryTimeView();
        }
        mOrderTool = new OrderTool(pendingOrderTools, atPriceStepper, expiryTimeView);
    }

    @Override
    protected void initializeViews(NewOrderViewModel viewModel, Identifiable data) {
        final PendingOrder pendingOrder = (PendingOrder) data;
        // The tool is configured before the indicator panel, and the forced stop-loss dialog comes
        // last, after both are filled.
        configureOrderTool(viewModel, pendingOrder);
        configureOrderIndicatorPanel(pendingOrder);
        if (mContext != null && viewModel != null && AppUtils.isForcedStopLoss(viewModel.getInstrument())) {
            RegulatedForcedSLDialog regulatedForcedSLDialog =
                    new RegulatedForcedSLDialog(mContext, RegulatedForcedSLDialog.RegulatedForcedSLMode.Pending);

            // The dialog is shown only when didForcedSLMessageAppeared returns true for the
            // pending mode; the instrument check above decides whether it is built at all.
            if (regulatedForcedSLDialog.didForcedSLMessageAppeared()) {
                regulatedForcedSLDialog.show();
            }
        }
    }

    private void configureOrderTool(NewOrderViewModel viewModel, PendingOrder pendingOrder) {
        // Formatters and instrument are set on the tool before any rate string is applied, so the
        // stored trigger, stop-loss and take-profit values are parsed with the right digits for
        // the instrument.
        mOrderTool.setSLTPOrderInfo(viewModel);
        mOrderTool.setExpiryTimeDataFormatter(getDataFormatter(), AppSingletons.getAccountProvider());
        mOrderTool.setRateStepperFormatter(AppSingletons.getDataFormatter().getRatesFormatter());
        viewModel.setCurrentInstrument(pendingOrder.getInstrumentName());
        viewModel.setBuy(pendingOrder.getType().isBuy());

        // This holder is the checked listener for all three optional tools, so toggles arrive in
        // onCheckedChanged and are told apart by view id in enableTool.
        mOrderTool.setStopLossCheckedListener(this);
        mOrderTool.setTakeProfitCheckedListener(this);
        mOrderTool.setExpiryTimeCheckedListener(this);
        mOrderTool.setSLTPInstrument(viewModel.getInstrument());
        mOrderTool.setRateStepperInstrument(viewModel.getInstrument());
        mOrderTool.setRateStepperRate(pendingOrder.getTriggerRateFormatted());
        // Stop loss and take profit are prefilled only when the stored order has them; otherwise
        // their steppers keep whatever state the tool starts with.
        if (pendingOrder.getStopLossRate() != null) {
            mOrderTool.setStopLoss(pendingOrder.getStopLossRateFormatted());
        }
        if (pendingOrder.getTakeProfitRate() != null) {
            mOrderTool.setTakeProfit(pendingOrder.getTakeProfitRateFormatted());
        }
        updateValidationHint(viewModel, pendingOrder);
        if (pendingOrder.getExpirationTime() != null) {
            // Prefilling expiry passes false, whereas restoreExpirationTime passes true for the
            // same call.
            mOrderTool.setExpiryTimeDate(pendingOrder.getExpirationTime(), false);
        }
    }

    /**
     * Shows at most one message, chosen by priority: price, then stop loss, take profit and expiry
     * time. The last three count only while their checkbox is on, because an unchecked tool is not
     * sent. For example, an invalid take profit with its box unchecked and everything else valid
     * hides the line. When nothing is wrong the text returns to the instant-execution string but
     * stays INVISIBLE, so the layout space is kept.
     */
    private void setInstantExecutionText() {
        mInstantExecution.setVisibility(View.VISIBLE);
        if (!mIsPriceValid) {
            mInstantExecution.setText(getString(R.string.invalid_price));
            mInstantExecution.setTextColor(mColorError);
        } else if (!mIsStopLossValid && mOrderTool.isStopLossChecked()) {
            mInstantExecution.setText(getString(R.string.invalid_stop_loss));
            mInstantExecution.setTextColor(mColorError);
        } else if (!mIsTakeProfitValid && mOrderTool.isTakeProfitChecked()) {
            mInstantExecution.setText(getString(R.string.invalid_take_profit));
            mInstantExecution.setTextColor(mColorError);
        } else if (!mIsExpiryTimeValid && mOrderTool.isExpiryTimeChecked()) {
            mInstantExecution.setText(getString(R.string.invalid_expiry_time));
            mInstantExecution.setTextColor(mColorError);
        } else {
            mInstantExecution.setText(getString(R.string.instant_execution));
            mInstantExecution.setVisibility(View.INVISIBLE);
            mInstantExecution.setTextColor(mDefaultInstantExecutionColor);
        }
    }

    private void configureOrderIndicatorPanel(PendingOrder pendingOrder) {
        // Built from the stored order, not from edited values, so the panel shows what the order
        // was before editing; only expiry is updated later, through
        // updateExpiryTimeAtIndicatorPanel.
        mOrderIndicators.setActionName(pendingOrder.getType().getLimitStringId(),
                pendingOrder.getType().isBuy());
        mOrderIndicators.setAmount(
                formatAmount(pendingOrder.getInstrumentName(), AppUtils.fixNull(pendingOrder.getAmount())));
        mOrderIndicators.setActionIcon(pendingOrder.getType().isBuy());
        mOrderIndicators.setTriggerPrice(pendingOrder.getTriggerRateFormatted());
        mOrderIndicators.setStopLoss(pendingOrder.getStopLossRateFormatted());
        mOrderIndicators.setTakeProfit(pendingOrder.getTakeProfitRateFormatted());
        mOrderIndicators.setExpiryTime(pendingOrder.getExpirationTime());
    }

    @Override
    protected void updateExpiryTimeAtIndicatorPanel(PendingOrder pendingOrder) {
        // A null expiration leaves the panel's previous expiry text as it was.
        if (pendingOrder.getExpirationTime() != null) {
            mOrderIndicators.setExpiryTime(pendingOrder.getExpirationTime());
        }
    }

    @Override
    protected String getActionName() {
        return getString(R.string.edit_order);
    }

    @Override
    public void updateOnNewData(NewOrderViewModel viewModel, Identifiable data) {
        // Called on new market data: the at-price bounds move with the rate, then validation hints
        // are refreshed against the same data.
        updateAtPriceHint(viewModel, (PendingOrder) data);
        updateValidationHint(viewModel, data);
    }

    /**
     * Through a NewOrderViewModel calculate the at price amount by price settings.
     */
    private void updateAtPriceHint(NewOrderViewModel viewModel,
                                   PendingOrder pendingOrder) {
        String hint;
        String atPriceFormatted;
        // With no rate yet, the hint is removed and the stepper bounds are left as they were.
        if (viewModel.hasRate()) {
            PendingOrderType type = pendingOrder.getType();
            // calcLimit gives the limit for the current desired rate, and one pip is added or
            // subtracted so the bound lies strictly past it. For example, a minimum-limit type
            // with a calculated limit of 1.1050 and a pip value of 0.0001 gives 1.1051, which
            // becomes the stepper's minimum with no maximum, and the hint reads "or higher".
            BigDecimal atPrice = type.calcLimit(viewModel.getDesiredRate(), viewModel.getInstrument());
            if (type.isMinimumLimit()) {
                atPrice = atPrice.add(viewModel.getInstrument().getPipValue());
                hint = Global.getContext().getString(R.string.rate_or_higher, "");
                mOrderTool.setRateStepperMaxMin(null, atPrice);
            } else {
                atPrice = atPrice.subtract(viewModel.getInstrument().getPipValue());
                hint = Global.getContext().getString(R.string.rate_or_lower, "");
                // For a maximum-limit type the bound becomes the maximum with no minimum, e.g.
                // 1.1050 minus 0.0001 gives 1.1049.
                mOrderTool.setRateStepperMaxMin(atPrice, null);
            }
            // Formatted with the instrument's own rate format so the hint matches the digits shown
            // in the stepper.
            atPriceFormatted = viewModel.formatRate(viewModel.getInstrument().getName(), atPrice);

            mOrderTool.setRateStepperHint(atPriceFormatted, viewModel.getInstrumentUpperDigitsSettings(),
                    hint);
        } else {
            mOrderTool.removeRateStepperHint();
        }
    }

    @Override
    protected DataFormatter getDataFormatter() {
        return getSingletonFromContainer(DataFormatter.class);
    }

    protected String formatAmount(String instrument, BigDecimal amount) {
        return getDataFormatter().getAmountFormatter().format(instrument, amount);
    }

    protected <E> E getSingletonFromContainer(Class<E> interfaceObject) {
        // Every provider is resolved through the Container singleton held by Global, so subclasses
        // can override this one lookup to supply other instances.
        return Global.<Container>getSingleton(Container.class).get(interfaceObject);
    }

    @Override
    public OrderInfo createOrder(Identifiable data) {
        PendingOrder pendingOrder = (PendingOrder) data;
        // Checks run in a fixed order and stop at the first failure: stop-loss/take-profit data,
        // then at price, then expiry. Null is returned for any failure, so callers must treat null
        // as "not ready to send". Only the expiry branch shows an error itself here.
        StopLossTakeProfit slt = mOrderTool.validateSLTPData();
        //SLT data.
        NewPendingOrder newPendingOrder = null;
        if (slt == null) {
            // if slt is null we don't create the order object and the method will return null.
        } else if (!validateAtPrice()) {
            //At Price data.
            // if the at price is invalid we don't create the order object and the method will return null.
        } else if (!mOrderTool.isExpiryTimeDateValid()) {
            mOrderTool.showExpiryTimeError();
        } else {
            newPendingOrder =
                    new NewPendingOrder(getInstrumentProvider().getInstrument(pendingOrder.getInstrumentName()),
                            pendingOrder.getType());
            // The existing order's id is copied so the result refers to the same order rather than
            // creating a new one.
            newPendingOrder.setId(pendingOrder.getId());

            if (slt.hasStopLoss()) {
                newPendingOrder.setStopLoss(slt.getStopLoss());
            }
            if (slt.hasTakeProfit()) {
                newPendingOrder.setTakeProfit(slt.getTakeProfit());
            }
            PendingOrderPrice price = new PendingOrderPrice(mOrderTool.getRateStepperRate());
            // PendingOrderPrice is built from the one stepper rate, and its ask side becomes the
            // order price.
            newPendingOrder.setPrice(price.getAsk());
            newPendingOrder.setExpirationTime(mOrderTool.getExpiryTimeDate());
            // This check runs after the object is built, so a stop-loss or take-profit error still
            // discards the finished order and returns null.
            if (!mOrderTool.isSLTPValid()) {
                //If Stop Loss or Take Profit Validation error, we don't return the order.
                newPendingOrder = null;
            }
        }
        return newPendingOrder;
    }

    private boolean validateAtPrice() {
        return mOrderTool.isRateStepperValid();
    }

    protected InstrumentsProvider getInstrumentProvider() {
        return getSingletonFromContainer(InstrumentsProvider.class);
    }

    @Override
    public void onJumpUp(int scrollAmt) {
        scrollScrollViewBy(calculateHeightToJump());
    }

    private int calculateHeightToJump() {
        int top = getTopOf(mOrderTool.getFocusedView());
        int parentViewtop = getTopOf(mView);
        // The difference of the two window Y positions, so scrolling by it brings the focused
        // field to the top of mView; e.g. a field at 900 px inside a view at 300 px scrolls by
        // 600.
        return top - parentViewtop;
    }

    private int getTopOf(View view) {
        int[] locations = new int[2];
        // A null view leaves the array zeroed, so its top counts as 0; a null focused view gives a
        // negative or zero jump.
        if (view != null) {
            view.getLocationInWindow(locations);
        }
        return locations[1];
    }

    /**
     * Implementation of CompoundButton's interface
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tool is enabled before scrolling; scrolling happens for any id, including ones
        // enableTool ignores.
        enableTool(buttonView, isChecked);
        scrollWhenToolChecked(isChecked);

    }

    private void enableTool(View compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.expiry_time_label:
                mOrderTool.enableExpiryTime(isChecked);
                // Each toggle redraws the warning, because stop-loss, take-profit and expiry
                // errors only count while their box is checked.
                setInstantExecutionText();
                break;
            case R.id.stop_loss_label:
                mOrderTool.enableStopLoss(isChecked);
                setInstantExecutionText();
                break;
            case R.id.take_profit_label:
                mOrderTool.enableTakeProfit(isChecked);
                setInstantExecutionText();
                break;
            default:
                break;
        }
    }

    private void scrollWhenToolChecked(boolean isChecked) {
        // Scrolling happens only when a tool is turned on, by a fixed dimension so the newly shown
        // hint comes into view; unchecking never scrolls.
        if (isChecked) {
            scrollScrollViewBy(Global.getContext().getResources().
                    getDimensionPixelSize(R.dimen.scroll_by_to_show_hint_in_take_profit));
        }
    }

    private void scrollScrollViewBy(int value) {
        this.mScrollBy = value;
        if (mScrollViewWithFading != null) {
            // Posting defers the scroll to the view's message queue, so it runs after the current
            // layout pass instead of inside the checkbox callback.
            mScrollViewWithFading.post(this);
        }
    }

    /**
     * Implementation of the Runnable interface for ScrollViewWithFading
     */
    @Override
    public void run() {
        if (mScrollViewWithFading != null) {
            mScrollViewWithFading.scrollBy(0, mScrollBy);
        }
    }

    /**
     * This method should restore all changed data.
     */
    @Override
    public void restore(Identifiable data) {
        // Only stop loss, take profit and expiry are put back; the at-price stepper keeps its
        // edited value. A field missing from the stored order is skipped, so an edit made to it
        // stays.
        restoreStopLoss(data);
        restoreTakeProfit(data);
        restoreExpirationTime(data);
    }

    @Override
    protected BigDecimal getPrice() {
        // Returns the stepper's current, possibly edited rate, not the stored trigger rate.
        return mOrderTool.getRateStepperRate();
    }

    @Override
    protected BigDecimal getAmount(Identifiable data) {
        PendingOrder pendingOrder = (PendingOrder) data;
        return pendingOrder.getAmount();
    }

    /**
     * Restore the stop loss original data
     *
     * @param data the pending order to restore from.
     */
    private void restoreStopLoss(Identifiable data) {
        PendingOrder pendingOrder = (PendingOrder) data;
        BigDecimal slRate = pendingOrder.getStopLossRate();
        if (slRate != null) {
            // Restored with String.valueOf of the raw BigDecimal, whereas configureOrderTool uses
            // the formatted string, so the digits shown can differ from those on first display.
            mOrderTool.setStopLoss(String.valueOf(slRate));
        }
    }

    /**
     * Restore the take profit original data.
     *
     * @param data the pending order to restore from.
     */
    private void restoreTakeProfit(Identifiable data) {
        PendingOrder pendingOrder = (PendingOrder) data;
        BigDecimal tpRate = pendingOrder.getTakeProfitRate();
        if (tpRate != null) {
            mOrderTool.setTakeProfit(String.valueOf(tpRate));
        }
    }

    /**
     * Restore the expiration time original data.
     *
     * @param data the pending order to restore from.
     */
    private void restoreExpirationTime(Identifiable data) {
        PendingOrder pendingOrder = (PendingOrder) data;
        Calendar expTm = pendingOrder.getExpirationTime();
        if (expTm != null) {
            // The same setter as in configureOrderTool, but with true where the prefill there
            // passes false.
            mOrderTool.setExpiryTimeDate(expTm, true);
        }

    }

}
