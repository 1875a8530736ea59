/*
 * Hosts the order screen as a two-page pager, with a market order page at position 0 and a pending
 * order page at position 1, built on the rates-pager base class, which receives the page array and
 * layout ids from the constructor. After the base view is built, onViewCreated styles the sliding
 * tab strip from theme colors and opens the page that the arguments request. It then copies the
 * arguments into pager items that are not yet added, and on first creation shows a single-rate
 * informer for the passed instrument. As page listener it reports analytics screen names, may show
 * a forced stop-loss dialog on the pending page, and once scrolling settles it notifies tab-aware
 * items and hides the keyboard.
 */
package com.zenredor.sirix.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.home.sliding.SwipeSlidingTabLayout;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.utils.ContractConstants;
import com.zenredor.sirix.rates.RatesWithPagerFragment;
import com.zenredor.sirix.rates.SingleRateInformerFragment;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.RegulatedForcedSLDialog;

import veldedor.core.BundleBuilder;

/**
 * Acts as the page-change listener, registered on the tab layout in onViewCreated rather than
 * directly on the pager.
 */
public class OrderFragment extends RatesWithPagerFragment implements ViewPager.OnPageChangeListener, ContractConstants {
	
	/**
	 * Argument key. When true, the pager opens on the pending page; absent or null arguments count
	 * as false.
	 */
	public static final String IS_PENDING_ORDER = "is_pending_order";
	
	/**
	 * Positions that the initial-page, analytics and forced stop-loss logic assume for the two
	 * pages.
	 */
	private static final int ORDER_FRAGMENT_INDEX = 0;
	private static final int PENDING_FRAGMENT_INDEX = 1;
	
	/**
	 * Loaded in onViewCreated. Until then, or for positions past its end, getPageTitle falls back
	 * to the base title.
	 */
	private CharSequence[] mTabNames;
	
	/**
	 * Captured from the pager in onViewCreated. While it is null, tab notifications are skipped.
	 */
	private FragmentPagerAdapter mAdapter;
	
