/*
 * Shared geometry: the distance from a child to the center slot, and child widths, measuring a
 * child first when it has no measured width yet.
 */
package com.zenredor.sirix.widgets.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CarouselMetrics
{
    /**
     * The result is positive when the child lies left of the center slot: width 1000, child 200
     * and left 300 give 400 - 300 = 100.
     */
    public static int getDistanceToCentralPosition(int recycleWidth, View child)
    {
        int childWidth = child.getMeasuredWidth();
        int positionShift = (recycleWidth - childWidth) / 2;
        int left = child.getLeft();
        return positionShift - left;
    }

    public static void measureChild(ViewGroup parent, View child)
    {
        // The child's layout params must be RecyclerView.LayoutParams or this cast throws. The
        // specs subtract the parent's padding from its current size.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int widthSpec = ViewGroup.getChildMeasureSpec(parent.getWidth(), parent.getPaddingLeft() +
                parent.getPaddingRight(), lp.width);
        int heightSpec = ViewGroup
                .getChildMeasureSpec(parent.getHeight(), parent.getPaddingTop() + parent
                        .getPaddingBottom(), lp.height);

        child.measure(widthSpec, heightSpec);
    }

    public static int getChildWidth(ViewGroup parent, View child)
    {
        int childWidth = child.getMeasuredWidth();
        if(childWidth == 0)
        {
            CarouselMetrics.measureChild(parent, child);
            childWidth = child.getMeasuredWidth();
        }
        return childWidth;
    }
}
