/*
 * Binds card-body values to views that are looked up once from the root view: sized texts for
 * experience, daily P@L and success rate, the P@L chart with its progress indicator, and the copy
 * controls. The copy-strategy text is built from three pieces of shared state: the nickname, the
 * amount widget's value and the copy-type switch. It is rebuilt whenever the switch toggles, the
 * amount changes or updateCopyStrategyText is called. Amount changes are also passed on, with the
 * nickname, to an optional listener. Views the layout lacks are mostly skipped by null checks.
 */
package com.zenredor.sirix.social.cardview;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.widgets.PlChart;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.MainUtils;
import com.zenredor.sirix.view.AmountControlWidget;
import com.shamanland.fonticon.FontIconView;

import java.math.BigDecimal;

import veldedor.core.Global;

public class BodySocialCardImpl implements BodySocialCard {

    private TextView mExperience;
    private TextView mDailyPl;
    private TextView mSuccessRate;
    private FontIconView mDownArrowButton;
    private PlChart mChart;
    private View mChartProgressBar;
    private Switch mCopyTypeSwitch;
    private AmountControlWidget mAmountControlWidget;
    private TextView mCopyStrategy;
    private LinearLayout mScrolledLayout;
    /**
     * Used in the copy-strategy text and as the name sent with amount callbacks. While it is null
     * or empty, no callback is sent.
     */
    private String mNickName;
    private OnAmountChangedListener mAmountChangedListener;

    /**
     * Scale passed to AppUtils.setDifferentSizesText for the trailing part of a value, such as the
     * unit word or the last two characters.
     */
    private static final float TEXT_ZOOM_REDUCE = 0.6f;

    /**
     * initViews has to run first, because the format and listener setup that follow read the views
     * it finds.
     */
    public BodySocialCardImpl(View rootView, String nickName) {
        mNickName = nickName;
        initViews(rootView);
        setAmountControlWidgetFormat();
        setCopyStrategy();
    }

    private void initViews(View rootView) {
        mExperience = (TextView) rootView.findViewById(R.id.experience);
        mDailyPl = (TextView) rootView.findViewById(R.id.daily_pl);
        mSuccessRate = (TextView) rootView.findViewById(R.id.success_rate);
        mChart = (PlChart) rootView.findViewById(R.id.chart);
        mChartProgressBar = rootView.findViewById(R.id.chart_progress_bar);
        mCopyTypeSwitch = (Switch) rootView.findViewById(R.id.copy_type_toggle);
        mAmountControlWidget = (AmountControlWidget) rootView.findViewById(R.id.amount_control_widget);
        mCopyStrategy = (TextView) rootView.findViewById(R.id.copy_strategy);
        mScrolledLayout = (LinearLayout) rootView.findViewById(R.id.social_card_scroll_area);
        mDownArrowButton = (FontIconView) rootView.findViewById(R.id.group_indicator);
    }

