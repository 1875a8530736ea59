/*
 * Brings a view into place from above, rotating on its bottom edge from 90 to 0 degrees about the
 * X axis while sliding down from one measured height above.
 */
package com.zenredor.sirix.animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class UpToFrontAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(final View target) {
        target.setPivotY(target.getMeasuredHeight());

        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationX", 90, 0),
                ObjectAnimator.ofFloat(target, "translationY", -target.getMeasuredHeight(), 0)
        );
    }
}
