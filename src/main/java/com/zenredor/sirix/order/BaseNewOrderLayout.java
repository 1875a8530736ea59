/*
 * Runs a market-order form for the selected instrument. The buy/sell radio group writes the
 * direction into the view model, and each change refreshes the submit label, the background and
 * the validation hint, and re-applies any forced stop loss. A new instrument resets the views and
 * restores a retried order. Submit is enabled only when a rate exists and trading is not locked.
 * createOrderTool reads the builder kept by setLayoutBuilder, so the builder must be set first.
 */
package com.zenredor.sirix.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.StopLossTakeProfitView;

import java.math.BigDecimal;

/**
 * common base for orders using selected instrument and not pending
 */
public class BaseNewOrderLayout extends BaseOrderParentLayout {

    /*
        CONSTRUCTION
     */

    public BaseNewOrderLayout(Context context) {
        super(context);
    }

    public BaseNewOrderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNewOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
        LAYOUT METHODS
     */

    private LayoutBuilder mLayoutBuilder;
    public void setLayoutBuilder(LayoutBuilder layoutBuilder) {
        // The field is assigned before the parent call, so it is already set if that call leads to
        // createOrderTool.
        mLayoutBuilder = layoutBuilder;
        super.setLayoutBuilder(layoutBuilder);
    }

    @Override
    protected OrderTool createOrderTool() {
        // Only the stop-loss/take-profit view goes to the tool; there is no at-price or expiry
        // view here.
        return new OrderTool(mLayoutBuilder.getStopLossTakeProfitView());
    }

    @Override
    protected int getRadioBtnId() {
        // Sell is this layout's default radio id, matching the fallback in checkSellBuyRadioBtn.
        return R.id.sell;
    }

    /*
        BASE METHODS
     */


    @Override
    public void update(NewOrderViewModel viewModel) {
        updateSubmitButtonText(viewModel);
        updateSubmitButtonColor(viewModel);
        updateValidationHint(viewModel);
        
        // The amount widget may be absent, so it gets the view model only when present.
        if (mAmountControlWidget != null) {
            mAmountControlWidget.setExtraWidgetData(viewModel);
        }
    }

    @Override
    public void initWithViewModel(final NewOrderViewModel viewModel) {
        super.initWithViewModel(viewModel);
        // Only the buy and sell ids act; any other checked id falls through the switch and changes
        // nothing.
        mBuyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.buy:
                    case R.id.sell:
                        // For example, checking the buy button sets buy to true, so the label
                        // becomes the buy text and the buy background is resolved.
                        viewModel.setBuy(checkedId == R.id.buy);
                        updateSubmitButtonText(viewModel);
                        updateSubmitButtonColor(viewModel);
                        updateValidationHint(viewModel);
                        // The forced stop loss is applied again after every direction change, just
                        // as onNewInstrument does for a new instrument.
                        if(AppUtils.isForcedStopLoss(viewModel.getInstrument())) {
                            setForcedSL(viewModel);
                        }
                        break;
                }
            }
        });
     }

    @Override
    protected BigDecimal getPrice() {
        // A market order has no price of its own, so this returns null.
        return null;
    }

    @Override
    protected void restoreRadioButtons(OrderInfo mRestoredOrder) {
        mBuyRadioGroup.check(mRestoredOrder.isBuy() ? R.id.buy : R.id.sell);
    }
    
    private void updateSubmitButtonText(NewOrderViewModel viewModel) {
        // An empty string fills the format argument, so the button shows only the action word; the
        // rate goes to a separate text.
        int fmtStringId = viewModel.isBuy() ? R.string.buy_action : R.string.sell_action; 
        setSubmitText(getContext().getString(fmtStringId, ""));
        setSubmitRateText(viewModel.getFormattedDesiredRate(), viewModel.getInstrumentUpperDigitsSettings());
        // Submit needs a rate and trading must not be locked. onNewInstrument checks the same.
        setSubmitEnabled(viewModel.hasRate() && !AppSingletons.getTradeabilityProvider().isTradingLocked());
    }

    protected void setSubmitText(String text) {
        mActionButton.setActionName(text);
    }

    private void updateSubmitButtonColor(NewOrderViewModel viewModel) {
        // The theme attribute is resolved to a drawable id, so the buy and sell colours follow the
        // current theme.
        int backgroundId = AppUtils.getResourceIdFromAttribute(getContext(), viewModel.isBuy() ? R.attr.actionBuyButtonBackground : R.attr.actionSellButtonBackground); 
        mActionButton.setBackgroundResource(backgroundId);
    }

    @Override
    public void onNewInstrument(Instrument instrument, NewOrderViewModel viewModel, OrderInfo mRestoredOrder, BigDecimal amount) {
        // called after selected instrument changed
        setInstrument(instrument);
        updateSLRPView(viewModel);
        resetViews(instrument);
        // Restoring runs after resetViews, so values from a retried order are written last.
        restoreAfterTryAgainButtonClick(mRestoredOrder, amount);
        setSubmitEnabled(viewModel.hasRate() && !AppSingletons.getTradeabilityProvider().isTradingLocked());
        setExecutionType(instrument.isMarketExecution() ? R.string.market_execution : R.string.instant_execution);
        showActionButton();

        if(AppUtils.isForcedStopLoss(viewModel.getInstrument())) {
            setForcedSL(viewModel);
        }
    }

    protected void updateSLRPView(NewOrderViewModel viewModel) {
        // Nothing is touched while the layout is being recreated.
        if(!mIsReCreating) {
            // when viewModel does not have desired rate we need to clear SLTP settings
            if (!viewModel.hasRate()) {
                mOrderTool.clearSLTP();
            }

            updateValidationHint(viewModel);
        }
    }

    @Override
    public void checkSellBuyRadioBtn(boolean isTheSameInstrument, NewOrderViewModel viewModel) {
        // Buy is kept only when the instrument is unchanged and the view model says buy; every
        // other case checks sell.
        mBuyRadioGroup.check(isTheSameInstrument && viewModel.isBuy() ? R.id.buy : R.id.sell);
    }

    @Override
    public BigDecimal getPendingPriceRate() {
        return null;
    }

    @Override
    public OrderInfo createOrder(NewOrderViewModel viewModel) {
        // The rate is taken in its formatted form, the same text the submit button shows.
        NewOrder newOrder = new NewOrder(viewModel.getInstrument());
        newOrder.setDesiredRate(viewModel.getFormattedDesiredRate());
        newOrder.setBuy(viewModel.isBuy());
        newOrder.setAmount(getAmount());

        StopLossTakeProfit stopLossTakeProfit = getStopLossTakeProfit();
        // When a flag is false, the order's stop loss or take profit is set to null explicitly
        // rather than left as it was.
        if (stopLossTakeProfit.hasStopLoss()) {
            newOrder.setStopLoss(stopLossTakeProfit.getStopLoss());
        } else {
            newOrder.setStopLoss(null);
        }

        if (stopLossTakeProfit.hasTakeProfit()) {
            newOrder.setTakeProfit(stopLossTakeProfit.getTakeProfit());
        } else {
            newOrder.setTakeProfit(null);
        }

        return newOrder;
    }

    /*
        CLASSES AND INTERFACES
     */

    public interface LayoutBuilder extends BaseOrderParentLayout.LayoutBuilder {
        // from layout to widget
        StopLossTakeProfitView getStopLossTakeProfitView();
    }

}
