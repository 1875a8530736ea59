/*
 * Hosts a balance strip and a positions list as child fragments in its own layout, and passes
 * selection, slide, group and social-mode calls on to them. On first creation it builds and adds
 * both children. After a restore it looks up the children that the FragmentManager re-created, by
 * container id. Either way, the two fields are only set once onViewCreated has run. Every
 * forwarding method checks for null, so calls that arrive before that point are dropped.
 */
package com.zenredor.sirix.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.balance.BalanceHorizontalFragment;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.monitoring.Monitoring;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.positions.brief.PositionsFragment;
import com.zenredor.sirix.widgets.SelectableFragment;

public class HomeBottomFragment extends BaseFragment  implements SelectableFragment {

    private BalanceHorizontalFragment mBalanceHorizontalFragment;
    private PositionsFragment mPositionsFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.f_home_bottom;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getFm();

        // Children are added only when there is no saved state, because on restore the
        // FragmentManager re-creates previously added fragments and adding again would stack a
        // second copy in each container.
        if (savedInstanceState == null) {
            fm.beginTransaction()
                    .add(R.id.balance_container, mBalanceHorizontalFragment = (BalanceHorizontalFragment) Fragment.instantiate(getContext(), BalanceHorizontalFragment.class.getName()))
                    .commit();

            fm.beginTransaction()
                    .add(R.id.all_positions_container, mPositionsFragment = (PositionsFragment) Fragment.instantiate(getContext(), PositionsFragment.class.getName()))
                    .commit();
        }
        else {
            // The restored children are found by the container id they were added to, so the
            // container ids must stay the same between the add and the lookup.
            mBalanceHorizontalFragment = (BalanceHorizontalFragment) fm.findFragmentById(R.id.balance_container);

            mPositionsFragment = (PositionsFragment) fm.findFragmentById(R.id.all_positions_container);
        }
    }

    public void selectGroup(PositionPagerAdapter.Page page, long deferral) {
        if (mPositionsFragment != null) {
            mPositionsFragment.selectGroup(page, deferral);
        }
    }

    @Override
    public void onSelected() {
        Monitoring.fragmentSelected(this);

        FragmentManager fm = getFm();

        // The positions child is looked up again rather than read from the field, so it is
        // notified through the SelectableFragment interface here and through onSlideUp below.
        Fragment fragment = fm.findFragmentById(R.id.all_positions_container);

        if (fragment instanceof SelectableFragment) {
            ((SelectableFragment)fragment).onSelected();
        }

        if (mBalanceHorizontalFragment != null) {
            mBalanceHorizontalFragment.onSlidedUp();
        }

        if (mPositionsFragment != null) {
            mPositionsFragment.onSlideUp();
        }
    }

    @Override
    public void onDeselected() {
        Monitoring.fragmentDeselected(this);

        FragmentManager fm = getFm();

        Fragment fragment = fm.findFragmentById(R.id.all_positions_container);

        if (fragment instanceof SelectableFragment) {
            ((SelectableFragment)fragment).onDeselected();
        }

        // Deselection mirrors onSelected step for step, with slide-down calls in place of
        // slide-up.
        if (mBalanceHorizontalFragment != null) {
            mBalanceHorizontalFragment.onSlidedDown();
        }

        if (mPositionsFragment != null) {
            mPositionsFragment.onSlideDown();
        }
    }

    public void setPositionsFragmentSocialMode(boolean isSocialMode) {
        if (mPositionsFragment != null) {
            mPositionsFragment.setPositionsFragmentSocialMode(isSocialMode);
        }
    }
}
