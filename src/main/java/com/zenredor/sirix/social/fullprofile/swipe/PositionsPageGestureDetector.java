/*
 * Builds the swipe detector for the positions page, which sits between the stream and community
 * pages. Left-to-right mode makes stream the previous page and community the next, and
 * right-to-left mode swaps them. Both indices are looked up from the page order manager in the
 * same mode before the detector is built, because the builder copies them at that point.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManager;
import com.zenredor.sirix.social.fullprofile.pages.PageType;

public class PositionsPageGestureDetector extends BasePageGestureDetector {

    public PositionsPageGestureDetector(Context context, ViewPager viewPager, PageOrderManager<PageType> pageOrderManager, boolean isLTR) {
        Mode mode = getMode(isLTR);

        if (isLTR) {
            setPreviousPageIndex(getStreamPageIndex(pageOrderManager, mode));
            setNextPageIndex(getCommunityPageIndex(pageOrderManager, mode));
        } else {
            setPreviousPageIndex(getCommunityPageIndex(pageOrderManager, mode));
            setNextPageIndex(getStreamPageIndex(pageOrderManager, mode));
        }

        initGestureDetector(context, viewPager);
    }

    private int getStreamPageIndex(PageOrderManager<PageType> pageOrderManager, Mode mode) {
        return pageOrderManager.getPosition(PageType.STREAM, mode);
    }

    private int getCommunityPageIndex(PageOrderManager<PageType> pageOrderManager, Mode mode) {
        return pageOrderManager.getPosition(PageType.COMMUNITY, mode);
    }

}
