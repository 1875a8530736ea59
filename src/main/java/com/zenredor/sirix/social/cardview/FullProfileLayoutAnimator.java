/*
 * Switches a profile between showing user details and showing amount selection.
 */
package com.zenredor.sirix.social.cardview;

public interface FullProfileLayoutAnimator {
    void showUserDetails();

    void showSelectAmount();
}
