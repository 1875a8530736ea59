/*
 * Builds the first home page: a list of opened positions for one instrument (from the superclass),
 * topped by a chart, a single-rate informer, a periodicity picker and a positions header. Each of
 * those four is a child fragment that onViewCreated finds by tag or adds once. The instrument
 * given to setInstrument goes to the list and to the chart, informer and header children, and is
 * saved and restored across recreation. A scroll listener slides the rate informer in or out as
 * the list header passes a threshold. The expand and collapse callbacks share header-top fields so
 * the list can scroll back after a group closes, and hitTest answers true or false for a point
 * depending on which vertical band it falls in.
 */
package com.zenredor.sirix.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.chart.ChartFragment;
import com.zenredor.sirix.common.HitTestable;
import com.zenredor.sirix.monitoring.Monitoring;
import com.zenredor.sirix.periodicity.PeriodicityFragment;
import com.zenredor.sirix.positions.brief.InstrumentHeaderOpenedPositionsFragment;
import com.zenredor.sirix.positions.brief.InstrumentOpenedPositionsFragment;
import com.zenredor.sirix.rates.SingleRateInformerFragment;
import com.zenredor.sirix.utils.BlockTouchListener;
import com.zenredor.sirix.utils.SlidingTopPartHolder;
import com.zenredor.sirix.widgets.SelectableFragment;

public class HomePageOneFragment extends InstrumentOpenedPositionsFragment implements HitTestable, SlidingTopPartHolder {
    private static final String CHART_FRAGMENT_TAG = "chartFragment";
    private static final String SINGLE_RATE_FRAGMENT_TAG = "singleRateInformerFragment";
    private static final String PERIODICITY_FRAGMENT_TAG = "periodicityFragment";
    private static final String OPEN_POSITION_HEADER_FRAGMENT_TAG
            = "instrumentHeaderOpenedPositionsFragment";

    /**
     * Bundle key prefixed with the class's canonical name to keep it apart from other keys in the
     * same state bundle.
     */
    private static final String INSTRUMENT_KEY = HomePageOneFragment.class.getCanonicalName() + ".instrument";

    private ChartFragment mChartFragment;
    private SingleRateInformerFragment mSingleRateInformerFragment;
    private PeriodicityFragment mPeriodicityFragment;
    private InstrumentHeaderOpenedPositionsFragment mInstrumentHeaderOpenedPositionsFragment;
    /**
     * Half the measured height of the balance panel; it stays 0 until that panel's first layout
     * pass.
     */
    private int mBalancePanelHeight;

    /**
     * Scratch rectangle created once in onCreate and reused by hitTest, so hit tests don't
     * allocate.
     */
    private Rect mRect;
    private View mHeader;
    private View mSingleRateinformer;
    private View mPeriodicity;

    /**
     * Set when a group expands and cleared the next time scrolling goes idle; while it is set,
     * that idle callback records where the header ended up.
     */
    private boolean mIsExpanded;
    /**
     * Header top sampled just before a group expands, and header top sampled when the scroll after
     * that expansion settles; onItemCollapsed scrolls back by their difference.
     */
    private int mHeaderTopBeforeExpanded;
    private int mHeaderTopAfterExpanded;
    private String mInstrument;

    @Override
    protected int getLayoutId() {
        return R.layout.f_home_page_1;
    }

    @Override
    protected int getPositionNumber() {
        return 1;
    }

