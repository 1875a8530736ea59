/*
 * Configures the stop-loss/take-profit base view for a pending order. It installs a layout builder
 * for the v_pending_tools layout, takes the data and rate formatters from AppSingletons, and
 * formats money through AppUtils.formatMoney. The at-price stepper and the expiry time view are
 * then read from that builder once and cached, so callers reach them through the two getters.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import java.math.BigDecimal;

public class PendingOrderToolView extends BaseStopLossTakeProfitView {
    private RateStepperView mAtPriceText;
    private ExpiryTimeView mExpiryTimeView;

    public PendingOrderToolView(Context context) {
        super(context);
        init();
    }

    public PendingOrderToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PendingOrderToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every constructor ends here. The builder gets this view as its parent, and the two
        // cached fields below are read from it only after it has been created and installed.
        PendingOrderToolLayoutBuilder layoutBuilder = new PendingOrderToolLayoutBuilder(getContext(), R.layout.v_pending_tools, this);
        setLayoutBuilder(layoutBuilder);
        setDataFormatter(AppSingletons.getDataFormatter());
        setRatesFormatter(AppSingletons.getDataFormatter().getRatesFormatter());
        setMoneyFormatter(new MoneyFormatter() {
            @Override
            public String formatMoney(BigDecimal money) {
                return AppUtils.formatMoney(money);
            }
        });
        mAtPriceText = layoutBuilder.getAtPriceText();
        mExpiryTimeView = layoutBuilder.getExpiryTimeView();
    }


    public RateStepperView getAtPriceText() {
        return mAtPriceText;
    }

    public ExpiryTimeView getExpiryTimeView() {
        return mExpiryTimeView;
    }

    /**
     * Adds two lookups to the default builder. Each call runs a fresh findViewById on the
     * builder's view, so the result is null if the id is absent from the layout.
     */
    private static class PendingOrderToolLayoutBuilder extends StopLossTakeProfitView.DefaultLayoutBuilder {
        PendingOrderToolLayoutBuilder(Context context, int layoutResId, ViewGroup parent) {
            super(context, layoutResId, parent);
        }

        public RateStepperView getAtPriceText() {
            return (RateStepperView) getView().findViewById(R.id.at_price);
        }

        public ExpiryTimeView getExpiryTimeView() {
            return (ExpiryTimeView) getView().findViewById(R.id.expiry_time_view);
        }
    }

}
