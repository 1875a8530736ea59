/*
 * Pads the outer side of the first and last items so either end of the list can scroll into the
 * center slot.
 */
package com.zenredor.sirix.widgets.carousel;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CarouselItemDecoration extends RecyclerView.ItemDecoration
{
    @Override
    @SuppressLint("NewApi")
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent == null || parent.getAdapter() == null || view == null || outRect == null)
        {
            return;
        }
        int pos = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        // In right-to-left layouts the last position sits at the left edge, so the two checks swap
        // which item gets which side. A single item receives padding on both sides.
        boolean rtl = Build.VERSION.SDK_INT >= 17 && parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if(((pos == 0) && !rtl) || (pos == childCount - 1 && rtl))
        {
            int shift = getPositionShift(parent, view);
            outRect.left += shift;
        }
        if(((pos == childCount - 1) && !rtl) || (pos == 0 && rtl))
        {
            int shift = getPositionShift(parent, view);
            outRect.right += shift;
        }
    }

    /**
     * Returns half the space left beside a centered child: a parent of 1000 and a child of 200
     * give 400.
     */
    private int getPositionShift(RecyclerView parent, View view)
    {
        int childWidth = CarouselMetrics.getChildWidth(parent, view);
        return (parent.getWidth() - childWidth) / 2;
    }
}
