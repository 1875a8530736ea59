/*
 * Concrete stop-loss and take-profit panel that supplies the base view with its layout and
 * formatters. Each constructor calls init, which inflates the layout into this view through
 * DefaultLayoutBuilder, then sets the shared data formatter, its rates formatter and a money
 * formatter that forwards to AppUtils.formatMoney.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import java.math.BigDecimal;

public class StopLossTakeProfitView extends BaseStopLossTakeProfitView {

    /**
     * Maps each control the base view asks for to an id in the inflated layout; every getter runs
     * a fresh findViewById, so it returns null when the layout lacks that id.
     */
    public static class DefaultLayoutBuilder implements LayoutBuilder {

        private View mView;

        DefaultLayoutBuilder(Context context, int layoutId, ViewGroup root) {
            // Because root is passed, the layout is attached to root and mView is root itself
            // rather than the layout's top element, so lookups search the whole panel.
            mView = View.inflate(context, layoutId, root);
        }

        @Override
        public RateStepperView getStopLossStepper() {
            return (RateStepperView)mView.findViewById(R.id.stop_loss_edit);
        }

        @Override
        public CheckBox getStopLossCheckBox() {
            return (CheckBox)mView.findViewById(R.id.stop_loss_label);
        }

        @Override
        public RateStepperView getTakeProfitStepper() {
            return (RateStepperView)mView.findViewById(R.id.take_profit_edit);
        }

        @Override
        public CheckBox getTakeProfitCheckBox() {
            return (CheckBox)mView.findViewById(R.id.take_profit_label);
        }

        @Override
        public View getMasterStopLoss() {
            return mView.findViewById(R.id.master_stop_loss);
        }

        @Override
        public TextView getMasterStopLossText() {
            return (TextView)mView.findViewById(R.id.master_stop_loss_text);
        }

        @Override
        public View getMasterTakeProfit() {
            return mView.findViewById(R.id.master_take_profit);
        }

        @Override
        public TextView getMasterTakeProfitText() {
            return (TextView)mView.findViewById(R.id.master_take_profit_text);
        }

        public View getView() {
            return mView;
        }

        @Override
        public ImageView getRegulatedTooltipImageView() {
            return (ImageView)mView.findViewById(R.id.regulated_forced_stop_loss_tooltip_image_view);
        }
    }

    public StopLossTakeProfitView(Context context) {
        super(context);
        init();
    }

    public StopLossTakeProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StopLossTakeProfitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutBuilder(new DefaultLayoutBuilder(getContext(), R.layout.v_stop_loss_take_profit, this));
        setDataFormatter(AppSingletons.getDataFormatter());
        setRatesFormatter(AppSingletons.getDataFormatter().getRatesFormatter());
        // The anonymous formatter only forwards each amount to AppUtils.formatMoney.
        setMoneyFormatter(new MoneyFormatter() {
            @Override
            public String formatMoney(BigDecimal money) {
                return AppUtils.formatMoney(money);
            }
        });
    }

}
