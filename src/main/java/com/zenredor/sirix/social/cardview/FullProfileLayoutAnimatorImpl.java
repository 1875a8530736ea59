/*
 * Toggles between two view groups in the card's root view, the profile information and the copy
 * container, by swapping their visibility. Each call makes one group VISIBLE and the other GONE,
 * so only one is shown at a time.
 */
package com.zenredor.sirix.social.cardview;

import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.cardview.cardviews.SocialCardView;

/**
 * This class contains the logic of change between
 * user details in Full Profile or select amount view.
 */
public class FullProfileLayoutAnimatorImpl implements FullProfileLayoutAnimator {

    private final ViewGroup beforeViewGroup;
    private final ViewGroup afterViewGroup;

    /**
     * Both groups are looked up once and used without null checks, so the root view must contain
     * both ids before this is constructed.
     */
    public FullProfileLayoutAnimatorImpl(SocialCardView socialCardView) {
        View fullProfileRootView = socialCardView.getRootView();
        beforeViewGroup = (ViewGroup) fullProfileRootView.findViewById(R.id.full_profile_information);
        afterViewGroup = (ViewGroup) fullProfileRootView.findViewById(R.id.copy_container);
    }

    @Override
    public void showUserDetails() {
        beforeViewGroup.setVisibility(View.VISIBLE);
        afterViewGroup.setVisibility(View.GONE);
    }

    @Override
    public void showSelectAmount() {
        beforeViewGroup.setVisibility(View.GONE);
        afterViewGroup.setVisibility(View.VISIBLE);
    }
}
