/*
 * Linear layout manager for a CarouselView that centers items instead of aligning them to the
 * start. scrollToPosition computes a start offset of half the free width. When nothing is laid out
 * yet, it stores the position instead. After each layout, onLayoutCompleted passes each child's
 * distance from the center to the CarouselAnimator, then scrolls the stored item to the center
 * once it has been laid out. smoothScrollToPosition measures the pixel distance to the target from
 * the item nearest the center, and splits it into an instant jump and a short animated tail.
 */
package com.zenredor.sirix.widgets.carousel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Linear layout for the carousel that brings the target item to the center when scrolling to a
 * position, and reshapes the children with the carousel animator after every layout (the scroll
 * listener does the same while scrolling).
 */
public class CarouselLayoutManager extends LinearLayoutManager
{
    private final CarouselView mCarouselView;
    /**
     * May be null; without it the children are laid out untransformed.
     */
    private CarouselAnimator mCarouselAnimator;
    /**
     * Position to bring to the center once it is laid out, when no item was laid out yet to take
     * its width from; -1 for none.
     */
    private int mPendingCenterPosition = -1;

    public CarouselLayoutManager(Context context, int orientation, boolean reverseLayout, CarouselView carouselView)
    {
        super(context, orientation, reverseLayout);
        mCarouselView = carouselView;
    }

    public void setCarouselAnimator(CarouselAnimator carouselAnimator)
    {
        mCarouselAnimator = carouselAnimator;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state)
    {
        super.onLayoutCompleted(state);
        if(mCarouselAnimator != null)
        {
            int width = getWidth();
            for(int i = 0, n = getChildCount(); i < n; i++)
            {
                View child = getChildAt(i);
                // Only the size of the distance reaches the animator, so items left and right of
                // the center are shaped alike.
                float distance = Math.abs(CarouselMetrics.getDistanceToCentralPosition(width, child));
                mCarouselAnimator.applyTransformation(mCarouselView, child, distance);
            }
        }
        if(mPendingCenterPosition >= 0)
        {
            final int position = mPendingCenterPosition;
            View target = findViewByPosition(position);
            if(target != null)
            {
                // Cleared as soon as the target is found, so the posted scroll, which brings
                // another layout, does not schedule itself again.
                mPendingCenterPosition = -1;
                // An item already at the center needs no scroll.
                if(CarouselMetrics.getDistanceToCentralPosition(getWidth(), target) != 0)
                {
                    // Same half-free-width offset as scrollToPosition, now taken from the target's
                    // own width: 1080 wide with a 600 item gives 240.
                    final int offset = (getWidth() - CarouselMetrics.getChildWidth(mCarouselView, target)) / 2;
                    // Posted: a scroll asked for inside a layout pass would be dropped.
                    mCarouselView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            scrollToPositionWithOffset(position, offset);
                        }
                    });
                }
            }
        }
    }

    /**
     * The first item is centered by its own decoration padding, every other item by an offset of
     * half the free width, taken from the width of an item already laid out (or, with none laid
     * out yet, from the item itself once the layout has placed it).
     */
    @Override
    public void scrollToPosition(int position)
    {
        int offset = 0;
        // Any earlier pending center is dropped, so only the latest scroll request counts.
        mPendingCenterPosition = -1;
        if(position > 0 && getChildCount() > 0)
        {
            // The first child's width is used for the target as well, so every item is taken to
            // share one width.
            int childWidth = CarouselMetrics.getChildWidth(mCarouselView, getChildAt(0));
            // Example: a width of 1080 and an item of 600 give an offset of 240, which puts the
            // item's left edge 240 in and centers it.
            offset = (getWidth() - childWidth) / 2;
        }
        else if(position > 0)
        {
            mPendingCenterPosition = position;
        }
        scrollToPositionWithOffset(position, offset);
    }

    /**
     * Brings the item's center to the carousel's center, counting item widths from the item now
     * nearest the center. The way there is covered at once except the last quarter item, which
     * slides, so the scroll listener sees the settling scroll begin with the target already
     * nearest the center. With no item laid out it jumps instead.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        View central = CarouselCentralizer.findChildClosestToCenter(recyclerView, null);
        if(central == null)
        {
            scrollToPosition(position);
            return;
        }
        int childWidth = CarouselMetrics.getChildWidth(recyclerView, central);
        int steps = position - getPosition(central);
        // In right-to-left layouts higher positions lie to the left, so the pixel distance changes
        // sign.
        int direction = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -1 : 1;
        // Example: items 200 wide, the central item at position 3 and target 5 give steps 2 and
        // 400 px, corrected by the central item's own distance from the center.
        int dx = steps * childWidth * direction - CarouselMetrics.getDistanceToCentralPosition(getWidth(), central);
        if(dx == 0)
        {
            return;
        }
        // The tail is a quarter item, but at least 1 px, never more than dx, and with dx's sign.
        // dx 380 with width 200 gives a tail of 50, so 330 is jumped and 50 animated. dx 3 gives a
        // tail of 3 and no jump.
        int tail = Integer.signum(dx) * Math.max(1, Math.min(Math.abs(dx), childWidth / 4));
        recyclerView.scrollBy(dx - tail, 0);
        recyclerView.smoothScrollBy(tail, 0);
    }
}
