/*
 * Keeps a horizontally scrolling row of tab views in step with a ViewPager. setViewPager clears
 * the strip, registers an InternalViewPagerListener on the pager and builds one tab per adapter
 * page. From then on the pager drives the row: its scroll callbacks move the strip's indicator and
 * the scroll position, its page selection marks one tab selected, and each callback is passed on
 * to the listener given to setOnPageChangeListener. Tab clicks go the other way, setting the
 * pager's page, which then comes back through the same callbacks. Text size, boldness, even
 * distribution and the custom tab layout are read only while tabs are built, so they must be set
 * before setViewPager.
 */
package com.zenredor.sirix.home.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, titled with the adapter's page titles. A coloured bar
 * under the selected tab follows the pager while it scrolls, a tap on a tab opens its page, and
 * the row scrolls to keep the selected tab in view.
 * <p>
 * Subclasses can style each new tab view and colour the tab texts before and after a swipe.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Horizontal space, in dp, kept to the left of a tab scrolled into view so that part of the
     * previous tab still shows; the constructor converts it to pixels once.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final int mTitleOffset;
    /**
     * The only direct child of this scroll view; every tab is a child of it, so a child index
     * equals its page position.
     */
    private final SlidingTabStrip mTabStrip;

    /**
     * Zero means no custom layout: tabs are then built by createDefaultTabView, and getTabTextView
     * treats the tab itself as the TextView.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private int mTextSizeSp = TAB_VIEW_TEXT_SIZE_SP;
    private boolean mBold = true;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The strip is as wide as its tabs, so no scroll bar is needed.
        setHorizontalScrollBarEnabled(false);
        // With distributeEvenly the strip is stretched to the full width.
        setFillViewport(true);

        // At a density of 2.0 the 24 dp offset becomes 48 pixels; the cast drops any fraction.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        // MATCH_PARENT together with setFillViewport lets the weights of evenly distributed tabs
        // share the visible width.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The colours are used in turn, one per tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Gives every tab the same width; takes effect when the pager is set.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Size of the tab texts in sp; takes effect when the pager is set.
     */
    public void setTextSize(int textSizeSp) {
        mTextSizeSp = textSizeSp;
    }

    /**
     * Bold tab texts, the default; takes effect when the pager is set.
     */
    public void setBold(boolean bold) {
        mBold = bold;
    }

    /**
     * Listener of the pager's page changes; set it here rather than on the pager, which this
     * layout listens to itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Builds the tabs from a layout whose TextView with the given id holds the title.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Builds one tab per page of the pager's adapter, replacing the previous tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so a null pager leaves an empty strip and getTabsCount returns 0.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // The pager's callbacks are what move the indicator, the scroll and the selection;
            // without this listener the tabs would stay as first built.
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    public int getTabsCount() {
        return mTabStrip.getChildCount();
    }

    /**
     * The pager's current page, or 0 with no pager.
     */
    public int getCurrentItem() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
    }

    /**
     * Colours the text of the tab at the index; ignored for an index without a tab.
     */
    public void setTextTabColor(int index, int color) {
        // getChildAt gives null for an index outside the strip, and getTabTextView then returns
        // null, so the index needs no separate check.
        TextView text = getTabTextView(mTabStrip.getChildAt(index));
        if (text != null) {
            text.setTextColor(color);
        }
    }

    /**
     * Whether the default tab titles are shown in capitals.
     */
    protected boolean getAllCaps() {
        return true;
    }

    /**
     * Called for each default tab view after it is made, so subclasses can style it.
     */
    protected void onNewTabViewCreated(TextView tabView) {
    }

    /**
     * Called once the tabs are built, before any swipe.
     */
    protected void manageTextSelectionBeforeSwiping() {
    }

    /**
     * Called for each tab, by child index, when a page has been selected.
     */
    protected void manageTextSelectionAfterSwiping(int currentPosition, int childIndex) {
    }

    /**
     * The default tab: a centred, padded TextView.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        textView.setTypeface(mBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        // selectableItemBackground gives the tab the theme's touch feedback; when the theme lacks
        // the attribute the tab gets no background.
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            textView.setBackgroundResource(outValue.resourceId);
        }
        textView.setAllCaps(getAllCaps());

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        // Runs last, so a subclass sees every setting made above and can override any of them.
        onNewTabViewCreated(textView);
        return textView;
    }

    private TextView getTabTextView(View tabView) {
        if (tabView == null) {
            return null;
        }
        // A custom tab is searched for its text id, which gives null if the layout lacks that id;
        // a default tab is the TextView itself.
        if (mTabViewLayoutId != 0) {
            return (TextView) tabView.findViewById(mTabViewTextViewId);
        }
        return tabView instanceof TextView ? (TextView) tabView : null;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();

        // A pager without an adapter gives no tabs, though manageTextSelectionBeforeSwiping still
        // runs.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View tabView;
            TextView tabTitleView;

            if (mTabViewLayoutId != 0) {
                // Passing the strip as parent with attachToRoot false gives the inflated view
                // LinearLayout layout params without adding it yet; the weight cast below relies
                // on that.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabTitleView = createDefaultTabView(getContext());
                tabView = tabTitleView;
            }

            if (mDistributeEvenly) {
                // Width 0 with weight 1 splits the strip's width equally: four tabs on a
                // 1080-pixel strip get 270 pixels each.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if (tabTitleView != null) {
                // A custom layout without the text id gives a tab with no title that is still
                // clickable.
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);
            // Only the tab of the pager's current page starts selected; later changes come from
            // onPageSelected.
            if (i == mViewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
        manageTextSelectionBeforeSwiping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            // Brings the current page's tab into view once the layout is attached, since the pager
            // may already be past the first page.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab, moved by positionOffset pixels, shows at the title offset from the left.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // An empty strip or an index outside it leaves the scroll where it is.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: a tab at left 300 with 40 pixels of offset gives 340, less the 48-pixel
            // title offset at density 2, so the row scrolls to 292.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest skips the offset and scrolls to its own left edge.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leaves part of the previous tab in view.
                targetScrollX -= mTitleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            // Positions the strip has no tab for are dropped here, including the forward to the
            // outside listener.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // The row moves by the same fraction of the tab's width as the pager has moved:
            // halfway through a swipe from a 200-pixel tab adds 100 pixels.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so onPageSelected can tell a drag, which onPageScrolled already animates,
            // from a jump.
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page selected without a drag, e.g. by a tab click, moves the indicator at once.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Every tab is updated, not just the old and new one, so selection stays right
                // after a jump over several pages; the subclass hook runs once per tab, after that
                // tab's selected state is set.
                mTabStrip.getChildAt(i).setSelected(position == i);
                manageTextSelectionAfterSwiping(position, i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // Only the page is set here; the pager then reports the change through
                    // InternalViewPagerListener, which moves the indicator and the selection.
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * The tabs' container; draws the selected indicator under the selected tab, sliding towards
     * the next tab as the pager scrolls.
     */
    private static class SlidingTabStrip extends LinearLayout {

        private final int mSelectedIndicatorThickness;
        private final Paint mSelectedIndicatorPaint;

        /**
         * Never empty, because setSelectedIndicatorColors falls back to the default; that keeps
         * the modulo in getIndicatorColor from dividing by zero.
         */
        private int[] mIndicatorColors = new int[]{DEFAULT_INDICATOR_COLOR};
        /**
         * The page the pager last reported as scrolled, and the fraction from 0 to 1 of the way
         * towards the next page.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the indicator would not be
            // drawn.
            setWillNotDraw(false);
            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
            mSelectedIndicatorPaint = new Paint();
        }

        void setSelectedIndicatorColors(int... colors) {
            // An empty or null array would make getIndicatorColor divide by zero, so the default
            // colour replaces it.
            mIndicatorColors = colors != null && colors.length > 0 ? colors : new int[]{DEFAULT_INDICATOR_COLOR};
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        private int getIndicatorColor(int position) {
            // Colours repeat by position: with three colours, tab 4 takes colour 1.
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();

            // A position past the last tab, left from a strip that had more tabs, draws nothing.
            if (childCount > 0 && mSelectedPosition < childCount) {
                View selectedTitle = getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = getIndicatorColor(mSelectedPosition);

                // The last tab has no neighbour to slide to, so it keeps its own bounds and
                // colour.
                if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                    int nextColor = getIndicatorColor(mSelectedPosition + 1);
                    if (color != nextColor) {
                        color = blendColors(nextColor, color, mSelectionOffset);
                    }

                    // Between two pages the bar spans the part of each tab that is in view.
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    // Linear interpolation: offset 0.25 from a tab at left 0 to a next tab at left
                    // 200 puts the left edge at 50.
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }

                mSelectedIndicatorPaint.setColor(color);
                // The bar fills the bottom mSelectedIndicatorThickness pixels of the strip.
                canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
            }
        }

        /**
         * Mixes the colours, ratio 1 giving color1 and 0 giving color2.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            final float inverseRatio = 1f - ratio;
            // Each channel is mixed on its own: ratio 0.5 of red 200 and red 100 gives 150.
            float r = (((color1 >> 16) & 0xFF) * ratio) + (((color2 >> 16) & 0xFF) * inverseRatio);
            float g = (((color1 >> 8) & 0xFF) * ratio) + (((color2 >> 8) & 0xFF) * inverseRatio);
            float b = ((color1 & 0xFF) * ratio) + ((color2 & 0xFF) * inverseRatio);
            // Alpha of both inputs is ignored and the result is fully opaque; the int casts drop
            // fractions.
            return 0xFF000000 | ((int) r << 16) | ((int) g << 8) | (int) b;
        }
    }
}
