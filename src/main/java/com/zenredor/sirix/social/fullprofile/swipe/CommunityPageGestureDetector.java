/*
 * Builds the swipe detector for the community page, which links only to the positions page. In
 * left-to-right mode that page is the previous one, and in right-to-left mode it is the next one,
 * while the other index stays -1. The position comes from the page order manager for the current
 * mode.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManager;
import com.zenredor.sirix.social.fullprofile.pages.PageType;

public class CommunityPageGestureDetector extends BasePageGestureDetector {

    public CommunityPageGestureDetector(Context context, ViewPager viewPager, PageOrderManager<PageType> pageOrderManager, boolean isLTR) {
        Mode mode = getMode(isLTR);

        if (isLTR) {
            setPreviousPageIndex(getPositionsPageIndex(pageOrderManager, mode));
        } else {
            setNextPageIndex(getPositionsPageIndex(pageOrderManager, mode));
        }

        initGestureDetector(context, viewPager);
    }

    private int getPositionsPageIndex(PageOrderManager<PageType> pageOrderManager, Mode mode) {
        return pageOrderManager.getPosition(PageType.POSITIONS, mode);
    }

}
