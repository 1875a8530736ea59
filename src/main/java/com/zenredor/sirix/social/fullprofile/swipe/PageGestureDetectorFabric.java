package com.zenredor.sirix.social.fullprofile.swipe;

/**
 * Gives one swipe detector per profile page.
 */
public interface PageGestureDetectorFabric {

    StreamPageGestureDetector getStreamPageGestureDetector();

    PositionsPageGestureDetector getPositionsPageGestureDetector();

    PortfolioPageGestureDetector getPortfolioPageGestureDetector();

    CommunityPageGestureDetector getCommunityPageGestureDetector();
}
