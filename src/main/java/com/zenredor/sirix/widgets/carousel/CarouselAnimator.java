package com.zenredor.sirix.widgets.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Strategy hook that reshapes a child from its distance to the carousel's horizontal center;
 * called for every attached child on each scroll.
 */
public interface CarouselAnimator
{
    /**
     * @param distanceToCenter how many pixels left before view is centered.
     */
    public void applyTransformation(RecyclerView recyclerView, View child, float distanceToCenter);
}
