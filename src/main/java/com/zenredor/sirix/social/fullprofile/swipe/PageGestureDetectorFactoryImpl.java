/*
 * Creates the swipe detectors for the four profile pages up front and hands out the same instance
 * on every call. The stream, positions and community detectors share the pager, the page order
 * manager and one direction flag, so they agree on which page lies to either side.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.zenredor.sirix.social.fullprofile.FullProfileUtils;
import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManager;
import com.zenredor.sirix.social.fullprofile.pages.PageType;

/**
 * Builds all four detectors once, all using the same layout direction and page order.
 */
public class PageGestureDetectorFactoryImpl implements PageGestureDetectorFactory {

    /**
     * Set only in the constructor; the getters never build a new detector.
     */
    private StreamPageGestureDetector mStreamGestureDetector;
    private PositionsPageGestureDetector mPositionsGestureDetector;
    private PortfolioPageGestureDetector mPortfolioGestureDetector;
    private CommunityPageGestureDetector mCommunityPageGestureDetector;

    public PageGestureDetectorFactoryImpl(Context context, ViewPager viewPager, PageOrderManager<PageType> pageOrderManager) {
        // The direction is read once here, so a later mode change does not update these detectors.
        boolean isLTR = FullProfileUtils.getMode() == Mode.LTR;

        mStreamGestureDetector = new StreamPageGestureDetector(context, viewPager, pageOrderManager, isLTR);
        mPositionsGestureDetector = new PositionsPageGestureDetector(context, viewPager, pageOrderManager, isLTR);
        // Portfolio gets no page order, so both of its indexes stay -1.
        mPortfolioGestureDetector = new PortfolioPageGestureDetector(context, viewPager);
        mCommunityPageGestureDetector = new CommunityPageGestureDetector(context, viewPager, pageOrderManager, isLTR);
    }

    @Override
    public StreamPageGestureDetector getStreamPageGestureDetector() {
        return mStreamGestureDetector;
    }

    @Override
    public PositionsPageGestureDetector getPositionsPageGestureDetector() {
        return mPositionsGestureDetector;
    }

    @Override
    public PortfolioPageGestureDetector getPortfolioPageGestureDetector() {
        return mPortfolioGestureDetector;
    }

    @Override
    public CommunityPageGestureDetector getCommunityPageGestureDetector() {
        return mCommunityPageGestureDetector;
    }

}