    @Override
    protected int getScreenBottomOffset() {
        // Negative half of the balance panel height, so a 120 px panel gives -60; this is 0 until
        // the panel has been laid out.
        return -mBalancePanelHeight;
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    protected int getListId() {
        return R.id.home_page_1_list;
    }

    @Override
    public boolean isTopPartVisible() {
        // False until onViewCreated has found the informer wrapper view.
        return mSingleRateinformer != null && mSingleRateinformer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void scrollDown() {
        getList().smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRect = new Rect();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each child is looked up by tag first, so after recreation the restored instance is
        // reused rather than a second copy being added to its container.
        mChartFragment = (ChartFragment) getFm().findFragmentByTag(CHART_FRAGMENT_TAG);
        if (mChartFragment == null) {
            mChartFragment = new ChartFragment();
            getFm().beginTransaction()
                    .add(R.id.charts_container, mChartFragment, CHART_FRAGMENT_TAG).commit();
        }

        mSingleRateInformerFragment
                = (SingleRateInformerFragment) getFm().findFragmentByTag(SINGLE_RATE_FRAGMENT_TAG);
        if (mSingleRateInformerFragment == null) {
            mSingleRateInformerFragment = new SingleRateInformerFragment();
            getFm().beginTransaction().add(R.id.single_rate_informer, mSingleRateInformerFragment,
                    SINGLE_RATE_FRAGMENT_TAG).commit();
        }

        mPeriodicityFragment = (PeriodicityFragment) getFm().findFragmentByTag(PERIODICITY_FRAGMENT_TAG);
        if (mPeriodicityFragment == null) {
            mPeriodicityFragment = new PeriodicityFragment();
            getFm().beginTransaction().add(R.id.periodicity_fragment, mPeriodicityFragment,
                    PERIODICITY_FRAGMENT_TAG).commit();
        }

        mInstrumentHeaderOpenedPositionsFragment = (InstrumentHeaderOpenedPositionsFragment)
                getFm().findFragmentByTag(OPEN_POSITION_HEADER_FRAGMENT_TAG);
        if (mInstrumentHeaderOpenedPositionsFragment == null) {
            mInstrumentHeaderOpenedPositionsFragment = new InstrumentHeaderOpenedPositionsFragment();
            getFm().beginTransaction().add(R.id.instrument_positions_header_container,
                    mInstrumentHeaderOpenedPositionsFragment, OPEN_POSITION_HEADER_FRAGMENT_TAG).commit();
        }

        mSingleRateinformer = view.findViewById(R.id.single_rate_informer_wrapper);
        mPeriodicity = view.findViewById(R.id.periodicity_fragment);
        FrameLayout positions = view.findViewById(R.id.list_positions_container);

        // The balance panel is inflated into the positions container but kept INVISIBLE, which
        // still lets it be measured and laid out; here it only supplies a height for
        // getScreenBottomOffset.
        final View balanceView = LayoutInflater.from(getContext()).inflate(
                R.layout.f_balance_horizontal, positions, false);
        positions.addView(balanceView);
        balanceView.setVisibility(View.INVISIBLE);
        balanceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mBalancePanelHeight = (bottom - top) / 2;
                // Removing the listener after the first layout fixes the stored height to that
                // first measurement.
                balanceView.removeOnLayoutChangeListener(this);
            }
        });

