/*
 * Turns mostly horizontal flings into jumps of a ViewPager to preset indices. A Builder collects
 * the pager, a speed threshold and optional previous and next indices, which stay fixed once
 * built.
 */
package com.zenredor.sirix.social.fullprofile.pages;

import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private ViewPager mViewPager;
    private int mIndexOfPageWhenSwipeToLeft;
    private int mIndexOfPageWhenSwipeToRight;
    /**
     * Compared against fling velocity, so it is a speed threshold, not a length.
     */
    private float mDistance;

    private SwipeGestureDetector(Builder builder) {
        mViewPager = builder.mViewPager;
        mIndexOfPageWhenSwipeToLeft = builder.mIndexOfPageWhenSwipeToLeft;
        mIndexOfPageWhenSwipeToRight = builder.mIndexOfPageWhenSwipeToRight;
        mDistance = builder.mDistance;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Horizontal wins only when its speed is strictly greater. With threshold 1000, a fling of
        // vx = 1500 and vy = 200 goes to the previous index, vx = -1500 goes to the next, and vx =
        // 800 does nothing.
        if (Math.abs(velocityY) < Math.abs(velocityX)) {
            if ((velocityX > mDistance) && (mIndexOfPageWhenSwipeToLeft != -1)) {
                mViewPager.setCurrentItem(mIndexOfPageWhenSwipeToLeft);
            } else if ((velocityX < -mDistance) && (mIndexOfPageWhenSwipeToRight != -1)) {
                mViewPager.setCurrentItem(mIndexOfPageWhenSwipeToRight);
            }
        }
        // Jumping to a page does not consume the event; the base listener's result is returned.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public static class Builder {

        private ViewPager mViewPager;
        /**
         * -1 means no target in that direction, so a fling that way is ignored unless the index is
         * set.
         */
        private int mIndexOfPageWhenSwipeToLeft = -1;
        private int mIndexOfPageWhenSwipeToRight = -1;
        private float mDistance;

        public Builder(ViewPager viewPager, float distance) {
            mViewPager = viewPager;
            mDistance = distance;
        }

        public Builder previousPageIndex(int index) {
            mIndexOfPageWhenSwipeToLeft = index;
            return this;
        }

        public Builder nextPageIndex(int index) {
            mIndexOfPageWhenSwipeToRight = index;
            return this;
        }

        public SwipeGestureDetector build() {
            return new SwipeGestureDetector(this);
        }
    }
}
