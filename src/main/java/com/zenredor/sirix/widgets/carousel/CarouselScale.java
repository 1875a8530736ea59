/*
 * Shrinks each child according to its distance from center; a centered child keeps scale 1.
 */
package com.zenredor.sirix.widgets.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CarouselScale implements CarouselAnimator
{
    @Override
    public void applyTransformation(RecyclerView recycleView, View child, float distanceToCenter)
    {
        int carouselWidth = recycleView.getWidth();

        // With width 1000, distance 400 gives 0.8 and distance 1000 gives 0.5.
        float scale = Math.abs(1f - Math.abs(distanceToCenter) / carouselWidth / 2f);

        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
