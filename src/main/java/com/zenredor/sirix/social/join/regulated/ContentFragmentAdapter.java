/*
 * Pager adapter that reveals questionnaire pages one at a time. Every page is held with an active
 * flag, and the count exposed to the pager ends at the last activated page, so later pages cannot
 * be scrolled to until setNextFragment unlocks the next one.
 */
package com.zenredor.sirix.social.join.regulated;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContentFragmentAdapter extends FragmentPagerAdapter
{
    private List<FragmentIndex> fragments = new ArrayList<>();
    /**
     * Index of the newest unlocked page; getCount is this plus one.
     */
    private int lastActiveFragmentPosition;

    public ContentFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public void setFragments(ArrayList<JoinRegulatedBaseFragment> fragments)
    {

        // By default all items are inactive, except the first one
        for (JoinRegulatedBaseFragment fragment : fragments)
            this.fragments.add(new FragmentIndex(false,fragment));

        if (this.fragments.size()>0) {
            this.fragments.get(0).isActive = true;
            this.lastActiveFragmentPosition = 0;
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position).fragment;
    }

    @Override
    public int getCount()
    {
        // Example: with four pages the count is 1 after setFragments, and 3 after two
        // setNextFragment calls.
        return lastActiveFragmentPosition + 1;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return "";
    }

    public int getLastActiveFragmentPosition()
    {
        return lastActiveFragmentPosition;
    }

    /**
     * Activates the first inactive page in order and refreshes the pager; once all are active it
     * only refreshes.
     */
    public void setNextFragment()
    {
        for (int i = 0;i< fragments.size();i++) {
            FragmentIndex fragmentIndex = fragments.get(i);
            if (!fragmentIndex.isActive) {
                fragmentIndex.isActive=true;
                lastActiveFragmentPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public int getAllFragmentsCount()
    {
        return fragments.size();
    }

    public class FragmentIndex {
        public boolean isActive;
        public Fragment fragment;

        public FragmentIndex(boolean isActive, Fragment fragment)
        {
            this.isActive = isActive;
            this.fragment = fragment;
        }

    }
}
