/*
 * Contract for the object behind a CommunityPage: it exposes the tab pages, the root switcher view
 * and a call that loads the selected tab.
 */
package com.zenredor.sirix.social.fullprofile.pages.community;

import android.view.View;

import com.zenredor.sirix.social.fullprofile.pages.Page;

import java.util.List;

/**
 * Help Manage CommunityPage
 *
 */
public interface
        CommunityTabManager {

    List<Page<CommunityTabType>> getCommunityTabs();

    View getView();

    void loadDataFromServer();
}