        // Restoring the instrument comes last because setInstrument needs the chart, informer and
        // header fields assigned above.
        if (savedInstanceState != null) {
            String instrument = savedInstanceState.getString(INSTRUMENT_KEY);
            setInstrument(instrument);
        }
    }

    public ChartFragment getChartFragment() {
        return mChartFragment;
    }

    @Override
    public void onSelected() {
        // Selection goes only to the fragments currently in the chart and positions-header
        // containers, and only if they implement SelectableFragment; the informer and periodicity
        // children are not notified.
        Monitoring.fragmentSelected(this);
        super.onSelected();
        Fragment chartContainer = getFm().findFragmentById(R.id.charts_container);
        if (chartContainer instanceof SelectableFragment){
            ((SelectableFragment) chartContainer).onSelected();
        }
        Fragment positionsHeaderContainer =
                getFm().findFragmentById(R.id.instrument_positions_header_container);
        if (positionsHeaderContainer instanceof SelectableFragment){
            ((SelectableFragment) positionsHeaderContainer).onSelected();
        }
    }

    @Override
    public void onDeselected() {
        // Mirrors onSelected for deselection, with the same two containers and the same type
        // check.
        Monitoring.fragmentDeselected(this);
        super.onDeselected();
        Fragment chartContainer = getFm().findFragmentById(R.id.charts_container);
        if (chartContainer instanceof SelectableFragment){
            ((SelectableFragment)chartContainer).onDeselected();
        }
        Fragment positionsHeaderContainer =
                getFm().findFragmentById(R.id.instrument_positions_header_container);
        if (positionsHeaderContainer instanceof SelectableFragment){
            ((SelectableFragment)positionsHeaderContainer).onDeselected();
        }
    }

    @Override
    protected void inflateListHeader(final ExpandableListView list) {
        // The header is a touch-blocking view added above the list rows; its top position drives
        // both the informer animation and the scroll-back after a collapse.
        mHeader = LayoutInflater.from(getContext()).inflate(R.layout.v_home_list_top_part, list, false);
        mHeader.setOnTouchListener(BlockTouchListener.getInstance());
        list.addHeaderView(mHeader);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stored so onScroll can ignore calls that arrive while the list is idle.
                state = scrollState;
                // The first idle after an expansion records where the header settled and ends the
                // expanded phase.
                if (state == SCROLL_STATE_IDLE && mIsExpanded) {
                    mIsExpanded = false;
                    mHeaderTopAfterExpanded = mHeader.getTop();
                }
            }

            int state;

            int slop;

            Animation lastAnimation;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isVisible() || state == SCROLL_STATE_IDLE) {
                    return;
                }
                // The threshold is read from resources on first use and cached: the panel slop
                // minus the visible carousel height. For example, 200 px minus 80 px makes the
                // informer appear once the header top falls under 120 px.
                if (slop == 0) {
                    slop = getResources().getDimensionPixelSize(R.dimen.instrument_panel_slop)
                            - getResources().getDimensionPixelSize(R.dimen.rate_carousel_visible_height);
                }

                // Outside an expansion the after value tracks the before value, so a collapse then
                // computes no scroll.
                if (!mIsExpanded) {
                    mHeaderTopAfterExpanded = mHeaderTopBeforeExpanded;
                }

                if (mHeader.getTop() < slop) {
                    // An animation starts only when visibility actually changes, and any running
                    // one is cancelled first so fast back-and-forth scrolling doesn't stack
                    // slide-in and slide-out animations.
                    if (mSingleRateinformer.getVisibility() != View.VISIBLE) {
                        if (lastAnimation != null) {
                            lastAnimation.cancel();
                        }
                        lastAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in);
                        mSingleRateinformer.startAnimation(lastAnimation);
                        mSingleRateinformer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mSingleRateinformer.getVisibility() == View.VISIBLE) {
                        if (lastAnimation != null) {
                            lastAnimation.cancel();
                        }
                        lastAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);
                        mSingleRateinformer.startAnimation(lastAnimation);
                        mSingleRateinformer.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    @Override
    protected void onItemExpanded(int groupPosition) {
        // The header position is recorded before super so it reflects the header's place before
        // the superclass handles the expansion.
        mIsExpanded = true;
        mHeaderTopBeforeExpanded = mHeader.getTop();
        super.onItemExpanded(groupPosition);
    }

    @Override
    protected void onItemCollapsed(int groupPosition) {
        super.onItemCollapsed(groupPosition);
        // Scroll-back happens only when no expansion is pending, that is, after the idle callback
        // has recorded the after value. If the header ended higher, for example before 100 and
        // after 40, the list scrolls back by 60 px with zero duration.
        if (!mIsExpanded) {
            mIsExpanded = false;
            if (mHeaderTopAfterExpanded < mHeaderTopBeforeExpanded) {
                int delta = mHeaderTopBeforeExpanded - mHeaderTopAfterExpanded;
                getList().smoothScrollBy(-delta, 0);
            }
        }
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Checks are made in distances from the list's global top. A point above the informer's
        // bottom edge returns true, a point at or above the periodicity view's top returns false,
        // and anything else returns true. For example, informer bottom 300 and list top 100 make
        // any y under 200 true.
        boolean result = true;
        if (mSingleRateinformer.getVisibility() == View.VISIBLE && mSingleRateinformer.getGlobalVisibleRect(mRect)) {
            // The bottom is copied out because the next call overwrites mRect with the list's
            // rectangle.
            int bottom = mRect.bottom;
            if (getList().getGlobalVisibleRect(mRect)) {
                if (bottom - mRect.top > y) {
                    return true;
                }
            }
        }
        if (mPeriodicity.getGlobalVisibleRect(mRect)) {
            int top = mRect.top;
            if (getList().getGlobalVisibleRect(mRect)) {
                // For example, periodicity top 500 and list top 100 make any y up to 400 return
                // false.
                if (!(top - mRect.top < y)) {
                    return false;
                }
            }
        }
        return result;
    }

    @Override
    public void setInstrument(String instrument) {
        // Stored first so onSaveInstanceState can write it; the three child fields used below must
        // already be assigned, which onViewCreated does.
        mInstrument = instrument;
        super.setInstrument(instrument);
        // The list may not exist yet, in which case the scroll to the first row is skipped.
        if (getList() != null) { getList().smoothScrollToPosition(0); }
        mChartFragment.setInstrument(instrument);
        mSingleRateInformerFragment.setInstrument(instrument);
        mInstrumentHeaderOpenedPositionsFragment.setInstrument(instrument);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INSTRUMENT_KEY, mInstrument);
    }

    public void onPeriodChanged(int periodicityIndex) {
        // Ignored until onViewCreated has assigned the chart.
        if (mChartFragment != null) {
            mChartFragment.onPeriodChanged(periodicityIndex);
        }
    }
}
