/*
 * Base container activity that closes itself when the user flings horizontally from left to right.
 * Every touch event is passed to a GestureDetector before normal dispatch, and the detector's
 * result is ignored, so child views still receive each event. Swipe thresholds are pixel
 * dimensions resolved once when the class is initialised.
 */
package com.zenredor.sirix.positions.details;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseContainerActivity;

import veldedor.core.Global;

public class SwipeCloseableActivity extends BaseContainerActivity {

    /**
     * Static constants resolved through Global.getResources at class initialisation, so resources
     * must be reachable before this class is first used.
     */
    private static final int SWIPE_MIN_DISTANCE = getDimen(R.dimen.swipe_min_distance);
    private static final int SWIPE_MAX_OFF_PATH = getDimen(R.dimen.swipe_max_off_path);
    private static final int SWIPE_THRESHOLD_VELOCITY = getDimen(R.dimen.swipe_threshold_velocity);

    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gestureDetector = new GestureDetector(this, new SwipeGestureDetector());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffAbs = Math.abs(e1.getY() - e2.getY());
            float diff = e1.getX() - e2.getX();

            if (diffAbs > SWIPE_MAX_OFF_PATH) {
                return false;
            }


            // Left swipe
            if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                handleSwipeFromRightToLeft();
            }
            // Right swipe
            else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                handleSwipeFromLeftToRight();
            }
            else {
                return false;
            }
            return false;
        }
    }

    private static int getDimen(int key) {
        return Global.getResources().getDimensionPixelSize(key);
    }

    private void handleSwipeFromLeftToRight() {
        // A left-to-right swipe closes the screen.
        finish();
    }

    private void handleSwipeFromRightToLeft() {
    }

}
