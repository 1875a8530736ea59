/*
 * Turns raw device-orientation readings in degrees into snapped 0/90/180/270 values and reports
 * portrait or landscape to subclasses. onOrientationChanged rounds each reading with
 * roundOrientation and compares it with the last stored value. When the reading crosses between
 * axes, it fires a one-time change callback. It then fires the steady onLandscape or onPortrait
 * callback for every known reading. An unknown reading resets the stored value, so the next known
 * reading always counts as a change.
 */
package com.zenredor.sirix.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class ScreenRotationListener extends OrientationEventListener {
    /**
     * -1 means no known orientation yet; since -1 % 180 is -1 in Java, it never matches 0 or 90.
     */
    private int mLastOrientation = -1;

    public ScreenRotationListener(Context context) {
        super(context);
    }

    public ScreenRotationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            mLastOrientation = -1;
            onUnknownOrientation();
        } else {
            int newOrientation = roundOrientation(orientation);
            // Compares axes, not exact angles: 90 and 270 both give 90 mod 180, so turning
            // landscape upside down fires no change callback.
            if (mLastOrientation % 180 != newOrientation % 180) {
                if (isLandscape(newOrientation)) {
                    onChangedToLandscape();
                } else {
                    onChangedToPortrait();
                }
            }

            if (isLandscape(newOrientation)) {
                onLandscape();
            } else {
                onPortrait();
            }

            mLastOrientation = newOrientation;
        }
    }

    protected boolean isLandscape(int orientation) {
        return orientation % 180 == 90;
    }

    /**
     * Snaps to the nearest multiple of 90 using 45-degree bands: 44 gives 0, 45 gives 90 and 200
     * gives 180. Readings of 315 or more match no branch and keep 0, so 350 maps to 0. An input of
     * -1 is treated as 0.
     */
    public int roundOrientation(int orientationInput) {
        if (orientationInput == -1) {
            orientationInput = 0;
        }

        int orientation = orientationInput;
        orientation = orientation % 360;
        int retVal = 0;

        if (orientation < (0 * 90) + 45) {
            retVal = 0;
        } else if (orientation < (1 * 90) + 45) {
            retVal = 90;
        } else if (orientation < (2 * 90) + 45) {
            retVal = 180;
        } else if (orientation < (3 * 90) + 45) {
            retVal = 270;
        }

        return retVal;
    }

    protected abstract void onChangedToLandscape();

    protected abstract void onChangedToPortrait();

    protected void onUnknownOrientation() {
    }

    protected void onPortrait() {
    }

    protected void onLandscape() {
    }
}
