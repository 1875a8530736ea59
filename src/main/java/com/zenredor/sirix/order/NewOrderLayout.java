/*
 * Market-order form view. Each constructor gives the base layout a builder that inflates
 * v_new_order into this view. The builder keeps the parent and finds each form widget by id afresh
 * on every getter call rather than caching it.
 */
package com.zenredor.sirix.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.view.ActionButton;
import com.zenredor.sirix.view.AmountControlWidget;
import com.zenredor.sirix.view.ScrollViewWithFading;
import com.zenredor.sirix.view.StopLossTakeProfitView;

public class NewOrderLayout extends BaseNewOrderLayout {

    /**
     * The builder is installed only after super returns, so code that runs inside the super
     * constructor sees no builder yet.
     */
    public NewOrderLayout(Context context) {
        super(context);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    public NewOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    public NewOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    /**
     * Being a static class, it holds no reference to its outer instance, only mParent.
     */
    private static class DefaultLayoutBuilder implements BaseNewOrderLayout.LayoutBuilder {
        private ViewGroup mParent;

        public DefaultLayoutBuilder(ViewGroup parent) {
            mParent = parent;
            // Inflating in the constructor with parent as root makes the widgets children of this
            // layout before any getter runs.
            View.inflate(parent.getContext(), R.layout.v_new_order, parent);
        }

        @Override
        public AmountControlWidget getAmountControlWidget() {
            return ((AmountControlWidget) mParent.findViewById(R.id.amount_control_widget));
        }

        @Override
        public RadioGroup getBuyRadioGroup() {
            return ((RadioGroup) mParent.findViewById(R.id.action_group));
        }

        @Override
        public TextView getExecutionTypeText() {
            return ((TextView) mParent.findViewById(R.id.execution_type_text));
        }

        @Override
        public ActionButton getActionButton() {
            // The action button is looked up under the bottom_actions_container id.
            return ((ActionButton) mParent.findViewById(R.id.bottom_actions_container));
        }

        @Override
        public ScrollViewWithFading getScrollViewWithFading() {
            return ((ScrollViewWithFading) mParent.findViewById(R.id.scroll_view));
        }

        @Override
        public View getSelectAmountContainer() {
            return mParent.findViewById(R.id.select_amount_container);
        }

        @Override
        public StopLossTakeProfitView getStopLossTakeProfitView() {
            // The market layout supplies a stop loss and take profit view here, where the pending
            // layout supplies a pending order tool view instead.
            return ((StopLossTakeProfitView) mParent.findViewById(R.id.stop_loss_take_profit_container));
        }
    }
}
