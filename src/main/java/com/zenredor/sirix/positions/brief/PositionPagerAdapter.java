/*
 * Supplies the fragments of a pager whose set of pages is fixed in the constructor: the social
 * pages first when enabled, then open positions, pending orders and closed positions. getItem
 * caches one fragment per slot. It first reuses a fragment the FragmentManager already holds for
 * that pager slot, and otherwise creates one for the page picked through
 * PositionPagesLayout.convertForRtl. Every ListPositionsFragment it returns is given the
 * new-position listener on each call. clearAll removes the cached fragments in one transaction.
 */
package com.zenredor.sirix.positions.brief;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.lists.icopylist.TradersICopyListFragment;
import com.zenredor.sirix.social.lists.iwatchlist.TradersIWatchListFragment;
import com.zenredor.sirix.widgets.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PositionPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private final ListPositionsFragment.OnNewPositionListener mOnNewPositionListener;

    public enum Page {
        /**
         * Each page has a plain title and a title that takes a count; the two social pages use the
         * same string for both.
         */
        TRADERS_I_WATCH(R.string.traders_i_watch, R.string.traders_i_watch),
        TRADERS_I_COPY(R.string.traders_i_copy, R.string.traders_i_copy),
        OPEN_POSITIONS(R.string.open_positions, R.string.open_positions_num),
        PENDING_ORDERS(R.string.pending_orders, R.string.pending_orders_num),
        CLOSE_POSITIONS(R.string.closed_positions, R.string.closed_positions_num);

        private final int mPageTitleResourceId;
        private final int mFmtPageTitleResourceId;

        Page(int pageTitleResourceId, int fmtPageTitleResourceId) {
            this.mPageTitleResourceId = pageTitleResourceId;
            this.mFmtPageTitleResourceId = fmtPageTitleResourceId;
        }

        public String getPageTitle(Resources resources) {
            return resources.getString(mPageTitleResourceId);
        }

        public String getPageTitle(Resources resources, int num) {
            // num is passed as the format argument of the count title.
            return resources.getString(mFmtPageTitleResourceId, num);
        }
    }

    /**
     * Page order here is the order of the pager positions, before any right-to-left conversion.
     */
    private List<Page> mPages = new ArrayList<Page>();
    private final int mPagerId;
    private final PositionPagesLayout mPositionPagesLayout;
    private Fragment[] mFragments;

    public PositionPagerAdapter(FragmentManager fragmentManager, ListPositionsFragment.OnNewPositionListener onNewPositionListener,
                                int pagerId, PositionPagesLayout positionPagesLayout,
                                boolean socialModeEnabled, boolean tradersCopyModeEnabled) {
        super(fragmentManager);

        // The page list must be built before getCount is used to size the fragment cache, e.g.
        // social on and copy off gives 4 pages and a 4-slot cache.
        initPagesList(socialModeEnabled, tradersCopyModeEnabled);

        mOnNewPositionListener = onNewPositionListener;
        mFragmentManager = fragmentManager;
        mPagerId = pagerId;
        mPositionPagesLayout = positionPagesLayout;

        // The cache length is fixed here and matches the page list, which never changes after
        // construction.
        mFragments = new Fragment[getCount()];
    }

    private void initPagesList(boolean socialModeEnabled, boolean tradersCopyModeEnabled) {
        if (socialModeEnabled) {
            mPages.add(Page.TRADERS_I_WATCH);

            if (tradersCopyModeEnabled) {
                mPages.add(Page.TRADERS_I_COPY);
            }
        }
        mPages.add(Page.OPEN_POSITIONS);
        mPages.add(Page.PENDING_ORDERS);
        mPages.add(Page.CLOSE_POSITIONS);
    }

    public Page getPage(int position) {
        // Valid positions run from 0 to getCount() - 1; anything else throws.
        if (position < 0 || position >= mPages.size()) {
            throw new IllegalArgumentException("Position " + position + " is invalid");
        } else {
            return mPages.get(position);
        }
    }

    public int getPosition(Page page) {
        // Returns -1 for null or for a page that is not in this pager's list.
        return page != null ? mPages.indexOf(page) : -1;
    }

    private Fragment createFragment(Page page) {
        switch (page) {
            case OPEN_POSITIONS:
                return new OpenedPositionsFragment();
            case CLOSE_POSITIONS:
                return new ClosedPositionsFragment();
            case PENDING_ORDERS:
                return new PendingOrdersFragment();
            case TRADERS_I_WATCH:
                return new TradersIWatchListFragment();
            case TRADERS_I_COPY:
                return new TradersICopyListFragment();
            default:
                // Throws for any Page not handled by the cases above.
                throw new IllegalArgumentException("Page " + page + " is invalid");
        }
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        if(mFragments[position] == null) {
            // After a restore, the FragmentManager may already hold a fragment for this slot;
            // reusing it avoids creating a second one.
            Fragment fragment = ViewUtils.findViewPagerChildFragment(mFragmentManager, mPagerId, position);
            if (fragment != null) {
                mFragments[position] = fragment;
            } else {
                // The page is picked through convertForRtl, but the cache stays indexed by the
                // slot position the pager asked for.
                Page page = getPage(mPositionPagesLayout.convertForRtl(getCount(), position));
                mFragments[position] = createFragment(page);
            }
        }

        // The listener is set on every call, including for fragments that are reused or found in
        // the manager.
        if (mFragments[position] instanceof ListPositionsFragment) {
            ((ListPositionsFragment)mFragments[position]).setOnNewPositionListener(mOnNewPositionListener);
        }

        return mFragments[position];
    }

    /**
     * Removes only the fragments this adapter cached, at once, so that the adapter built next does
     * not find them by their tags and show pages that are being removed; state loss is allowed so
     * this can run after state is saved.
     */
    public void clearAll() {
        FragmentTransaction t = mFragmentManager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            if (mFragments[i] != null) {
                t = t.remove(mFragments[i]);
            }
        }
        t.commitNowAllowingStateLoss();
    }
}
