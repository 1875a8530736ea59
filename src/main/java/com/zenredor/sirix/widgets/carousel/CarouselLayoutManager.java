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
    private CarouselAnimator mCarouselAnimator;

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
                float distance = Math.abs(CarouselMetrics.getDistanceToCentralPosition(width, child));
                mCarouselAnimator.applyTransformation(mCarouselView, child, distance);
            }
        }
    }

    /**
     * The first item is centered by its own decoration padding, every other item by an offset of
     * half the free width, taken from the width of an item already laid out.
     */
    @Override
    public void scrollToPosition(int position)
    {
        int offset = 0;
        if(position > 0 && getChildCount() > 0)
        {
            int childWidth = CarouselMetrics.getChildWidth(mCarouselView, getChildAt(0));
            offset = (getWidth() - childWidth) / 2;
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
        int direction = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -1 : 1;
        int dx = steps * childWidth * direction - CarouselMetrics.getDistanceToCentralPosition(getWidth(), central);
        if(dx == 0)
        {
            return;
        }
        int tail = Integer.signum(dx) * Math.max(1, Math.min(Math.abs(dx), childWidth / 4));
        recyclerView.scrollBy(dx - tail, 0);
        recyclerView.smoothScrollBy(tail, 0);
    }
}
