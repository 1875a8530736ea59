/*
 * Builds the swipe detector for the stream page, whose neighbours are the portfolio and positions
 * pages. In left-to-right mode portfolio is the previous page and positions the next, and
 * right-to-left mode swaps the two. The indices come from the page order manager for the chosen
 * mode and must be set before initGestureDetector, which reads them once.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManager;
import com.zenredor.sirix.social.fullprofile.pages.PageType;

public class StreamPageGestureDetector extends BasePageGestureDetector {

    public StreamPageGestureDetector(Context context, ViewPager viewPager, PageOrderManager<PageType> pageOrderManager, boolean isLTR) {
        Mode mode = getMode(isLTR);

        if (isLTR) {
            setPreviousPageIndex(getPortfolioPageIndex(pageOrderManager, mode));
            setNextPageIndex(getPositionsPageIndex(pageOrderManager, mode));
        } else {
            setPreviousPageIndex(getPositionsPageIndex(pageOrderManager, mode));
            setNextPageIndex(getPortfolioPageIndex(pageOrderManager, mode));
        }

        initGestureDetector(context, viewPager);
    }

    private int getPortfolioPageIndex(PageOrderManager<PageType> pageOrderManager, Mode mode) {
        return pageOrderManager.getPosition(PageType.PORTFOLIO, mode);
    }

    private int getPositionsPageIndex(PageOrderManager<PageType> pageOrderManager, Mode mode) {
        return pageOrderManager.getPosition(PageType.POSITIONS, mode);
    }
}
