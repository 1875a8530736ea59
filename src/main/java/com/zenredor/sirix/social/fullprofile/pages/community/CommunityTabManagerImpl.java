/*
 * Builds the four community tabs, inflates the switcher layout and shows one tab at a time inside
 * its frame. A radio group drives selection: its listener records the chosen type, swaps the
 * frame's content to that tab's view and loads that tab. mSelectedTabType is the state shared by
 * the listener and loadDataFromServer.
 */
package com.zenredor.sirix.social.fullprofile.pages.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.community.tabs.CopiersTab;
import com.zenredor.sirix.social.fullprofile.pages.community.tabs.CopyingTab;
import com.zenredor.sirix.social.fullprofile.pages.community.tabs.WatchersTab;
import com.zenredor.sirix.social.fullprofile.pages.community.tabs.WatchingTab;
import com.zenredor.sirix.social.fullprofile.pages.community.tabs.switchbutton.SwitchCommunityButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Help Manage CommunityPage
 */
public class CommunityTabManagerImpl implements CommunityTabManager {

    private ViewGroup mTabContainer;
    private View mView;
    private List<Page<CommunityTabType>> mList;
    /**
     * Starts as WATCHERS so loadDataFromServer has a type to match before the radio group reports
     * a choice.
     */
    private CommunityTabType mSelectedTabType = CommunityTabType.WATCHERS;

    public CommunityTabManagerImpl(Context context, ViewGroup container, String nickname, boolean isLTR) {
        // The tab list is built before the listener is set and before the initial check, because
        // the listener reads mList as soon as a button is checked.
        mList = getList(context, container, nickname, isLTR);

        mView = LayoutInflater.from(context).inflate(R.layout.f_community, container, false);
        mTabContainer = (FrameLayout) mView.findViewById(R.id.community_container);

        RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.community_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                SwitchCommunityButton btn = (SwitchCommunityButton)radioButton;

                mSelectedTabType = btn.getCommunityTabType();
                displayCorrectTab(mSelectedTabType);
            }
        });

        // Runs last because checking a button fires the listener when the checked button changes,
        // and that listener needs mList and mTabContainer already set.
        selectWatchers(radioGroup, isLTR);
    }

    private void selectWatchers(RadioGroup radioGroup, boolean isLTR) {
        // Left-to-right layouts check the first button and all others the fourth; the tab shown is
        // whichever type that button reports.
        int btnId = isLTR ? R.id.community_tab_1 : R.id.community_tab_4;
        radioGroup.check(btnId);
    }

    private List<Page<CommunityTabType>> getList(Context context, ViewGroup tabContainer, String nickname, boolean isLTR){
        List<Page<CommunityTabType>> list = new ArrayList<>();
        list.add(new WatchersTab(context, tabContainer, nickname, isLTR));
        list.add(new WatchingTab(context, tabContainer, nickname, isLTR));
        list.add(new CopiersTab(context, tabContainer, nickname, isLTR));
        list.add(new CopyingTab(context, tabContainer, nickname, isLTR));
        return list;
    }

    @Override
    public List<Page<CommunityTabType>> getCommunityTabs() {
        return mList;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void loadDataFromServer() {
        for (Page<CommunityTabType> page : mList) {
            // Only the first tab matching the selected type is asked to load, and BaseCommunityTab
            // ignores the call if that tab already loaded.
            if (page.getType() == mSelectedTabType){
                page.loadData();
                break;
            }
        }
    }

    private void displayCorrectTab(CommunityTabType tabType){
        // Clearing first keeps one tab view in the frame at a time and detaches the previous one,
        // so a tab's view can be added again when it is reselected.
        mTabContainer.removeAllViews();
        for (Page<CommunityTabType> page : mList) {
            if (page.getType() == tabType){
                mTabContainer.addView(page.getView());
                loadDataFromServer();
                break;
            }
        }
    }
}
