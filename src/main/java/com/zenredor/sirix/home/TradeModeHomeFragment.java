/*
 * Pager-based home screen for trade mode whose pages come from a resource array. Page 0 is cast to
 * HomePageOneFragment and page 1 to HomePageTwoFragment, and instrument, period and group changes
 * are passed on to them.
 */
package com.zenredor.sirix.home;

import com.zenredor.sirix.R;
import com.zenredor.sirix.favorites.ManageFavoritesFragment;
import com.zenredor.sirix.rates.RatesWithPagerFragment;

import veldedor.eventbus.EventBus;

public class TradeModeHomeFragment extends RatesWithPagerFragment {
    public TradeModeHomeFragment() {
        super(R.array.home_pages, R.layout.f_trade_mode_home);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends the trade-mode event through the activity's event bus.
        EventBus.send(getActivity(), R.id.ev_trade_mode);
    }

    public void setInstrument(String instrument) {
        // Does nothing when the pager has no fragment at index 0 yet.
        if (getHomePageOneFragment() != null) { getHomePageOneFragment().setInstrument(instrument); }
    }

    private HomePageOneFragment getHomePageOneFragment() {
        return (HomePageOneFragment) getViewPager().getFragment(0);
    }

    public void onPeriodChanged(int periodicityIndex) {
        if (getHomePageOneFragment() != null) {
            getHomePageOneFragment().onPeriodChanged(periodicityIndex);
        }
    }

    private HomePageTwoFragment getHomePageTwoFragment() {
        return (HomePageTwoFragment) getViewPager().getFragment(1);
    }

    public void chooseGroup(ManageFavoritesFragment.Group group) {
        if (getHomePageTwoFragment() != null) { getHomePageTwoFragment().chooseGroup(group); }
    }
}
