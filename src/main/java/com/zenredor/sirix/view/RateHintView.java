/*
 * Compound view showing a hint label with either a rate or an estimated profit, inflated from
 * v_rate_hint into itself. The three child views are found in onFinishInflate, and every method
 * checks each one for null. Calls made before those lookups ran, or with a layout missing an id,
 * therefore skip that child. setHintRate and setHintProfit switch between the two display modes,
 * and the getters read back what the rate view and hint show.
 */
package com.zenredor.sirix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;

public class RateHintView extends LinearLayout {

    private TextView mHintView;
    private TextView mProfitView;
    private RateTextView mRateView;

    public RateHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RateHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RateHintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.v_rate_hint, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRateView = (RateTextView) findViewById(R.id.rate);
        mProfitView = (TextView) findViewById(R.id.profit_estimated);
        mHintView = (TextView) findViewById(R.id.hint);
    }

    /**
     * Rate mode shows the rate view and removes the profit view from the layout. The rate is drawn
     * with upper-digit settings only when both the rate and the settings are given; otherwise the
     * rate text is cleared.
     */
    public void setHintRate(String hint, String rate, UpperDigitsSettings settings) {
        if (mRateView != null) {
            mRateView.setVisibility(View.VISIBLE);
            if (rate != null && settings != null) {
                mRateView.setText(rate, settings);
            } else {
                mRateView.setText(null);
            }
        }
        if (mProfitView != null) {
            mProfitView.setVisibility(View.GONE);
        }
        if (mHintView != null) {
            mHintView.setText(hint);
        }
    }

    /**
     * Profit mode is the reverse of setHintRate: it removes the rate view from the layout and
     * shows the profit text as given.
     */
    public void setHintProfit(String hint, String profit) {
        if (mRateView != null) {
            mRateView.setVisibility(View.GONE);
        }
        if (mProfitView != null) {
            mProfitView.setVisibility(View.VISIBLE);
            mProfitView.setText(profit);
        }
        if (mHintView != null) {
            mHintView.setText(hint);
        }
    }

    public String getRateSource() {
        return mRateView == null ? null : mRateView.getSource();
    }

    public UpperDigitsSettings getUpperDigitsSettings() {
        return mRateView == null ? null : mRateView.getUpperDigitsSettings();
    }

    public String getHint() {
        return mHintView == null ? null : mHintView.getText().toString();
    }

    public void setTextColor(int color) {
        if (mRateView != null) {
            mRateView.setTextColor(color);
        }
        if (mProfitView != null) {
            mProfitView.setTextColor(color);
        }
        if (mHintView != null) {
            mHintView.setTextColor(color);
        }
    }
}
