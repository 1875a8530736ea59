/*
 * Default factory TutorialBuilder uses to create a plain TutorialOverlay.
 */
package com.zenredor.sirix.widgets.tutorial;

import android.content.Context;

public class TutorialOverlayFactory {
    public TutorialOverlay getTutorialOverlay(Context context) {
        return new TutorialOverlay(context);
    }
}
