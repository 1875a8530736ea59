/*
 * Adds a looping arrow animation to the tutorial overlay, placed against a carousel view given by
 * id. After the base layout has placed the tutorial panel, onLayout creates the animation once and
 * adds it as a child. It does this only when a carousel id is set and the panel already exists. On
 * every layout it then reads the carousel's screen position and lays the animation out over the
 * lower part of the carousel. Call setCarouselViewId before layout, or no animation is created.
 */
package com.zenredor.sirix.widgets.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;

public class CarouselTutorialOverlay extends TutorialOverlay {
    private CarouselTutorialAnimation mCarouselTutorialAnimation;
    /**
     * Id of the carousel to anchor to; 0 means no animation is created.
     */
    private int mCarouselViewId;

    public CarouselTutorialOverlay(Context context) {
        super(context);
        init(context);
    }

    public CarouselTutorialOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselTutorialOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CarouselTutorialOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Requiring an existing child keeps the tutorial panel at index 0, which the base onLayout
        // positions, and puts the animation after it.
        if (getChildCount() >= 1) {

            // init carousel tutorial animation
            if (mCarouselTutorialAnimation == null && mCarouselViewId != 0) {
                mCarouselTutorialAnimation = new CarouselTutorialAnimation(getContext());
                // The animation is made non-clickable and non-focusable, so it takes neither
                // touches nor focus for itself.
                mCarouselTutorialAnimation.setClickable(false);
                mCarouselTutorialAnimation.setFocusable(false);
                mCarouselTutorialAnimation.setFocusableInTouchMode(false);
                addView(mCarouselTutorialAnimation);
            }
        }

        // move carousel tutorial animation to the carousel
        if (mCarouselTutorialAnimation != null) {
            // Resolved through the inherited findView cache, which also registers this overlay for
            // the carousel's layout changes.
            View carouselView = findView(mCarouselViewId);
            if (carouselView != null) {
                int[] carouselLocation = {0, 0};
                carouselView.getLocationOnScreen(carouselLocation);
                int width = carouselView.getWidth();
                int height = carouselView.getHeight();

                // position the carousel tutorial animation
                measureChild(mCarouselTutorialAnimation);
                // X runs from half the carousel width to its full width; the carousel's screen x
                // is not added. Y runs from three quarters down the carousel to a quarter of its
                // height below it. Example: a carousel at screen y 200, 1000 wide and 400 high
                // gives bounds 500, 500, 1000, 700.
                mCarouselTutorialAnimation.layout(width / 2, carouselLocation[1] + height * 3 / 4,
                        width, carouselLocation[1] + height * 5 / 4);

                // set touch delegate
                Rect bounds = new Rect();
                bounds.set(0, 0,
                        mCarouselTutorialAnimation.getMeasuredWidth(),
                        mCarouselTutorialAnimation.getMeasuredHeight());

                // Touches inside these bounds, measured from the animation's own origin, are
                // handed to this overlay, whose onTouchEvent forwards them to the targets.
                TouchDelegate delegate = new TouchDelegate(bounds,
                        this);
                mCarouselTutorialAnimation.setTouchDelegate(delegate);
            }
        }
    }

    /*
    ****************************************
    * PUBLIC METHODS
    ****************************************
     */
    public void setCarouselViewId(int carouselViewId) {
        // Takes effect on the next layout.
        this.mCarouselViewId = carouselViewId;
    }

}