    @Override
    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    /**
     * Both listeners rebuild the copy-strategy text, so it always matches the current switch state
     * and amount. The switch listener is only attached when the amount widget also exists, because
     * it reads the amount from that widget.
     */
    private void setCopyStrategy() {
        if (mCopyTypeSwitch != null && mAmountControlWidget != null) {
            mCopyTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    BigDecimal amount = mAmountControlWidget.getAmount();
                    setCopyStrategy(amount);
                }
            });
        }

        if (mAmountControlWidget != null) {
            mAmountControlWidget.setAmountControlListener(new AmountControlWidget.AmountControlListener() {
                @Override
                public void onAmountChanged(BigDecimal amount) {
                    setCopyStrategy(amount);

                    // A nickname set later through setNickName is picked up here, because the
                    // field is read each time the amount changes.
                    if (mAmountChangedListener != null && !TextUtils.isEmpty(mNickName)) {
                        mAmountChangedListener.amountChanged(mNickName, amount);
                    }
                }
            });
        }
    }

    /**
     * The amount is shown with the shared integer formatter, so values appear without fractional
     * digits.
     */
    private void setAmountControlWidgetFormat() {
        if (mAmountControlWidget != null) {
            mAmountControlWidget.setFormat(AppSingletons.getIntegerNumberFormatter());
        }
    }

    @Override
    public void setExperience(String experience) {
        if (mExperience != null) {
            // Null or empty input skips the sizing and is set as-is.
            if (!TextUtils.isEmpty(experience)) {
                String dayMessage = Global.getResources().getString(R.string.day);
                String daysMessage = Global.getResources().getString(R.string.days);
                // Singular only for the exact string "1"; any other text, including "01", takes
                // the plural word.
                String endingOfWord = experience.equals("1") ? dayMessage : daysMessage;
                String result = experience + " " + endingOfWord; // e.g. 8 days
                // For "8" with the word "days", result is "8 days" (length 6), so the reduced span
                // runs from 6 - 4 - 1 = 1 to 6. That covers the space and the word.
                AppUtils.setDifferentSizesText(mExperience, result, TEXT_ZOOM_REDUCE,
                        result.length() - endingOfWord.length() - 1, result.length()); // -1 stands for one whitespace
            } else {
                mExperience.setText(experience);
            }
        }
    }

    @Override
    public void setDailyPl(String dailyPlText, double dailyPl) {
        if (mDailyPl != null) {
            // Shrinks the last two characters. For "12.5%" (length 5) the span is 3 to 5, so "5%"
            // is drawn smaller. Text shorter than two characters, or null, is set without sizing.
            if (dailyPlText != null && dailyPlText.length() >= 2) {
                AppUtils.setDifferentSizesText(mDailyPl, dailyPlText, TEXT_ZOOM_REDUCE,
                        dailyPlText.length() - 2, dailyPlText.length());
            } else {
                mDailyPl.setText(dailyPlText);
            }

            // Zero counts as a gain and gets the up color. Only a negative value gets the down
            // color.
            if (dailyPl >= 0) {
                mDailyPl.setTextColor(MainUtils.getColor(Global.getContext(), R.color.chart_up_light));
            } else {
                mDailyPl.setTextColor(MainUtils.getColor(Global.getContext(), R.color.chart_down_light));
            }
        }
    }

    @Override
    public void setSuccessRate(String successRate) {
        if (mSuccessRate != null) {
            // Same sizing rule as the daily P@L: the last two characters are shrunk, and shorter
            // or null text is set directly.
            if (successRate != null && successRate.length() >= 2) {
                AppUtils.setDifferentSizesText(mSuccessRate, successRate, TEXT_ZOOM_REDUCE,
                        successRate.length() - 2, successRate.length());
            } else {
                mSuccessRate.setText(successRate);
            }
        }
    }

    @Override
    public void setDownArrowButtonClickListener(View.OnClickListener listener) {
        if (mDownArrowButton != null) {
            mDownArrowButton.setOnClickListener(listener);
        }
    }

    /**
     * Hides the down arrow button by setting its visibility to GONE.
     */
    @Override
    public void hideDownArrowButton() {
        if (mDownArrowButton != null) {
            mDownArrowButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setArrowDownTag(int key, Object tag) {
        if (mDownArrowButton != null) {
            // key must be an Android resource id, as View.setTag(int, Object) requires. The ids in
            // SocialCardTags fit this.
            mDownArrowButton.setTag(key, tag);
        }
    }

    @Override
    public void drawChart(ChartDrawingData data) {
        if (mChart != null) {
            // Hides the progress indicator that removeChart shows, so the indicator is visible
            // from clear to redraw. The indicator is used without its own null check, so any
            // layout that has the chart must also have it.
            mChartProgressBar.setVisibility(View.GONE);
            mChart.drawChart(data);
        }
    }

    @Override
    public void removeChart() {
        if (mChart != null) {
            mChartProgressBar.setVisibility(View.VISIBLE);
            mChart.removeChart();
        }
    }

    @Override
    public void setAmountControlParams(BigDecimal min, BigDecimal max, BigDecimal step, BigDecimal value) {
        if (mAmountControlWidget != null) {
            // Range and step are set before the value, so the amount is assigned after the
            // widget's new settings are in place.
            mAmountControlWidget.setMin(min);
            mAmountControlWidget.setMax(max);
            mAmountControlWidget.setStep(step);
            mAmountControlWidget.setAmount(value);
        }
    }

    @Override
    public Switch getCopyTypeSwitcher() {
        return mCopyTypeSwitch;
    }

    @Override
    public void setViewType(ViewType viewType) {
        if (mDownArrowButton != null) {
            // Puts the mode on the same button that setArrowDownTag tags, so a click handler on
            // that button can read it back by VIEW_TYPE_KEY.
            mDownArrowButton.setTag(SocialCardTags.VIEW_TYPE_KEY, viewType);
        }
    }

    private boolean isCopyStrategySwitcherChecked() {
        // With no switch present, this reports false, so the proportional copy text is used.
        boolean isChecked = false;
        if (mCopyTypeSwitch != null) {
            isChecked = mCopyTypeSwitch.isChecked();
        }
        return isChecked;
    }

    @Override
    public int getScrollingLayoutHeight() {
        // Returns 0 when the layout is missing, and also before Android has laid the view out.
        int height = 0;
        if (mScrolledLayout != null) {
            height = mScrolledLayout.getHeight();
        }
        return height;
    }

    @Override
    public void scrollTo(int y) {
        if (mScrolledLayout != null) {
            // Scrolls the layout's content vertically only; the horizontal offset stays at 0.
            mScrolledLayout.scrollTo(0, y);
        }
    }

    @Override
    public void updateCopyStrategyText() {
        if (mAmountControlWidget != null) {
            BigDecimal amount = mAmountControlWidget.getAmount();
            setCopyStrategy(amount);
        }
    }

    @Override
    public AmountControlWidget getAmountWidget() {
        return mAmountControlWidget;
    }

    private void setCopyStrategy(BigDecimal amount) {
        // Does nothing when there is no strategy text view or the amount is null.
        if (mCopyStrategy != null && amount != null) {
            String text = getCopyStrategyText(mNickName, amount);
            mCopyStrategy.setText(text);
        }
    }

    private String getCopyStrategyText(String name, BigDecimal amount) {
        boolean isSwitcherChecked = isCopyStrategySwitcherChecked();
        // When the switch is checked, uses the per-position string with the name and amount.
        // Otherwise uses the proportional string, with the base currency symbol of the current
        // account between name and amount.
        return isSwitcherChecked ?
                Global.getResources().getString(R.string.copy_name_positions_with_amount_units_per_position, name, amount) :
                Global.getResources().getString(R.string.copy_name_strategy_proportionally_with_instrument_amount,
                        name, AppSingletons.getAccountProvider().getAccount().getBaseCurrencySymbol(), amount);
    }

    @Override
    public void setOnAmountChangedListener(OnAmountChangedListener l) {
        // Holds a single listener, replaced on each call; passing null stops the callbacks.
        mAmountChangedListener = l;
    }

    public interface OnAmountChangedListener {
        /**
         * Called from the amount widget's listener with the current nickname and the new amount.
         */
        void amountChanged(String nickname, BigDecimal value);
    }
}
