/*
 * Exposes a page's swipe neighbours and the detector that receives its touches.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

import android.view.GestureDetector;

public interface GestureDetectorProvider {

    int getPreviousPageIndex();

    int getNextPageIndex();

    GestureDetector getGestureDetector();
}
