/*
 * Plays a two-view cube flip in which one view rotates out while the other rotates in, using the
 * four directional animators. Each animation gets its own instance as its listener, which shows
 * the view at start, clears the animator's changes at the end, sets the final visibility and
 * forwards each callback. Both YoYo handles are returned so callers can stop the pair.
 */
package com.zenredor.sirix.animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class CubeAnimationHelper implements Animator.AnimatorListener {
    private final View mView;
    private final Animator.AnimatorListener mListener;
    private final BaseViewAnimator mAnimator;
    /**
     * Visibility the view should have once the animation ends normally.
     */
    private final boolean mVisible;

    private CubeAnimationHelper(final View view, final BaseViewAnimator animator, final boolean visible, final Animator.AnimatorListener listener) {
        this.mView = view;
        this.mAnimator = animator;
        this.mVisible = visible;
        this.mListener = listener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // The incoming view may be hidden beforehand, so it is shown as soon as motion starts.
        mView.setVisibility(View.VISIBLE);

        if (mListener != null) {
            mListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Resetting clears the rotation and translation so the view sits flat again before its
        // visibility is set.
        mAnimator.reset(mView);

        mView.setVisibility(mVisible ? View.VISIBLE : View.INVISIBLE);

        if (mListener != null) {
            mListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        mAnimator.reset(mView);

        // On cancel the view gets the reverse of its end visibility: a view meant to end hidden is
        // shown, and one meant to end shown is hidden.
        mView.setVisibility(mVisible ? View.INVISIBLE : View.VISIBLE);

        if (mListener != null) {
            mListener.onAnimationCancel(animation);
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
        if (mListener != null) {
            mListener.onAnimationRepeat(animation);
        }
    }

    public static YoYo.YoYoString[] animateUp(final View front, final View back, final int duration) {
        return animateUp(front, back, duration, null);
    }

    /**
     * The front rotates up and ends hidden while the back comes up from below and ends shown; a
     * shared listener receives callbacks from both animations.
     */
    public static YoYo.YoYoString[] animateUp(final View front, final View back, final int duration, final Animator.AnimatorListener listener) {
        return new YoYo.YoYoString[]{
                animate(front, new FrontToUpAnimator(), false, duration, listener),
                animate(back, new BottomToFrontAnimator(), true, duration, listener)
        };
    }

    public static YoYo.YoYoString[] animateDown(final View front, final View back, final int duration) {
        return animateDown(front, back, duration, null);
    }

    /**
     * The reverse of animateUp: the front returns from above and ends shown, while the back
     * rotates down and ends hidden.
     */
    public static YoYo.YoYoString[] animateDown(final View front, final View back, final int duration, final Animator.AnimatorListener listener) {
        return new YoYo.YoYoString[]{
                animate(front, new UpToFrontAnimator(), true, duration, listener),
                animate(back, new FrontToBottomAnimator(), false, duration, listener)
        };
    }

    private static YoYo.YoYoString animate(final View target, final BaseViewAnimator animator, final boolean visible, final int duration, final Animator.AnimatorListener listener) {
        return YoYo.with(animator).withListener(new CubeAnimationHelper(target, animator, visible, listener)).duration(duration).playOn(target);
    }
}
