/*
 * Wraps the community section of the full profile as a single page of type COMMUNITY. Construction
 * hands the context, container, nickname and direction flag to a CommunityTabManagerImpl, which
 * builds the four tabs and the switcher view. Every other call here delegates to that manager or
 * to its tabs.
 */
package com.zenredor.sirix.social.fullprofile.pages.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.PageType;
import com.zenredor.sirix.social.fullprofile.swipe.GestureDetectorProvider;

import java.util.List;

/**
 * Represent TabPage, which user see in Full Profile screen.
 * It has Horizontal switcher (RadioGroup) and set of different
 * communitiesTabs implementations inside it. (such as WatchersTab,
 * CopiersTab,..).
 */
public class CommunityPage implements Page<PageType> {

    private final Context mContext;
    private final CommunityTabManager mTabManager;

    public CommunityPage(Context context, ViewGroup container, String nickname, boolean isLTR){
        mContext = context;
        mTabManager = new CommunityTabManagerImpl(context, container, nickname, isLTR);
    }

    @Override
    public PageType getType() {
        return PageType.COMMUNITY;
    }

    @Override
    public View getView() {
        return mTabManager.getView();
    }

    @Override
    public String getName() {
        return mContext.getString(R.string.community);
    }

    @Override
    public void setGestureDetectorProvider(GestureDetectorProvider gestureDetectorProvider) {
        // Forwards the same provider to each tab the manager built, so the list in every tab feeds
        // its touches to the shared gesture detector.
        List<Page<CommunityTabType>> tabs = mTabManager.getCommunityTabs();
        for (Page<CommunityTabType> tab : tabs) {
            tab.setGestureDetectorProvider(gestureDetectorProvider);
        }
    }

    @Override
    public void loadData() {
        // Loads only the tab currently selected in the switcher; the other tabs load when they are
        // chosen.
        mTabManager.loadDataFromServer();
    }

}
