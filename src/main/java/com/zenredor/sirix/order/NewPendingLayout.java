/*
 * Pending-order form view. Each constructor gives the base layout a builder that inflates
 * v_new_pending into this view and finds the widgets by id on each getter call. It uses the same
 * ids as the market layout for the shared widgets, but offers a pending order tool view in place
 * of the stop loss and take profit view.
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
import com.zenredor.sirix.view.PendingOrderToolView;
import com.zenredor.sirix.view.ScrollViewWithFading;

public class NewPendingLayout extends BaseNewPendingLayout {

    /**
     * The builder is installed only after super returns, so code that runs inside the super
     * constructor sees no builder yet.
     */
    public NewPendingLayout(Context context) {
        super(context);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    public NewPendingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    public NewPendingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    /**
     * Being a static class, it holds no reference to its outer instance, only mParent.
     */
    private static class DefaultLayoutBuilder implements BaseNewPendingLayout.LayoutBuilder {
        private ViewGroup mParent;

        public DefaultLayoutBuilder(ViewGroup parent) {
            mParent = parent;
            // Inflating in the constructor with parent as root makes the widgets children of this
            // layout before any getter runs.
            View.inflate(parent.getContext(), R.layout.v_new_pending, parent);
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

        /**
         * This getter stands where the market layout returns its stop loss and take profit view.
         */
        @Override
        public PendingOrderToolView getPendingOrderToolView() {
            return ((PendingOrderToolView) mParent.findViewById(R.id.pending_order_tools));
        }
    }
}
