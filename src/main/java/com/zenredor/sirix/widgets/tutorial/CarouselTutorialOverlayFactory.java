/*
 * Factory to pass to TutorialBuilder so that build creates a CarouselTutorialOverlay instead of
 * the base overlay.
 */
package com.zenredor.sirix.widgets.tutorial;

import android.content.Context;

public class CarouselTutorialOverlayFactory extends TutorialOverlayFactory {
    public TutorialOverlay getTutorialOverlay(Context context) {
        return new CarouselTutorialOverlay(context);
    }
}
