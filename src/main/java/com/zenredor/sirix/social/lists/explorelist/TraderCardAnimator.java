/*
 * Animates trader cards in a RecyclerView for two cases: removals, when enabled, and changes
 * between an old and a new card holder. A removal shrinks the card, with scale equal to the
 * progress value raised to mZoomInCoefficient, while sliding it to the bottom of the screen. A
 * change scrolls the bodies of the old and new cards in opposite directions while the old card's
 * header and buttons are hidden. Animations start inside the animate calls, so
 * runPendingAnimations has nothing to do, and adds and moves are not animated. A
 * CardAnimationListener, when set, hears when a removal starts and ends and when the old card's
 * scroll ends.
 */
package com.zenredor.sirix.social.lists.explorelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.cardview.cardviews.SocialCardView;

import veldedor.core.Global;

public class TraderCardAnimator extends android.support.v7.widget.SimpleItemAnimator {

    /**
     * In milliseconds, as passed to ValueAnimator.setDuration.
     */
    public static final int DEFAULT_REMOVE_DURATION = 2000;
    /**
     * Off by default; while it is off, animateRemove returns false and animates nothing.
     */
    private boolean mIsRemoveAvailable;
    private CardAnimationListener mCardAnimationListener;
    private long mChangeDuration = 250;
    private long mRemoveDuration = DEFAULT_REMOVE_DURATION;
    private long mMoveAnimationDuration = 500;
    /**
     * Exponent on the remove progress. With 2, a progress value of 0.5 gives a scale of 0.25, so
     * the card shrinks faster than it moves.
     */
    private int mZoomInCoefficient = 2;

    public TraderCardAnimator() {

    }

    public void setRemoveAvailable(boolean isRemoveAvailable) {
        mIsRemoveAvailable = isRemoveAvailable;
    }

    public void setCardAnimationListener(CardAnimationListener cardAnimationListener) {
        this.mCardAnimationListener = cardAnimationListener;
    }

    public void setZoomInCoefficient(int zoomInCoefficient) {
        this.mZoomInCoefficient = zoomInCoefficient;
    }

    @Override
    public void setChangeDuration(long changeDuration) {
        mChangeDuration = changeDuration;
    }

    @Override
    public void setRemoveDuration(long removeDuration) {
        mRemoveDuration = removeDuration;
    }

    /**
     * Empty because each animation here starts as soon as its animate method is called.
     */
    @Override
    public void runPendingAnimations() {

    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder viewHolder) {
        if (mIsRemoveAvailable) {
            final View removedView = viewHolder.itemView;
            ValueAnimator valueAnimator;
            final float startYAnimationCoordinate = ViewCompat.getY(removedView);
            // The card travels from its current y to the screen's height in pixels, that is, to
            // the bottom edge of the display.
            final float endYAnimationCoordinate = Global.getContext().getResources().getDisplayMetrics().heightPixels;
            // A listener takes the card out of the list for the animation; else it stays the list's.
            final boolean isHandedToListener = mCardAnimationListener != null;
            if (isHandedToListener) {
                mCardAnimationListener.onStartRemovingItem(removedView);
            }
            // The value runs from 1 down to 0. It serves as the scale base and, as 1 minus the
            // value, as the fraction of the slide done.
            valueAnimator = ValueAnimator.ofFloat(1, 0);

            valueAnimator.setDuration(mRemoveDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (float) animation.getAnimatedValue();
                    removedView.setScaleX(Double.valueOf(Math.pow(value, mZoomInCoefficient)).floatValue());
                    removedView.setScaleY(Double.valueOf(Math.pow(value, mZoomInCoefficient)).floatValue());
                    // For example, with start 200, end 1800 and value 0.25, y = 200 + 1600 * 0.75
                    // = 1400 and, with coefficient 2, scale = 0.0625.
                    float y = startYAnimationCoordinate + (endYAnimationCoordinate - startYAnimationCoordinate) * (1 - value);

                    // y is cut to whole pixels before it is set.
                    ViewCompat.setY(removedView, Float.valueOf(y).intValue());
                    // Runs on the frame where the value reaches 0, the animator's end value.
                    if (Float.compare(0f, value) == 0 && mCardAnimationListener != null) {
                        mCardAnimationListener.onFinishRemovingItem(removedView);
                    }
                    // A card the list still holds is put back as it was and handed back, so the
                    // list detaches and recycles it.
                    if (Float.compare(0f, value) == 0 && !isHandedToListener) {
                        removedView.setScaleX(1);
                        removedView.setScaleY(1);
                        ViewCompat.setY(removedView, startYAnimationCoordinate);
                        dispatchRemoveFinished(viewHolder);
                    }

                }
            });
            valueAnimator.start();
            // Returning true reports that this animator animates the removal.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds and moves are not animated.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Both holders must implement SocialCardView, or the casts throw ClassCastException.
        SocialCardView oldSocialCardView = (SocialCardView) oldHolder;
        SocialCardView newSocialCardView = (SocialCardView) newHolder;

