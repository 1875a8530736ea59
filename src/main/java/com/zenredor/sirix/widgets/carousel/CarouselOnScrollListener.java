/*
 * Bridges RecyclerView scroll events to the carousel. During scrolling it passes each attached
 * child's distance to an optional CarouselAnimator and reports how far the nearest child is from
 * center. When scrolling settles, it recenters the carousel and reports the result. Both listeners
 * are optional and are set after construction.
 */
package com.zenredor.sirix.widgets.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CarouselOnScrollListener extends RecyclerView.OnScrollListener
{
    public static interface OnScrollSelectionListener
    {
        public void onScrollSelectionFinished(View child);

        public void onScrollSelectionChanging(View child, float positionOffset);
    }

    private OnScrollSelectionListener mOnScrollSelectionListener;
    private CarouselAnimator mCarouselAnimator;

    public CarouselOnScrollListener()
    {
    }

    /**
     * Recenters once scrolling settles to idle, and reports the centered child (possibly null)
     * as the finished selection.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        if(newState != RecyclerView.SCROLL_STATE_IDLE)
        {
            return;
        }
        // Null here means a corrective smooth scroll has just begun; that scroll's own idle event
        // reports again later.
        View centralChild = CarouselCentralizer.centralizeCarousel(recyclerView, true);
        if(mOnScrollSelectionListener != null)
        {
            mOnScrollSelectionListener.onScrollSelectionFinished(centralChild);
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy)
    {
        // The processor receives absolute distances, so the animator cannot tell left from right.
        View child = CarouselCentralizer.findChildClosestToCenter(recyclerView, new CarouselCentralizer.ChildProcessor()
        {
            @Override
            public void processChild(View child, float distanceToCenter)
            {
                if(mCarouselAnimator != null)
                {
                    mCarouselAnimator.applyTransformation(recyclerView, child, distanceToCenter);
                }
            }
        });

        if(mOnScrollSelectionListener != null && child != null)
        {
            int recyclerWidth = recyclerView.getWidth();
            // The RecyclerView must be a CarouselView for this cast to work. The sign flips in
            // right-to-left layouts.
            float f = ((CarouselView)recyclerView).isRtl() ? -CarouselMetrics.getDistanceToCentralPosition(recyclerWidth, child) : CarouselMetrics.getDistanceToCentralPosition(recyclerWidth, child);
            float childWidth = child.getMeasuredWidth();
            // The offset is measured in item widths: a distance of 100 with a 200 pixel child
            // gives 0.5.
            float positionOffset = ((f) / childWidth);
            mOnScrollSelectionListener.onScrollSelectionChanging(child, positionOffset);
        }
    }

    public void setOnScrollSelectionListener(OnScrollSelectionListener onScrollSelectionListener)
    {
        mOnScrollSelectionListener = onScrollSelectionListener;
    }
    public void setCarouselAnimator(CarouselAnimator carouselAnimator)
    {
        mCarouselAnimator = carouselAnimator;
    }
}
