/*
 * Moves a view out downward, rotating on its top edge from 0 to -90 degrees about the X axis while
 * sliding down by one view height.
 */
package com.zenredor.sirix.animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FrontToBottomAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(final View target) {
        target.setPivotY(0);

        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationX", 0, -90),
                ObjectAnimator.ofFloat(target, "translationY", 0, target.getHeight())
        );
    }
}
