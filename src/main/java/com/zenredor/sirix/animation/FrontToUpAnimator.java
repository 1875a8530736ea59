/*
 * Builds an animation in which a view tilts back around the X axis from 0 to 90 degrees while it
 * slides up by its own measured height.
 */
package com.zenredor.sirix.animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FrontToUpAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(final View target) {
        // Mirrors UpToFrontAnimator: pivot at the bottom edge, tilting away while moving up by one
        // full height.
        target.setPivotY(target.getMeasuredHeight());

        // Both animators start together and share one duration. The height is read only once,
        // here, so a view that has not been measured yet gives a pivot of 0 and no travel.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationX", 0, 90),
                ObjectAnimator.ofFloat(target, "translationY", 0, -target.getMeasuredHeight())
        );
    }
}
