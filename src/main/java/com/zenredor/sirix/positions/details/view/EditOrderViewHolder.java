/*
 * Base holder for an order-edit screen. initialize binds the indicator panel, lets the subclass
 * build its OrderTool, sets up the execution-type text, lets the subclass fill its views, then
 * labels and enables the action button, in that order. Subclasses supply the price, amount, action
 * name and the order to submit. The jump-up listener is attached in subscribeListeners and cleared
 * in unSubscribeListeners along with the OrderTool's listeners. onResume redraws the expiry time
 * only when the formatter's date or time pattern differs from the one last seen.
 */
package com.zenredor.sirix.positions.details.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.Identifiable;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.order.OrderTool;
import com.zenredor.sirix.view.ActionButton;

import java.math.BigDecimal;

import veldedor.core.Global;

public abstract class EditOrderViewHolder implements ActionButton.OnButtonJumpUpListener {

    private static final String LOG_TAG = EditOrderViewHolder.class.getSimpleName();

    protected View mView;

    protected TextView mInstantExecution;

    protected EditOrderIndicatorPanel mOrderIndicators;

    protected OrderTool mOrderTool;

    private ActionButton mActionButton;

    /**
     * Text colour read from the layout in initInstantExecution; stays 0 when that view is missing.
     */
    protected int mDefaultInstantExecutionColor;

    /**
     * Date and time patterns recorded at the last redraw in onResume; null means no redraw has
     * happened yet.
     */
    private String mLastDatePattern;

    private String mLastTimePattern;

    /**
     * createOrderTool runs before initializeViews, so mOrderTool is already set there.
     * initActionButton needs a bottom_actions_container in view, or it throws a
     * NullPointerException.
     */
    public void initialize(View view, NewOrderViewModel viewModel, Identifiable identifiable) {
        mView = view;

        mOrderIndicators = (EditOrderIndicatorPanel) view.findViewById(R.id.edit_order_indicator);
        createOrderTool(view);

        initInstantExecution(view);
        initializeViews(viewModel, identifiable);
        initActionButton(view);
    }

    public abstract void updateOnNewData(NewOrderViewModel newOrderViewModel, Identifiable identifiable);

    protected abstract void createOrderTool(View view);

    protected abstract void initializeViews(NewOrderViewModel orderViewModel, Identifiable identifiable);

    public abstract OrderInfo createOrder(Identifiable identifiable);

    protected abstract String getActionName();

    protected abstract BigDecimal getPrice();

    protected abstract BigDecimal getAmount(Identifiable identifiable);

    /**
     * Registers this holder as the button's jump-up listener; unSubscribeListeners removes it.
     */
    public void subscribeListeners(View root, NewOrderViewModel newOrderViewModel, Identifiable identifiable) {
        if (mActionButton != null) {
            mActionButton.setJumpUpListener(this);
        }
    }

    public void hideKeyboard(Context context) {
        if (mOrderTool != null) {
            mOrderTool.hideKeyboard(context);
        }
    }

    /**
     * Overridable hook that does nothing in this base class.
     */
    public void restore(Identifiable identifiable) {

    }

    /**
     * Also saves the text's current colour in mDefaultInstantExecutionColor.
     */
    protected void initInstantExecution(View root) {
        mInstantExecution = (TextView) root.findViewById(R.id.execution_type_text);

        if (mInstantExecution != null) {
            mInstantExecution.setText(getString(R.string.instant_execution));
            mDefaultInstantExecutionColor = mInstantExecution.getCurrentTextColor();
        }
    }

    private void initActionButton(View root) {
        mActionButton = (ActionButton) root.findViewById(R.id.bottom_actions_container);
        mActionButton.setActionName(getActionName());
        mActionButton.setEnabled(true);
    }

    /**
     * Strings come from the global application context, not from the bound view's context.
     */
    protected String getString(int id) {
        return Global.getContext().getString(id);
    }

    /**
     * Call only after initialize, because mActionButton is null before then.
     */
    public void setOnActionButtonClickListener(View.OnClickListener listener) {
        mActionButton.setOnClickListener(listener);
    }

    /**
     * Clears the three stepper-change and four validity listeners on the OrderTool, so it stops
     * calling back into the holder.
     */
    public void unSubscribeListeners() {
        if (mActionButton != null) {
            mActionButton.setJumpUpListener(null);
        }

        if (mOrderTool != null) {
            mOrderTool.setAtPriceStepperChangedListener(null);
            mOrderTool.setStopLossStepperChangedListener(null);
            mOrderTool.setTakeProfitChangedListener(null);

            mOrderTool.setRateStepperValidListener(null);
            mOrderTool.setExpiryTimeValidListener(null);
            mOrderTool.setStopLossValidListener(null);
            mOrderTool.setTakeProfitValidListener(null);
        }
    }

    /**
     * Requires mOrderTool to be set. It passes the subclass's amount and price with the view
     * model's side and instrument to recompute the stop-loss and take-profit hint.
     */
    protected void updateValidationHint(NewOrderViewModel newOrderViewModel, Identifiable identifiable) {
        mOrderTool.updateSLTPValidationHint(getAmount(identifiable),
                newOrderViewModel.isBuy(),
                getPrice(),
                newOrderViewModel.getInstrument()
        );
    }

    /**
     * The two patterns are checked separately. On the first call both fields are null, so both
     * blocks run and the redraw happens twice. Later, if only the time pattern changed, only the
     * second block redraws.
     */
    public void onResume(PendingOrder pendingOrder) {
        // refresh expiry time display when the date or time pattern has changed
        if (mLastDatePattern == null || !mLastDatePattern.equals(getDataFormatter().getTimeDateFormatter().getCurrentDatePattern())) {
            updateExpiryTime();
            updateExpiryTimeAtIndicatorPanel(pendingOrder);
            mLastDatePattern = getDataFormatter().getTimeDateFormatter().getCurrentDatePattern();
        }

        if (mLastTimePattern == null || !mLastTimePattern.equals(getDataFormatter().getTimeDateFormatter().getCurrentTimePattern())) {
            updateExpiryTime();
            updateExpiryTimeAtIndicatorPanel(pendingOrder);
            mLastTimePattern = getDataFormatter().getTimeDateFormatter().getCurrentTimePattern();
        }
    }

    /**
     * Hook for subclasses to show the pending order's expiry on the panel; empty here.
     */
    protected void updateExpiryTimeAtIndicatorPanel(PendingOrder pendingOrder) {

    }

    protected DataFormatter getDataFormatter() {
        return getSingleton(DataFormatter.class);
    }

    /**
     * Fetches the instance registered for key from the global Container singleton on every call,
     * without caching it.
     */
    private static <E> E getSingleton(Class<E> key) {
        return Global.getSingleton(Container.class).get(key);
    }

    private void updateExpiryTime() {
        if (mOrderTool != null) {
            mOrderTool.updateExpiryDateAndTime();
        }
    }

    private final Object finalizeGuardian = new Object() {
        @Override
        protected void finalize() throws Throwable {
        }
    };
}
