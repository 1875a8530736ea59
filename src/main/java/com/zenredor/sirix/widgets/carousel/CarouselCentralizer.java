/*
 * Finds the attached child nearest the carousel's center slot and, when needed, scrolls the
 * carousel to bring it there. findChildClosestToCenter scans every attached child once and can
 * hand each child's absolute distance to a ChildProcessor. centralizeCarousel builds on that scan
 * to correct the scroll offset. Distances come from CarouselMetrics, so both methods agree on what
 * centered means.
 */
package com.zenredor.sirix.widgets.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CarouselCentralizer
{
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = CarouselCentralizer.class.getSimpleName();

    /**
     * Returns the nearest child only when it already sits exactly centered. If a corrective scroll
     * starts, it returns null and the caller must wait for that scroll to settle. Example: width
     * 1000, child width 200 and left 300 give a distance of 100, so scrolling by -100 moves the
     * child to left 400.
     */
    public static View centralizeCarousel(RecyclerView recyclerView, boolean smooth)
    {
        int myWidth = recyclerView.getWidth();
        View child = findChildClosestToCenter(recyclerView, null);
        View centralChild = null;
        if (child != null)
        {
            int diff = CarouselMetrics.getDistanceToCentralPosition(myWidth, child);
            if (Math.abs(diff) > 0)
            {
                if (smooth)
                {
                    recyclerView.smoothScrollBy(-diff, 0);
                }
                else
                {
                    recyclerView.smoothScrollBy(-diff, 0);
                }
            }
            else
            {
                centralChild = child;
            }
        }
        return centralChild;
    }

    interface ChildProcessor
    {
        public void processChild(View child, float distance);
    }

    public static View findChildClosestToCenter(RecyclerView recyclerView, ChildProcessor childProcessor)
    {
        int myWidth = recyclerView.getWidth();
        int childCount = recyclerView.getChildCount();

        View centralChild = null;
        // find most close to center child.
        int closesDiff = myWidth * 2;
        for (int i = 0; i < childCount; i++)
        {
            View child = recyclerView.getChildAt(i);
            int diff = CarouselMetrics.getDistanceToCentralPosition(myWidth, child);
            int absDiff = Math.abs(diff);
            if (absDiff < closesDiff)
            {
                closesDiff = absDiff;
                centralChild = child;
            }
            if (childProcessor != null)
            {
                childProcessor.processChild(child, absDiff);

            }
        }

        return centralChild;
    }

    private static class MeasurementItem
    {
        int distance;
        String label;
        int left;
        int width;
        View view;

        @Override
        public String toString()
        {
            final StringBuffer sb = new StringBuffer("Item{");
            sb.append("distance=").append(distance);
            sb.append(", label='").append(label).append('\'');
            sb.append(", left=").append(left);
            sb.append(", width=").append(width);
            sb.append('}');
            return sb.toString();
        }
    }
}
