/*
 * Second home page, hosting a favorites manager fragment in its favorites container and passing
 * selection, group choice, scrolling and top-part state on to it. hitTest accepts only points
 * below a band whose height comes from the rates carousel cover view.
 */
package com.zenredor.sirix.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.common.HitTestable;
import com.zenredor.sirix.favorites.ManageFavoritesFragment;
import com.zenredor.sirix.monitoring.Monitoring;
import com.zenredor.sirix.utils.SlidingTopPartHolder;
import com.zenredor.sirix.widgets.SelectableFragment;
import com.zenredor.sirix.widgets.ViewUtils;

import veldedor.core.ObjectUtils;

public class HomePageTwoFragment extends BaseFragment implements HitTestable, SlidingTopPartHolder, SelectableFragment {
    public static final String MANAGE_FAVORITES = "manage.favorites";
    private int mSlop;
    private View mHeader;
    private ManageFavoritesFragment mManageFavoritesFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.f_home_page_2;
    }

    @Override
    public boolean isTopPartVisible() {
        return mManageFavoritesFragment != null && mManageFavoritesFragment.isChooserWrapperDetached();
    }

    @Override
    public void scrollDown() {
        // Assumes onViewCreated has already set the favorites fragment.
        mManageFavoritesFragment.moveListDown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getFm();
        // On a fresh start the favorites fragment is added; after recreation the fragment manager
        // has restored it, so it is only looked up by tag.
        if (savedInstanceState == null) {
            mManageFavoritesFragment = new ManageFavoritesFragment();
            fm.beginTransaction().add(R.id.favorites_container, mManageFavoritesFragment, MANAGE_FAVORITES).commit();
        } else {
            mManageFavoritesFragment = ObjectUtils.cast(fm.findFragmentByTag(MANAGE_FAVORITES));
        }
    }

    @Override
    public boolean hitTest(float x, float y) {
        // The cover view and its parent are looked up on the first call and cached along with the
        // cover's measured height; if the cover isn't found yet, the method returns false and
        // tries again next time.
        if (mHeader == null) {
            View coverContainer = getView().findViewById(R.id.rates_carousel_cover);
            if (coverContainer == null) {
                return false;
            }
            mSlop = coverContainer.getMeasuredHeight();
            mHeader = (View) coverContainer.getParent();
        }

        // True below header top plus slop: with header top -50 and slop 150, any y above 100 is
        // accepted.
        return mHeader.getTop() + mSlop < y;
    }

    @Override
    public void onSelected() {
        Monitoring.fragmentSelected(this);
        // Selection is sent as an event aimed at the favorites container rather than by calling
        // the child directly.
        ViewUtils.send(R.id.ev_selected, null, getFm(), R.id.favorites_container);
    }

    @Override
    public void onDeselected() {
        Monitoring.fragmentDeselected(this);
        ViewUtils.send(R.id.ev_deselected, null, getFm(), R.id.favorites_container);
    }

    public void chooseGroup(ManageFavoritesFragment.Group group) {
        if (mManageFavoritesFragment != null) {
            mManageFavoritesFragment.chooseGroup(group);
        }
    }
}
