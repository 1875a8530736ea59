/*
 * Brings a view into place from below, rotating on its top edge from -90 to 0 degrees about the X
 * axis while sliding up from one view height below.
 */
package com.zenredor.sirix.animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class BottomToFrontAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(final View target) {
        target.setPivotY(0);

        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationX", -90, 0),
                ObjectAnimator.ofFloat(target, "translationY", target.getHeight(), 0)
        );
    }
}