	public OrderFragment() {
		super(R.array.order_pages, R.layout.f_order);		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mTabNames = getResources().getStringArray(R.array.order_fragment_tabs_name);
		
		// Resolves four theme colors in one call. The index given to getColor below is the
		// position in this array, and 0 is the result when an attribute is unset.
		TypedArray tintStyledAttributes = getActivity().obtainStyledAttributes(new int[] { R.attr.colorAccent, android.R.attr.textColorPrimary, android.R.attr.textColorSecondary, R.attr.colorPrimary });
		int selectedIndicatorColor = tintStyledAttributes.getColor(0, 0); //order tab underline indicator color
		int selectedTextColor = tintStyledAttributes.getColor(1, 0); //selected order tab text color
		int unSelectedTextColor = tintStyledAttributes.getColor(2, 0); //unselected orders tab text color
		int tabsBackgroundColor = tintStyledAttributes.getColor(3, 0); //order tab background color
		// The colors are already copied into ints, so the TypedArray can be released here.
		tintStyledAttributes.recycle();
		
		SwipeSlidingTabLayout swipeSlidingTabLayout = (SwipeSlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		swipeSlidingTabLayout.setDistributeEvenly(true);
		swipeSlidingTabLayout.setSelectedIndicatorColors(selectedIndicatorColor);
		swipeSlidingTabLayout.setSelectedTextColor(selectedTextColor);
		swipeSlidingTabLayout.setUnSelectedTextColor(unSelectedTextColor);
		swipeSlidingTabLayout.setViewPager(getViewPager());
		swipeSlidingTabLayout.setBackgroundColor(tabsBackgroundColor);
		swipeSlidingTabLayout.setOnPageChangeListener(this);
		
		boolean isPendingOrder = getArguments() != null && getArguments().getBoolean(IS_PENDING_ORDER, false);
		// Example: arguments with is_pending_order=true select position 1, and missing arguments
		// select position 0.
		getViewPager().setCurrentItem(isPendingOrder ? PENDING_FRAGMENT_INDEX : ORDER_FRAGMENT_INDEX);
		
		// The cast requires the base class to install a FragmentPagerAdapter; the reference is
		// kept for tab notifications.
		mAdapter = (FragmentPagerAdapter) getViewPager().getAdapter();
		passArgumentsIntoAdapter(mAdapter);
		
		// Reads the "instrument" key. A value of another type would make the cast throw.
		Instrument instrument = getArguments() != null ? (Instrument) getArguments().getSerializable("instrument") : null;
		// The savedInstanceState check stops the informer from being replaced again on recreation,
		// when the fragment manager restores the existing one.
		if (instrument != null && savedInstanceState == null) {
			//Shows the rate informer for the passed instrument on first creation
			replaceSingleRateInformerFragment(instrument.getName());
		}
	}
	
    /**
     * Every page not yet added receives this fragment's own bundle; pages already added keep the
     * arguments they have.
     */
    private void passArgumentsIntoAdapter(FragmentPagerAdapter adapter) {
    	//Passes arguments of OrderFragment into it's lazy fragments adapter items if adapter items aren't attached
    	if (getArguments() != null && adapter != null) {
			int count = adapter.getCount();
			for (int position = 0; position < count; position++) {
				Fragment item = adapter.getItem(position);
				if (item != null && !item.isAdded()) {
					item.setArguments(getArguments());
				}
			}
		}
    }
	
	/**
	 * The bundle carries the rate read from the rates provider at call time, under the "data" key.
	 * Whatever is in the single_rate_informer container is replaced.
	 */
	private void replaceSingleRateInformerFragment(String instrumentName) {
    	Bundle bundle = new BundleBuilder().put("data", AppSingletons.getRatesProvider().getRate(instrumentName)).get();
    	getFm().beginTransaction().replace(
    			R.id.single_rate_informer,
    			Fragment.instantiate(getContext(), SingleRateInformerFragment.class.getName(), bundle)).commit();
	}
	
	@Override
	protected void initRatesCarouselFragment() {
		//do not init rate carousel
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//Nothing here to do
	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 is reported as "New Pending".
		String analyticsScreenName = position == ORDER_FRAGMENT_INDEX ? "New Order" : "New Pending";
		SirixAnalytics.setScreenName(analyticsScreenName);
		
		// The forced stop-loss check runs only for the pending page, and only when an instrument
		// was passed in the arguments.
		if (position == PENDING_FRAGMENT_INDEX) {
			Instrument instrument = getArguments() != null ? (Instrument) getArguments().getSerializable("instrument") : null;
			if (instrument != null && AppUtils.isForcedStopLoss(instrument)) {
				//for FSL accounts we show a warning message for ForcedSL mode when a user opens pending fragment 
				RegulatedForcedSLDialog regulatedForcedSLDialog = new RegulatedForcedSLDialog(getContext(), RegulatedForcedSLDialog.RegulatedForcedSLMode.Pending);
				if (regulatedForcedSLDialog.didForcedSLMessageAppeared()) {
					regulatedForcedSLDialog.show();
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Work waits for the idle state, so it runs once after a swipe or tab tap settles instead
		// of at every dragging or settling step.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			notifyAdapterItemOnNewState();
			hideSoftKeyboardAfterScrolled();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports "New Order" on each resume; later page switches report through onPageSelected.
		SirixAnalytics.setScreenName("New Order");
	}
	
	private void hideSoftKeyboardAfterScrolled() {
		//hide keyboard for both pages - for the transaction and pending ones
		if (isVisible()) {
			Context context = getContext();
			CommonUtils.hideSoftKeyboard(context, getActivity().getWindow());
		}
	}
	
	/**
	 * Every adapter item that implements OnSlidingTabListener is told, whichever page is now
	 * current, and the callback carries no position.
	 */
	private void notifyAdapterItemOnNewState() {
		//Send notification to adapters fragments (if they're OnSlidingTabListener-s) about new tab is open and it's new state
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			for (int fragmentIndex = 0; fragmentIndex < count; fragmentIndex++) {
				Fragment item = mAdapter.getItem(fragmentIndex);
				if (item instanceof OnSlidingTabListener) {
					OnSlidingTabListener tabListener = (OnSlidingTabListener) item;
					tabListener.onNewTabShown();
				}
			}
		}
	}
	
	/**
	 * Package-private callback for pager pages that must react when scrolling settles on a tab.
	 */
	interface OnSlidingTabListener {
		void onNewTabShown();
	}
	
	@Override
    protected CharSequence getPageTitle(int position) {
		// Example: with two names loaded, position 1 returns the second name and position 2 falls
		// back to the base title.
		return mTabNames != null && mTabNames.length > position ? mTabNames[position] : super.getPageTitle(position);
	}
}