        animateChange(oldSocialCardView, newSocialCardView);
        return true;
    }

    private void animateChange(SocialCardView oldHolder, SocialCardView newHolder) {

        // The old card's view type picks the direction. With a scrolling height of 300, an INFO
        // old card scrolls from 0 to 300 while the new one scrolls from -300 to 0. Otherwise the
        // new one scrolls from 300 to 0 and the old one from 0 to -300, with the height taken from
        // the new card.
        if (oldHolder.getViewType() == ViewType.INFO) {
            putOldHolderItemViewOnThePlaceWhereNewOneShouldBeAfterScrolling(oldHolder, newHolder);
            scrollView(oldHolder, 0, oldHolder.getBody().getScrollingLayoutHeight(), true);
            scrollView(newHolder, -oldHolder.getBody().getScrollingLayoutHeight(), 0, false);
        } else {
            scrollView(newHolder, newHolder.getBody().getScrollingLayoutHeight(), 0, false);
            scrollView(oldHolder, 0, -newHolder.getBody().getScrollingLayoutHeight(), true);
        }
        // The old card's header and buttons are hidden for the scroll and shown again when its
        // animation ends.
        hideViewsThatAreNotScrolled(oldHolder);
    }

    private void putOldHolderItemViewOnThePlaceWhereNewOneShouldBeAfterScrolling(SocialCardView oldHolder, SocialCardView newHolder) {
        int y = (int) ViewCompat.getY(newHolder.getRootView());
        oldHolder.getRootView().setY(y);
        oldHolder.getRootView().requestLayout();


    }

    private void scrollView(final SocialCardView viewHolder, int startY, int endY, final boolean isOldViewHolder) {
        // Each frame scrolls the body to the current value and asks for a new layout; both cards'
        // animations use mChangeDuration, so they run for the same time.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, endY);
        valueAnimator.setDuration(mChangeDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int i = (int) animation.getAnimatedValue();
                viewHolder.getBody().scrollTo(i);
                viewHolder.getRootView().requestLayout();
                // Only the old holder reports the end of moving, on the frame that reaches endY.
                if (i == endY && mCardAnimationListener != null && isOldViewHolder) {
                    mCardAnimationListener.onFinishMovingItem(viewHolder.getRootView());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            // Each holder's end goes back to the list once, which detaches the old card and
            // recycles it; what the change did to the old card is undone first, so it fits another
            // trader.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isOldViewHolder) {
                    viewHolder.getBody().scrollTo(0);
                    viewHolder.getRootView().setTranslationY(0);
                    viewHolder.showCardHeader();
                    viewHolder.showAllButtons();
                }
                // The flag tells RecyclerView whether this holder is the old or the new one of the
                // change.
                dispatchChangeFinished((RecyclerView.ViewHolder) viewHolder, isOldViewHolder);
            }
        });
        valueAnimator.start();
    }

    private void hideViewsThatAreNotScrolled(SocialCardView viewHolder) {
        viewHolder.hideCardHeader();
        viewHolder.hideAllButtons();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Receives the views this animator removes or moves: the removed view at the start and end of
     * its removal, and the old card's view when its scroll ends.
     */
    public interface CardAnimationListener {

        public void onStartRemovingItem(View removedView);

        public void onFinishRemovingItem(View removedView);

        public void onFinishMovingItem(View movedView);
    }
}
