/*
 * Scroll listener for a ListView that moves one target view between a scrollable parent and a
 * static parent. onScroll uses the first visible position and the first non-header row's top to
 * decide where the target belongs. switchToStatic and switchToScrolling then move it in a Runnable
 * posted to the view, and the optional Client is notified after each move.
 */
package com.zenredor.sirix.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class OnScrollViewSwitcher implements AbsListView.OnScrollListener {

    private final View mTarget;
    private final ViewGroup mScrollableParent;
    private final ViewGroup mStaticParent;
    /**
     * Optional; when null, moves happen without any notification.
     */
    private Client mClient;

    public void setClient(Client client) {
        mClient = client;
    }

    public OnScrollViewSwitcher(View target, ViewGroup scrollableParent, ViewGroup staticParent) {
        this(target, scrollableParent, staticParent, null);
    }

    public OnScrollViewSwitcher(View target, ViewGroup scrollableParent, ViewGroup staticParent, Client client) {
        mTarget = target;
        mScrollableParent = scrollableParent;
        mStaticParent = staticParent;
        mClient = client;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any first visible position past 0 means the list has scrolled beyond its first row, so
        // the target goes static without any measuring.
        if (firstVisibleItem > 0) {
            switchToStatic();
        } else {
            // With position 0 on screen, child index getHeaderViewsCount() is the first non-header
            // row, because children are indexed from the first visible position. The cast means
            // the listener only works on a ListView.
            View firstView = view.getChildAt(((ListView) view).getHeaderViewsCount());
            if (firstView != null) {
                // Goes static once that row's top rises above the target's height. With a 48 px
                // target, a row top of 30 goes static and a top of 60 goes back to scrolling.
                if (firstView.getTop() < mTarget.getMeasuredHeight()) {
                    switchToStatic();
                } else {
                    switchToScrolling();
                }
            } else {
                //no first item view: return mTarget from static to scrollable.
                switchToScrolling();
            }
        }
    }

    private void switchToStatic() {
        // The check before posting skips redundant posts. The repeat check inside the Runnable
        // matters because several onScroll calls can queue moves before the first one runs, and
        // only the first may move the view.
        if (mTarget.getParent() == mScrollableParent) {
            mTarget.post(new Runnable() {
                @Override
                public void run() {
                    if (mTarget.getParent() == mScrollableParent) {
                        // Removal must come first, because addView on a view that still has a
                        // parent throws IllegalStateException.
                        mScrollableParent.removeView(mTarget);
                        mStaticParent.addView(mTarget);
                        if(mClient != null){
                            mClient.onSwitchedToStatic(mTarget, mStaticParent);
                        }
                    }
                }
            });
        }
    }

    private void switchToScrolling() {
        if (mTarget.getParent() == mStaticParent) {
            mTarget.post(new Runnable() {
                @Override
                public void run() {
                    if (mTarget.getParent() == mStaticParent) {
                        mStaticParent.removeView(mTarget);
                        mScrollableParent.addView(mTarget);
                        if(mClient != null){
                            mClient.onSwitchedToScrollable(mTarget, mScrollableParent);
                        }
                    }
                }
            });
        }
    }


    /**
     * Receives the moved view and its new parent after the posted Runnable has re-parented it.
     */
    public interface Client {

        void onSwitchedToStatic(View movedView, ViewGroup staticParent);

        void onSwitchedToScrollable(View movedView, ViewGroup scrollableParent);
    }
}
