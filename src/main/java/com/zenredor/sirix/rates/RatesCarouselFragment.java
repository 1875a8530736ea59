/*
 * Shows instrument rates in a horizontally scrolling carousel and keeps a circle page indicator in
 * step with it. When isFavoriteVisible is true, a trailing favorites entry is appended after the
 * rates. New rates from onNewInstrumentRates go into the adapter at once, or are held in
 * mPendingData while the carousel scrolls and applied when it settles or selects an item. The
 * chosen instrument is tracked by name in mSelectedItemName, persisted through saveInstrument and
 * announced on the event bus. mSendingEvent is raised around each send so that this fragment's own
 * events are not handled again as outside requests.
 */
package com.zenredor.sirix.rates;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.SlidingPanelUtils;
import com.zenredor.sirix.widgets.carousel.CarouselView;
import com.viewpagerindicator.AbstractPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.DefaultPager;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;
import veldedor.collections.Prototypes;
import veldedor.core.BundleBuilder;
import veldedor.eventbus.EventBus;
import veldedor.toaster.Toaster;

public class RatesCarouselFragment extends AbstractRatesFragment {
    /**
     * True while sendEvent is dispatching, or while chooseFavorites overrides it; onItemSelected
     * announces nothing and onInstrumentSelected does nothing while it is set.
     */
    protected boolean mSendingEvent;
    /**
     * False until the first non-empty data set has run the initial selection in putDataToAdapter;
     * onViewCreated clears it so each new view repeats that selection.
     */
    private boolean mIsRestored;
    /**
     * Last rate count seen, so the favorites event for an empty list fires once per change to zero
     * rather than on every empty update.
     */
    private int mItemsInCarousel;
    protected CarouselView mCarousel;
    protected RatesCarouselAdapter mAdapter;
    /**
     * Set by chooseFavorites so the next initial data load lands on favorites instead of a
     * restored instrument; cleared once used.
     */
    protected boolean mChooseFavorites;
    /**
     * Last position handled by onItemSelected, -1 before any; a repeated callback for the same
     * position is ignored.
     */
    private int mPosition = -1;
    protected String mSelectedItemName;
    /**
     * Only the newest rates received during a scroll are kept; older held data is overwritten.
     */
    private Indexed<InstrumentRate> mPendingData;
    private CirclePageIndicator indicator;
    /**
     * Listener the indicator registered through the pager wrapper; the carousel callbacks feed it
     * page selections and scroll offsets.
     */
    protected AbstractPager.OnPageChangeListener mIndicatorListener;

    @Override
    protected int getLayoutId() {
        return R.layout.f_rates_carousel;
    }

    /**
     * Subclasses returning false drop the trailing favorites entry, and the last-position checks
     * then treat the last item as an ordinary instrument.
     */
    protected boolean isFavoriteVisible() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mCarousel = (CarouselView) view.findViewById(R.id.eco_gallery);
        mCarousel.setHasFixedSize(true);
        // A settled selection is handled first, then the tutorial event is sent, and then rates
        // held back during the scroll are applied.
        mCarousel.setOnItemSelectedListener(new CarouselView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CarouselView parent, int position) {
                RatesCarouselFragment.this.onItemSelected(parent, position, true);
                EventBus.send(getActivity(), R.id.ev_show_next_tutorial);
                applyPendingData();
            }

            @Override
            public void onContentDisplaying(int position) {
                notifyIndicatorListener(position);
            }

