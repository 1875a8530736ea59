/*
 * Owns the tab pages of the positions page: binds them to a ViewPager, looks them up by type and
 * passes trade data to them.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions;

import android.support.v4.view.ViewPager;

import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;

import java.util.List;

public interface TabManager {
    void setViewPager(ViewPager viewPager);

    List<Page<TabType>> getTabs();

    Page getTab(TabType tabType);

    void setData(ProfileTradeDataObject tradeDataObject);
}
