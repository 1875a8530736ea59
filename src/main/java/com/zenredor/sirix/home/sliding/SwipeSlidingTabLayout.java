/*
 * Tab strip that switches between the first two tabs on a horizontal fling and colors tab text by
 * selection. The constructor registers the view as its own touch listener and passes every touch
 * event to a GestureDetector, whose SwipeDetector calls setCurrentItem. Set the selected and
 * unselected colors before the parent calls the text-selection hooks, since both fields start at
 * 0.
 */
package com.zenredor.sirix.home.sliding;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SwipeSlidingTabLayout extends SlidingTabLayout implements View.OnTouchListener {

    private int mSelectedTextColor;
    private int mUnSelectedTextColor;
    private GestureDetector mGestureDetector;

    public SwipeSlidingTabLayout(Context context) {
        this(context, null);
    }

    public SwipeSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        mGestureDetector = new GestureDetector(context, new SwipeDetector());
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        mUnSelectedTextColor = unSelectedTextColor;
    }

    @Override
    protected boolean getAllCaps() {
        return false;
    }

    @Override
    protected void onNewTabViewCreated(TextView tabView) {
        // Below KitKat the tab background is set to color 0, which is fully transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            tabView.setBackgroundColor(0);
        }
        tabView.setGravity(Gravity.CENTER);
        // setTextAlignment exists only from API 17, one above JELLY_BEAN, so older versions rely
        // on gravity alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            tabView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
    }

    @Override
    protected void manageTextSelectionBeforeSwiping() {
        // Before a swipe, tab 0 always gets the selected color and every other tab the unselected
        // one, whatever the current item is.
        setTextTabColor(0, mSelectedTextColor);
        for (int i = 1; i < getTabsCount(); i++) {
            setTextTabColor(i, mUnSelectedTextColor);
        }
    }

    @Override
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Always throws, so the built-in tab layout cannot be replaced through this method.
        throw new UnsupportedOperationException("Here we use the build in layout of tab. For implementation " +
                "your layout" +
                "override setTextTabColor() method from parent class.");
    }

    @Override
    protected void manageTextSelectionAfterSwiping(int currentPosition, int childIndex) {
        // Colors one tab: the selected color if its index equals currentPosition, the unselected
        // color otherwise.
        if (currentPosition == childIndex) {
            setTextTabColor(childIndex, mSelectedTextColor);
        } else {
            setTextTabColor(childIndex, mUnSelectedTextColor);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Switches between the first two tabs on a horizontal fling.
     */
    private class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A negative velocityX is a leftward fling and moves from tab 0 to tab 1, a positive
            // one moves from tab 1 back to 0, and any other tab or direction changes nothing.
            if (velocityX < 0 && getCurrentItem() == 0)
                setCurrentItem(1);
            else if (velocityX > 0 && getCurrentItem() == 1)
                setCurrentItem(0);
            return true; // Consume event
        }
    }
}
