/*
 * Puts a tutorial overlay over an activity's whole window and later removes it. build wraps the
 * decor view's first child in a new FrameLayout with the given id. It stacks an overlay from the
 * factory on that content, fills the overlay with the view from TutorialViewBuilder and fades it
 * in. destroy, given the same id, puts the original content back. setTutorialViewBuilder must be
 * called before build; the factory defaults to a plain TutorialOverlay.
 */
package com.zenredor.sirix.widgets.tutorial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TutorialBuilder {
    private static final int ENTRY_TUTORIAL_ANIMATION_DURATION = 1000;

    private TutorialViewBuilder mTutorialViewBuilder;
    private TutorialOverlayFactory mTutorialOverlayFactory = new TutorialOverlayFactory();

    public void setTutorialViewBuilder(TutorialViewBuilder tutorialViewBuilder) {
        this.mTutorialViewBuilder = tutorialViewBuilder;
    }

    public TutorialOverlay build(final Activity activity, int tutorialContainerId) {
        FrameLayout tutorialOverlayContainer = new FrameLayout(activity);
        tutorialOverlayContainer.setId(tutorialContainerId);
        // After this call the container holds the old content at index 0, so the overlay added
        // next is drawn above it.
        replaceWindowView(activity, tutorialOverlayContainer);

        TutorialOverlay tutorialOverlay = mTutorialOverlayFactory.getTutorialOverlay(activity);
        tutorialOverlayContainer.addView(tutorialOverlay);
        View tutorialView = mTutorialViewBuilder.buildTutorialView(activity, tutorialOverlay);
        // Becomes the overlay's child 0, the panel that TutorialOverlay.onLayout positions.
        tutorialOverlay.addView(tutorialView);

        // run animation
        tutorialOverlay.setAlpha(0f);
        tutorialOverlay.animate()
                .alpha(1f)
                .setDuration(ENTRY_TUTORIAL_ANIMATION_DURATION)
                .start();

        return tutorialOverlay;
    }

    public void destroy(final Activity activity, int tutorialContainerId) {
        ViewGroup tutorialOverlayContainer = (ViewGroup) activity.findViewById(tutorialContainerId);
        if (tutorialOverlayContainer != null) {
            ViewGroup decorView = (ViewGroup) tutorialOverlayContainer.getParent();
            // Index 0 is the original content root that replaceWindowView placed there.
            View initialRoot = tutorialOverlayContainer.getChildAt(0);
            if (decorView != null && initialRoot != null) {
                // The root is detached from the container first, because a view that still has a
                // parent cannot be added to another one.
                tutorialOverlayContainer.removeViewAt(0);
                decorView.removeView(tutorialOverlayContainer);
                decorView.addView(initialRoot);
            }
        }
    }

    public void setTutorialOverlayFactory(TutorialOverlayFactory tutorialOverlayFactory) {
        mTutorialOverlayFactory = tutorialOverlayFactory;
    }

    private void replaceWindowView(final Activity activity, ViewGroup overlay) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Child 0 of the decor view is taken as the content root. It is removed before it is
        // re-added under the overlay, since a view can have only one parent.
        View oldRoot = decorView.getChildAt(0);
        decorView.removeView(oldRoot);
        decorView.addView(overlay);
        overlay.addView(oldRoot);
    }

    public interface TutorialViewBuilder {
        /**
         * Gets the overlay so the builder can register targets and pointer settings before its
         * view is added.
         */
        View buildTutorialView(final Activity activity, final TutorialOverlay tutorialOverlay);
    }

}
