/*
 * Creates the open, pending and closed position tabs, and leaves their ordering and ViewPager
 * binding to a PageManagerImpl built with the given order manager and mode. setData passes one
 * trade data object to the tabs.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageManager;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageManagerImpl;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManager;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.positions.tabs.AbstractProfileTab;
import com.zenredor.sirix.social.fullprofile.pages.positions.tabs.ProfileCloseTab;
import com.zenredor.sirix.social.fullprofile.pages.positions.tabs.ProfileOpenTab;
import com.zenredor.sirix.social.fullprofile.pages.positions.tabs.ProfilePendingTab;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;

import java.util.ArrayList;
import java.util.List;

public class TabManagerImpl implements TabManager {

    private List<Page<TabType>> mTabs;
    /**
     * Page manager built over mTabs; it performs the ViewPager binding.
     */
    private PageManager<TabType> mTabManager;

    public TabManagerImpl(Context context, ViewGroup viewGroup, PageOrderManager<TabType> pageOrderManager, Mode mode) {
        // The tabs must exist before the page manager is built, since the page manager receives
        // this list.
        mTabs = getPages(context, viewGroup);
        mTabManager = new PageManagerImpl<>(mTabs, pageOrderManager, mode);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Passes OPEN as the tab type argument when binding the pager.
        mTabManager.setViewPager(viewPager, TabType.OPEN);
    }

    private List<Page<TabType>> getPages(Context context, ViewGroup viewGroup) {
        Page<TabType> openPositions = new ProfileOpenTab(context, viewGroup);
        Page<TabType> pendingPositions = new ProfilePendingTab(context, viewGroup);
        Page<TabType> closedPositions = new ProfileCloseTab(context, viewGroup);
        List<Page<TabType>> pages = new ArrayList<>();
        pages.add(openPositions);
        pages.add(pendingPositions);
        pages.add(closedPositions);
        return pages;
    }

    @Override
    public List<Page<TabType>> getTabs() {
        return mTabs;
    }

    @Override
    public Page getTab(TabType tabType) {
        // Linear scan that returns the first tab of the given type, or null if none matches.
        for (Page<TabType> page : mTabs) {
            if (page.getType() == tabType) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void setData(ProfileTradeDataObject tradeDataObject) {
        // Each tab that is an AbstractProfileTab receives the same object, null included; other
        // page types are skipped.
        for (Page<TabType> tab : mTabs) {
            if (tab instanceof AbstractProfileTab) {
                ((AbstractProfileTab) tab).setData(tradeDataObject);
            }
        }
    }
}
