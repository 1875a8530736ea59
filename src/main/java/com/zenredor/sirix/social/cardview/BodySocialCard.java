/*
 * Defines what a card body can do: fill its experience, daily P@L and success-rate texts, draw or
 * clear the P@L chart, and configure the amount widget and copy-type switch. It also scrolls its
 * area and puts tags on its down-arrow button. BodySocialCardImpl implements it on views, and
 * reports amount changes through its OnAmountChangedListener.
 */
package com.zenredor.sirix.social.cardview;

import android.view.View;
import android.widget.Switch;

import com.zenredor.sirix.view.AmountControlWidget;

import java.math.BigDecimal;

public interface BodySocialCard {

    void setExperience(String experience);

    void setDailyPl(String dailyPlText, double dailyPlDoubleValue);

    void setSuccessRate(String successRate);

    void setDownArrowButtonClickListener(View.OnClickListener listener);

    void hideDownArrowButton();

    void setArrowDownTag(int key, Object tag);

    /**
     * Receives the ChartDrawingData that BindChartTask builds in the background and hands over
     * once it finishes, unless the task was cancelled.
     */
    void drawChart(ChartDrawingData chartDrawingData);

    void removeChart();

    void setAmountControlParams(BigDecimal min, BigDecimal max, BigDecimal step, BigDecimal value);

    Switch getCopyTypeSwitcher();

    void setViewType(ViewType viewType);

    void setNickName(String nickname);

    int getScrollingLayoutHeight();

    void scrollTo(int y);

    void updateCopyStrategyText();

    AmountControlWidget getAmountWidget();

    void setOnAmountChangedListener(BodySocialCardImpl.OnAmountChangedListener l);
}