            @Override
            public void onPositionScroll(int position, float positionOffset) {
                notifyIndicatorScroll(position, positionOffset);
            }
        });
        // Rates held back while the carousel moved are shown once it comes to rest.
        mCarousel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    applyPendingData();
                }
            }
        });
        // A click sends ev_instrument_clicked only when the fragment is visible, trading is not
        // locked, the carousel is still, and the click is not on the favorites entry.
        mCarousel.setOnItemClickListener(new CarouselView.OnItemClickListener() {
            @Override
            public void onItemClick(CarouselView parent, View v, int position) {
                if (isVisible()) {
                    if (AppSingletons.getTradeabilityProvider().isTradingLocked()) {
                        Toaster.toast(R.string.trading_is_unavailable);
                    } else if (!isCarouselScrolling() && !(isFavoriteVisible() && (position == getPositionOfMyFavorites()))) {
                        EventBus.send(getActivity(), R.id.ev_instrument_clicked);
                    }
                }
            }
        });

        // A restored adapter brings back its data and layout from the saved state; a fresh one
        // needs its item layout set.
        if (savedInstanceState != null) {
            mAdapter = savedInstanceState.getParcelable("adapter");
        } else {
            mAdapter = new RatesCarouselAdapter();
            mAdapter.setLayoutId(R.layout.v_rate_carousel_item);
        }
        mCarousel.setAdapter(mAdapter);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Adapts the carousel to the indicator's pager interface: the count and titles come from
        // mAdapter, setCurrentItem moves the carousel, and the registered listener is stored for
        // the carousel callbacks to call.
        DefaultPager pager = new DefaultPager(){
            @Override
            public AbstractPager.Adapter getAdapter() {
                return new AbstractPager.Adapter() {
                    @Override
                    public int getCount() {
                        return mAdapter.getItemCount();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return getInstrumentNameFromAdapter(position);
                    }
                };
            }

            @Override
            public void setCurrentItem(int position) {
                mCarousel.setSelection(position);
            }

            @Override
            public void setOnPageChangeListener(AbstractPager.OnPageChangeListener listener) {
                mIndicatorListener = listener;
            }
        };
        indicator.setViewPager(pager);
        // On recreation the last persisted instrument is reselected without being saved again.
        if (savedInstanceState != null) {
            String restoredInstrument = restoreLastInstrument();
            if (restoredInstrument != null) {
                selectInstrument(restoredInstrument, false);
            }
        }
        mIsRestored = false;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        if (mCarousel != null) {
            if (SlidingPanelUtils.isSlidingUpPanelHidden(getActivity())) {
                SirixAnalytics.setAllowBottomScreens(false);
                int selectItemPosition = mCarousel.getSelectedItemPosition();
                int count = mCarousel.getAdapter().getItemCount();
                // The last position reads as Favorites; with 5 items, positions 0 to 3 give "Home"
                // and 4 gives "Favorites". Nothing is set when there is no selection (-1) or no
                // data.
                if (count > 0 && selectItemPosition >= 0) {
                    SirixAnalytics.setScreenName(selectItemPosition < (count - 1) ?
                            "Home" : "Favorites");
                }
            }
        }
    }

    /**
     * Index of the last item, or 0 for an empty adapter; with 4 items this gives 3.
     */
    public int getPositionOfMyFavorites() {
        int itemCount = mAdapter.getItemCount();
        return itemCount < 1 ? 0 : itemCount - 1;
    }

    private void notifyIndicatorListener(int position) {
        if (mIndicatorListener != null) {
            mIndicatorListener.onPageSelected(position);
        }
    }

    protected void notifyIndicatorScroll(int position, float positionOffset) {
        if (mIndicatorListener != null) {
            mIndicatorListener.onPageScrolled(position, positionOffset, 0);
        }
    }

    /**
     * Returns null for out-of-range positions, including the -1 the carousel reports when nothing
     * is selected.
     */
    private String getInstrumentNameFromAdapter(int position) {
        if ((position < 0) || (position >= mAdapter.getItemCount())) {
            return null;
        } else {
            InstrumentRate item = mAdapter.getItem(position);
            return item.getName();
        }
    }

    private boolean isCarouselScrolling() {
        return mCarousel.isScrolling();
    }

    /**
     * mPendingData is cleared before the rates are applied, so the same rates are not applied
     * twice by the idle and selection callbacks.
     */
    private void applyPendingData() {
        if (mPendingData != null && !isCarouselScrolling()) {
            Indexed<InstrumentRate> rates = mPendingData;
            mPendingData = null;
            putDataToAdapter(rates);
            manageSelectionAfterNewData();
        }
    }

    /**
     * With an adapter, returns false and leaves the selection unchanged when the name is not in
     * the data. Before the adapter exists, it only stores the name (persisting it if asked) and
     * returns true.
     */
    public boolean selectInstrument(String instrumentName, boolean sendEvent) {
        boolean ok = true;
        if (mAdapter != null) {
            int index = getItemIndex(instrumentName);
            if (index >= 0) {
                selectItem(index, true, sendEvent);
            } else {
                ok = false;
            }
        } else {
            setSelectedItemName(instrumentName);
            if (sendEvent) {
                saveInstrument(instrumentName);
            }
        }
        return ok;
    }

    /**
     * Linear scan by name that returns the first match; it gives -1 for a null name, a missing
     * adapter or no match.
     */
    protected int getItemIndex(String instrument) {
        if (mAdapter != null) {
            if (instrument != null) {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    String instrumentName = mAdapter.getData().get(i).getName();
                    if (instrument.equals(instrumentName)) {
                        return i;
                    }
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * forceSelect moves the carousel; callers pass false when the carousel is already at the
     * position. The name is always recorded and is persisted only when sendEvent is true.
     */
    private void selectItem(int position, boolean forceSelect, boolean sendEvent) {
        if (forceSelect) {
            mCarousel.setSelection(position);
        }
        String instrumentName = getInstrumentNameFromAdapter(position);
        setSelectedItemName(instrumentName);
        if (sendEvent) {
            saveInstrument(instrumentName);
        }
    }

    protected void onItemSelected(CarouselView parent, int position, boolean sendEvent) {
        if (mPosition != position) {
            mPosition = position;
            if (!mSendingEvent) {
                selectItem(position, false, sendEvent);

                Bundle bundle;
                // The trailing position sends ev_favorites_selected; any other sends
                // ev_instrument_selected with the instrument name under "data".
                if ((isFavoriteVisible() && (position == (parent.getAdapter().getItemCount() - 1)))) {
                    bundle = EventBus.prepare(R.id.ev_favorites_selected);
                } else {
                    bundle = EventBus.prepare(R.id.ev_instrument_selected,
                            new BundleBuilder("data", mAdapter.getItem(position).getName()).get());
                }
                sendEvent(bundle);
            }
        }
    }

    /**
     * The finally block lowers the flag even if a handler throws, so later selections are still
     * announced.
     */
    private void sendEvent(Bundle ev) {
        try {
            mSendingEvent = true;
            EventBus.send(getContext(), ev);
        } finally {
            mSendingEvent = false;
        }
    }

    /**
     * While its own send runs, events go to the superclass. Otherwise only ev_instrument_selected
     * is handled here, and every other event is reported unhandled without consulting the
     * superclass.
     */
    @Override
    protected boolean onNewEvent(int eventId, Bundle eventData) {
        boolean handled;
        if (mSendingEvent) {
            handled = super.onNewEvent(eventId, eventData);
        } else {
            handled = true;
            switch (eventId) {
                case R.id.ev_instrument_selected: {
                    onInstrumentSelected(eventData);
                    break;
                }
                default: {
                    handled = false;
                }
            }
        }
        return handled;
    }

    /**
     * Moves the carousel to the named instrument and persists it; an unknown name changes nothing.
     */
    protected void onInstrumentSelected(Bundle eventData) {
        // Select by-hand
        if (!mSendingEvent) {
            String instrument = eventData.getString("data");
            for (int i = 0, count = mAdapter.getItemCount(); i < count; i++) {
                InstrumentRate instrumentRate = mAdapter.getItem(i);
                if (instrumentRate != null && instrument.equals(instrumentRate.getName())) {
                    selectItem(i, true, true);
                    break;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Storing the adapter as a Parcelable lets onViewCreated restore the data without waiting
        // for new rates.
        outState.putParcelable("adapter", mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCarousel != null) {
            // The shared empty adapter replaces the real one so the carousel no longer holds its
            // data once the fragment is destroyed.
            mCarousel.setAdapter(EmptyAdapter.INSTANCE);
        }
    }

    @Override
    protected void onNewInstrumentRates(Indexed<InstrumentRate> rates) {
        // A null list maps to -1 so the empty-list check below skips it.
        int ratesSize = rates != null ? rates.size() : -1;
        sentFavoriteSelectedEventIfDataEmpty(ratesSize);

        if (!isCarouselScrolling()) {
            mPendingData = null;
            putDataToAdapter(rates);
            manageSelectionAfterNewData();
        } else {
            mPendingData = rates;
        }
    }

    private void sentFavoriteSelectedEventIfDataEmpty(int ratesSize) {
        // When the count goes from 3 to 0, the count is stored, the selection is cleared and
        // ev_favorites_selected is sent. A second empty update finds 0 equal to 0 and sends
        // nothing.
        if ((mItemsInCarousel != ratesSize) && (ratesSize != -1)) {
            mItemsInCarousel = ratesSize;
            if (ratesSize == 0) {
                setSelectedItemName(null);
                Bundle ev = EventBus.prepare(R.id.ev_favorites_selected);
                sendEvent(ev);
            }
        }
    }

    private void setSelectedItemName(String selectedItemName) {
        mSelectedItemName = selectedItemName;
    }

    /**
     * With no chosen name, the carousel jumps to favorites, or the case is logged when favorites
     * are hidden. If the chosen name is not at the current position, it is reselected by name. If
     * it has vanished from the data, the first instrument is selected; when the carousel already
     * sits there, the selection event is sent directly instead.
     */
    private void manageSelectionAfterNewData() {
        if (isNonInstrumentChosen()) {
            if (isFavoriteVisible()) {
                mCarousel.setSelection(getPositionOfMyFavorites());
            } else {
                Crashlytics.log("No instrument chosen and no favorites allowed!");
            }
        } else if (!isPreviousChosenInstrumentHasTheSamePosition()) {
            selectInstrument(mSelectedItemName, false);
            if (isPreviousChosenInstrumentAbsent()) {
                String instrument = getInstrumentNameFromAdapter(0);
                if (instrument != null) {
                    int newPosition = getItemIndex(instrument);
                    if (isNewPositionAndSelectedPositionAreTheSame(newPosition)) {
                        sendEventOfNewSelectedInstrumentByHand(instrument, newPosition);
                    } else {
                        selectInstrument(instrument, false);
                    }
                }
            }
        }
    }

    private boolean isNewPositionAndSelectedPositionAreTheSame(int newPosition) {
        // -1 is excluded so a missing instrument never matches the -1 of an empty selection.
        return (newPosition != -1) && (newPosition == mCarousel.getSelectedItemPosition());
    }

    private void sendEventOfNewSelectedInstrumentByHand(String instrument, int newPosition) {
        setSelectedItemName(instrument);
        Bundle ev = EventBus.prepare(R.id.ev_instrument_selected,
                new BundleBuilder("data", mAdapter.getItem(newPosition).getName()).get());
        sendEvent(ev);
    }

    private boolean isNonInstrumentChosen() {
        return mSelectedItemName == null;
    }

    private boolean isPreviousChosenInstrumentHasTheSamePosition() {
        return (getCurrentSelectedItemName() != null) && getCurrentSelectedItemName().equals(mSelectedItemName);
    }

    private String getCurrentSelectedItemName() {
        return getInstrumentNameFromAdapter(mCarousel.getSelectedItemPosition());
    }

    private boolean isPreviousChosenInstrumentAbsent() {
        return getItemIndex(mSelectedItemName) < 0;
    }

    private void putDataToAdapter(Indexed<InstrumentRate> rates) {
        ArrayListExt<InstrumentRate> completeData = getInstruments(rates);
        // An empty list only happens when favorites are hidden and no rates arrived. The initial
        // selection tries, in order: a pending favorites request, the persisted instrument, the
        // remembered name, then the item left of favorites.
        if (completeData.size() != 0) {
            mAdapter.setData(completeData);

            if (!mIsRestored) {
                if (mChooseFavorites) {
                    chooseFavorites();
                    mChooseFavorites = false;
                } else {
                    String restoredInstrument = restoreLastInstrument();
                    if (restoredInstrument != null) {
                        selectInstrument(restoredInstrument, false);
                    } else if (mSelectedItemName != null) {
                        selectInstrument(mSelectedItemName, false);
                    } else if (mAdapter.getItemCount() > 1) {
                        selectInstrumentLeftFromFavorites();
                    }
                }
                mIsRestored = true;
            }
        }
    }

    private void selectInstrumentLeftFromFavorites() {
        // With 5 items this selects index 3 and persists it; when favorites are hidden it picks
        // the second-to-last instrument instead.
        int instrumentLeftOfFavoritesPosition = mAdapter.getItemCount() - 2;
        if (instrumentLeftOfFavoritesPosition >= 0) {
            String instrumentNameToLeftFromFavorites = getInstrumentNameFromAdapter(instrumentLeftOfFavoritesPosition);
            selectInstrument(instrumentNameToLeftFromFavorites, true);
        }
    }

    private ArrayListExt<InstrumentRate> getInstruments(Indexed<InstrumentRate> rates) {
        // Builds a new list each time: the rates, then a LastItem as the favorites placeholder.
        ArrayListExt<InstrumentRate> completeData = Prototypes.newArrayList();
        completeData.addAll(rates);
        if (isFavoriteVisible()) {
            completeData.add(new LastItem());
        }
        return completeData;
    }

    protected String restoreLastInstrument() {
        return AppUtils.getLastInstrumentName();
    }

    protected void saveInstrument(String instrument) {
        AppUtils.saveInstrument(instrument);
    }

    public int getSelection() {
        return mCarousel != null ? mCarousel.getSelectedItemPosition() : -1;
    }

    public void chooseFavorites() {
        chooseFavorites(false);
    }

    /**
     * mChooseFavorites is set even without a carousel so the next initial load picks favorites.
     * With ignoreEvent true, mSendingEvent stays raised during setSelection so onItemSelected does
     * not announce the move; the previous flag is then restored.
     */
    public void chooseFavorites(boolean ignoreEvent) {
        mChooseFavorites = true;
        if (mCarousel != null) {
            boolean sendingEvent = mSendingEvent;
            mSendingEvent = ignoreEvent;
            setSelectedItemName(null);
            mCarousel.setSelection(getPositionOfMyFavorites());
            mSendingEvent = sendingEvent;
        }
    }

    public void chooseFirst() {
        if (mCarousel != null) {
            mCarousel.setSelection(0);
        }
    }

    /**
     * Marker entry occupying the favorites position at the end of the adapter data.
     */
    public static class LastItem extends InstrumentRate {
    }

    /**
     * The observer methods are no-ops so the shared instance keeps no reference to any carousel.
     * It reports zero items, so its view-holder methods are not expected to be called.
     */
    protected static class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.ViewHolder> {
        protected static final EmptyAdapter INSTANCE = new EmptyAdapter();

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        public static class ViewHolder extends CarouselView.ViewHolder {

            public ViewHolder(View v, CarouselView parent) {
                super(v, parent);
            }
        }
    }
}
