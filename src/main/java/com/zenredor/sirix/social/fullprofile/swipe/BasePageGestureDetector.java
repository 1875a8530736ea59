/*
 * Holds the state shared by the per-page swipe detectors: a previous and a next page index, both
 * starting at -1, and a GestureDetector built from them. Subclass constructors set the indices
 * they need and then call initGestureDetector. That method passes the indices and a fling distance
 * in pixels, taken from resources, to a SwipeGestureDetector builder.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pages.SwipeGestureDetector;

public abstract class BasePageGestureDetector implements GestureDetectorProvider {

    protected GestureDetector mGestureDetector;
    /**
     * Stays -1 when a subclass never sets it.
     */
    protected int mPreviousPageIndex = -1;
    protected int mNextPageIndex = -1;

    protected void setPreviousPageIndex(int startIndex) {
        mPreviousPageIndex = startIndex;
    }

    protected void setNextPageIndex(int endIndex) {
        mNextPageIndex = endIndex;
    }

    @Override
    public int getPreviousPageIndex() {
        return mPreviousPageIndex;
    }

    @Override
    public int getNextPageIndex() {
        return mNextPageIndex;
    }

    @Override
    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }

    /**
     * The indices are passed by value when the builder runs, so they must be set first; setting
     * them afterwards does not reach the detector.
     */
    protected void initGestureDetector(Context context, ViewPager viewPager) {
        SwipeGestureDetector swipeGestureDetector = new SwipeGestureDetector.Builder(viewPager, getDimen(context, R.dimen.fling_min_distance_to_swipe_view_pager_in_full_profile))
                .previousPageIndex(mPreviousPageIndex)
                .nextPageIndex(mNextPageIndex)
                .build();
        mGestureDetector = new GestureDetector(context, swipeGestureDetector);
    }

    protected Mode getMode(boolean isLTR) {
        return isLTR ? Mode.LTR : Mode.RTL;
    }

    protected int getDimen(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }


}
