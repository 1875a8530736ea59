package com.zenredor.sirix.order;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.viewmodels.rates.RatesViewModel;
import com.zenredor.sirix.rates.RatesCarouselFragment;
import com.zenredor.sirix.utils.AppSingletons;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;
import veldedor.collections.Prototypes;
import veldedor.core.Global;

/**
 * Rates carousel in order fragment. In comparison with super class it passes on only tradable
 * instruments that have both ask and bid rates.
 */

public class OrderRatesCarouselFragment extends RatesCarouselFragment {
	
	/**
	 * Built lazily by getViewModel() and reused after that.
	 */
	private RatesViewModel mRatesViewModel;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//hiding indicator
		view.findViewById(R.id.indicator).setVisibility(View.GONE);
		
		//adds some top margins for appropriate displaying
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCarousel.getLayoutParams(); 
		// requestLayout runs before topMargin is changed, so the new margin only takes effect on a
		// later layout pass.
		mCarousel.requestLayout();  
		layoutParams.topMargin = Global.getContext().getResources().getDimensionPixelSize(
				R.dimen.rate_carousel_in_order_fragment_top_margin);
	}
	
	@Override
	protected void initLoader() {
		//do not init loader
	}
	
	/**
	 * Returns null so that no previously chosen instrument is restored in this carousel.
	 */
	@Override
	protected String restoreLastInstrument() {
		return null;
	}
	
	/**
	 * Left empty so that picks made in this carousel do not overwrite the saved instrument of
	 * other carousels.
	 */
	@Override
	protected void saveInstrument(String instrument) {
		//do not save instrument
	}

	@Override
	protected boolean isFavoriteVisible() {
		// Hides the favorite control in this carousel.
		return false;
	}
	
	@Override
	protected void onNewInstrumentRates(Indexed<InstrumentRate> instrumentRates) {
		//providing only rates with full trade mode and both ask and bid
		ArrayListExt<InstrumentRate> filteredRates = Prototypes.newArrayList();
		
		for (int position = 0, size = instrumentRates.size(); position < size; position++) {
			InstrumentRate rate = instrumentRates.get(position);
			// Rates that are not full trade, or that lack an ask or a bid, are dropped. For
			// example, of three rates where one has a null bid, two are passed on.
			if (rate.isFullTrade() && rate.getAsk() != null && rate.getBid() != null) {
				filteredRates.add(rate);
			}
		}
		
		super.onNewInstrumentRates(filteredRates);
	}
	
	@Override
	protected RatesViewModel getViewModel() {
		if (mRatesViewModel == null) {
			// The view model takes the rates, instruments and favorites providers plus 500 and
			// false. This object is the only user of those values.
			mRatesViewModel = new RatesViewModel(
					AppSingletons.getRatesProvider(), 
					AppSingletons.getInstrumentsProvider(), 
					AppSingletons.getFavoritesProvider(), 
					500, false);
		}
		return mRatesViewModel;
	}
}
