/*
 * A frame layout that inflates one of two indicator layouts, chosen by its first styleable
 * attribute (delete mode or edit mode), and exposes package-private setters that fill the layout's
 * text views with an order's action, amount, prices and expiry. Views are looked up once in init,
 * right after inflation. Every setter except setExpiryTime does nothing when the chosen layout
 * lacks its view.
 */
package com.zenredor.sirix.positions.details.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.CalendarPart;

import java.util.Calendar;

public class EditOrderIndicatorPanel extends FrameLayout {
    private TextView mActionIcon;

    private TextView mAmountText;

    private TextView mActionText;

    private TextView mTriggerPrice;

    private TextView mStopLoss;

    private TextView mTakeProfit;

    /**
     * Date and time halves of the expiry view's two standard text children; both stay null when
     * the layout has no expiry view.
     */
    private TextView mExpiryTime1;

    private TextView mExpiryTime2;

    /**
     * Chains down to the three-argument constructor with no attributes, so delete mode reads as
     * false and the edit layout is used.
     */
    public EditOrderIndicatorPanel(Context context) {
        this(context, null);
    }

    public EditOrderIndicatorPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditOrderIndicatorPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // No default style attribute or resource is given, so only attributes set on this view in
        // XML can turn on delete mode.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditOrderIndicatorPanel, 0, 0);
        try {
            // first styleable attribute: delete mode flag
            boolean isDeleteMode = a.getBoolean(0, false);
            if (isDeleteMode)
                inflate(context, R.layout.v_delete_pending_order_indicator, this);
            else
                inflate(context, R.layout.v_edit_pending_order_indicator, this);

            // These lookups must follow the inflate call, since the views exist only once the
            // chosen layout is attached to this frame.
            mActionIcon = (TextView) findViewById(R.id.action_icon);
            mAmountText = (TextView) findViewById(R.id.amount);
            mActionText = (TextView) findViewById(R.id.action);

            mTriggerPrice = (TextView) findViewById(R.id.trigger_price);
            mStopLoss = (TextView) findViewById(R.id.stop_loss);
            mTakeProfit = (TextView) findViewById(R.id.take_profit);

            // The expiry view is a container whose date and time go into the platform's text1 and
            // text2 children.
            View expiryTime = findViewById(R.id.expiry_time);
            if (expiryTime != null) {
                mExpiryTime1 = (TextView) expiryTime.findViewById(android.R.id.text1);
                mExpiryTime2 = (TextView) expiryTime.findViewById(android.R.id.text2);
            }
        } finally {
            // Recycled even when inflation throws; the TypedArray must not be read after this.
            a.recycle();
        }
    }

    /**
     * type and buy go straight to AppUtils, which sets the label text.
     */
    void setActionName(int type, boolean buy) {
        if (mActionText != null)
            AppUtils.applyPendingActionType(mActionText, buy, type);
    }

    void setAmount(CharSequence amount) {
        if (mAmountText != null)
            mAmountText.setText(amount);
    }

    void setActionIcon(boolean buy) {
        if (mActionIcon != null)
            AppUtils.applyActionType(mActionIcon, buy);
    }

    void setTriggerPrice(CharSequence triggerPrice) {
        if (mTriggerPrice != null) {
            mTriggerPrice.setText(triggerPrice);
        }
    }

    void setStopLoss(CharSequence stopLoss) {
        if (mStopLoss != null) {
            mStopLoss.setText(stopLoss);
        }
    }

    void setTakeProfit(CharSequence takeProfit) {
        if (mTakeProfit != null) {
            mTakeProfit.setText(takeProfit);
        }
    }

    /**
     * Splits one Calendar over the two expiry views: the date part to the first and the time part
     * to the second.
     */
    void setExpiryTime(Calendar calendar) {
        AppUtils.setValue(mExpiryTime1, calendar, CalendarPart.DATE);
        AppUtils.setValue(mExpiryTime2, calendar, CalendarPart.TIME);
    }
}
