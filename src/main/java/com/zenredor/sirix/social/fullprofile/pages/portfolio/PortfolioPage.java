/*
 * Shows a pie chart of a trader's portfolio breakdown for a chosen period, together with a period
 * selector. The constructor inflates the layout and wires up the selector. loadData asks
 * SocialManager for P/L and stats for the nickname and selected frame, showing a loader and
 * locking the selector until a reply arrives. Picking a period converts it to the social time
 * frame and runs loadData again, while the mLoadingRequested flag, shared with the callbacks,
 * keeps at most one request in flight.
 */
package com.zenredor.sirix.social.fullprofile.pages.portfolio;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.periodicity.IndexedTimeFrame;
import com.zenredor.sirix.periodicity.PeriodicityAdapter;
import com.zenredor.sirix.periodicity.PeriodicityWidget;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.PageType;
import com.zenredor.sirix.social.fullprofile.swipe.GestureDetectorProvider;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.PortfolioBreakdownInstrumentDetails;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.widgets.portfoliopiechart.PortfolioBreakdown;
import com.zenredor.sirix.widgets.portfoliopiechart.PortfolioBreakdownImpl;
import com.zenredor.sirix.widgets.portfoliopiechart.PortfolioPieChart;

import java.util.ArrayList;
import java.util.List;

public class PortfolioPage implements Page<PageType>, PeriodicityWidget.PeriodicityWidgetListener {

    private ViewGroup mViewGroup;
    private Context mContext;
    private PeriodicityWidget mPeriodicityWidget;
    private PortfolioPieChart mPortfolioPieChart;
    /**
     * Starts at one month; its ordinal is sent with each request and compared against the frame
     * number echoed back in the reply.
     */
    private TimeFrame mSelectedTimeFrame;
    private View mView;
    private View mNoItemsView;
    private View mLoaderView;

    private String mNickname;
    /**
     * True from the start of a request until a matching success or any failure; while it is set,
     * loadData does nothing.
     */
    private boolean mLoadingRequested;

    public PortfolioPage(Context context, ViewGroup viewGroup, String nickname) {
        mContext = context;
        mViewGroup = viewGroup;
        mNickname = nickname;
        mSelectedTimeFrame = TimeFrame.ONE_MONTH;
        initViews();

    }

    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.f_full_profile_portfolio, mViewGroup, false);
        mPortfolioPieChart = (PortfolioPieChart) mView.findViewById(R.id.portfolio_pie_chart);
        mPeriodicityWidget = (PeriodicityWidget) mView.findViewById(R.id.periodicity_widget);
        mLoaderView = mView.findViewById(R.id.progress_bar);
        mNoItemsView = mView.findViewById(R.id.no_items_text);
        // The chart, loader and empty-state text all start hidden, and nothing shows until
        // loadData runs.
        mPortfolioPieChart.hide();
        mLoaderView.setVisibility(View.GONE);
        mNoItemsView.setVisibility(View.GONE);
        initPeriodicityControl();
    }

    private void initPeriodicityControl() {
        PeriodicityAdapter adapter = new PeriodicityAdapter(mPeriodicityWidget, getTimeFrames());
        mPeriodicityWidget.setAdapter(adapter);
        // Registering this page as the listener routes period picks to onPeriodChanged.
        mPeriodicityWidget.setPeriodicityWidgetListener(this);
    }

    /**
     * Builds the selector's four choices in this order: one, three and six months, then one year.
     */
    private IndexedTimeFrame getTimeFrames() {
        List<com.zenredor.sirix.chart.TimeFrame> timeFrames = new ArrayList<>();
        timeFrames.add(com.zenredor.sirix.chart.TimeFrame.MONTH_1);
        timeFrames.add(com.zenredor.sirix.chart.TimeFrame.MONTH_3);
        timeFrames.add(com.zenredor.sirix.chart.TimeFrame.MONTH_6);
        timeFrames.add(com.zenredor.sirix.chart.TimeFrame.YEAR_1);
        return new IndexedTimeFrame(timeFrames);
    }

    @Override
    public PageType getType() {
        return PageType.PORTFOLIO;
    }

    @Override
    public View getView() {
        return mView;
    }

    private void updateChart(List<PortfolioBreakdownInstrumentDetails> portfolioInstrumentList) {
        // Each instrument becomes one slice, with its allocation and P/L percentages turned into
        // strings by String.valueOf before drawing.
        List<PortfolioBreakdown> breakdowns = new ArrayList<>(portfolioInstrumentList.size());
        for (PortfolioBreakdownInstrumentDetails raw : portfolioInstrumentList) {
            breakdowns.add(new PortfolioBreakdownImpl(raw.getInstrumentName(), String.valueOf(raw.getAllocationPercentage()), String.valueOf(raw.getPLPercentage())));
        }
        mPortfolioPieChart.draw(breakdowns);
    }

    @Override
    public String getName() {
        return mContext.getString(R.string.portfolio);
    }

    @Override
    public void setGestureDetectorProvider(GestureDetectorProvider gestureDetectorProvider) {
        // do nothing
    }

    @Override
    public void loadData() {
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mLoaderView.setVisibility(View.VISIBLE);
            mNoItemsView.setVisibility(View.GONE);
            // Making the selector unclickable stops a period change from starting a second request
            // while this one is pending.
            mPeriodicityWidget.setClickable(false);
            mPortfolioPieChart.hide();
            SocialManager.getInstance().loadPlAndStats(mNickname, mSelectedTimeFrame.ordinal(), false, new SocialManager.OnLoadPlAndStatsListener() {
                @Override
                public void onSuccess(String nickName, String timeFrameNum, SocialPLGraphsDataObject plGraphsDataObject) {
                    // The echoed frame number is parsed and mapped back through TimeFrame
                    // ordinals, so "1" maps to TimeFrame.values()[1]. Only a reply for the
                    // currently selected frame updates the views and clears the flag.
                    if (mSelectedTimeFrame == TimeFrame.values()[Integer.parseInt(timeFrameNum)]) {
                        ArrayList<PortfolioBreakdownInstrumentDetails> portfolioBreakdown = plGraphsDataObject.getPortfolioBreakdown();
                        // A null or empty breakdown shows the no-items text instead of the chart.
                        if (portfolioBreakdown != null && !portfolioBreakdown.isEmpty()) {
                            mPortfolioPieChart.show();
                            mNoItemsView.setVisibility(View.GONE);
                            updateChart(portfolioBreakdown);
                        } else {
                            mPortfolioPieChart.hide();
                            mNoItemsView.setVisibility(View.VISIBLE);
                        }
                        mLoaderView.setVisibility(View.GONE);
                        mPeriodicityWidget.setClickable(true);
                        mLoadingRequested = false;
                    }
                }

                @Override
                public void onFailed(@Nullable Throwable throwable) {
                    // The chart and the empty-state text keep the hidden state loadData gave them;
                    // only the loader is removed and the selector unlocked.
                    mLoaderView.setVisibility(View.GONE);
                    mPeriodicityWidget.setClickable(true);
                    mLoadingRequested = false;
                }
            });
        }
    }

    @Override
    public void onPeriodChanged(com.zenredor.sirix.chart.TimeFrame period) {
        // The chart package's period is mapped to the social time frame before loading.
        mSelectedTimeFrame = AppUtils.convertToSocialTimeFrame(period);
        loadData();
    }
}
