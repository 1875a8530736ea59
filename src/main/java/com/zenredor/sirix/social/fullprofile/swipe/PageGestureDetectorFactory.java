/*
 * Lets the profile pages fetch their swipe detector by page kind without knowing how it is built.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

/**
 * Gives one swipe detector per profile page.
 */
public interface PageGestureDetectorFactory {

    StreamPageGestureDetector getStreamPageGestureDetector();

    PositionsPageGestureDetector getPositionsPageGestureDetector();

    PortfolioPageGestureDetector getPortfolioPageGestureDetector();

    CommunityPageGestureDetector getCommunityPageGestureDetector();
}
