/*
 * Base fragment for rate screens that lazily builds one RatesViewModel, runs its rate loading
 * while the fragment is resumed or selected and stops it on pause or deselection, and feeds open
 * positions from a cursor loader into that same view model. New rates reach a listener, are
 * re-posted through post(), and are passed to the subclass's onNewInstrumentRates only if the
 * fragment is visible when the posted task runs. Events raised inside the fragment are exposed
 * through a custom EventDispatcher service and forwarded to the EventBus of the hosting activity.
 */
package com.zenredor.sirix.rates;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zenredor.sirix.basics.BaseActivity;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.viewmodels.rates.RatesViewModel;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.SelectableFragment;

import veldedor.collections.Indexed;
import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

public abstract class AbstractRatesFragment extends BaseFragment implements SelectableFragment, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FILTER_BY_FAVORITES = "filter.by.favorites";
    private static final int LOADER_ID = 0;

    private RatesViewModel mRatesViewModel;

    /**
     * With no arguments, or no value stored under the key, filtering by favorites is on; only an
     * explicit false turns it off.
     */
    protected boolean isFilterByFavorites() {
        Bundle args = getArguments();
        return args == null || args.getBoolean(FILTER_BY_FAVORITES, true);
    }

    protected RatesViewModel getViewModel() {
        // Built on first use and then reused, so the favorites flag is read from the arguments
        // only the first time.
        if (mRatesViewModel == null) {
            mRatesViewModel = new RatesViewModel(AppSingletons.getRatesProvider(),
                    AppSingletons.getInstrumentsProvider(), AppSingletons.getFavoritesProvider(),
                    500L, isFilterByFavorites());
        }
        return mRatesViewModel;
    }

    @Override
    protected abstract int getLayoutId();

    protected void setSort(int by) {
        getViewModel().setSort(by);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selection is replayed on every resume because onPause detached the listener and stopped
        // loading; the loader is initialised afterwards, and LoaderManager reuses an existing
        // loader with the same id.
        onSelected();
        initLoader();
    }

    protected void initLoader() {
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        onDeselected();
    }

    @Override
    public void onSelected() {
        // The listener is attached before loading starts, and onDeselected detaches it before
        // stopping, so the two always change together.
        getViewModel().setRateUpdateListener(mOnNewRateListener);
        getViewModel().startLoadRates();
    }

    @Override
    public void onDeselected() {
        getViewModel().setRateUpdateListener(null);
        getViewModel().stopLoadRates();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dispatcher is registered under the EventDispatcher class name, and each call goes
        // through onNewEvent so subclasses can override the routing.
        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
            @Override
            public boolean onNewEvent(int stickyStrategy, Bundle bundle) {
                return AbstractRatesFragment.this.onNewEvent(stickyStrategy, bundle);
            }
        });
}

    protected boolean onNewEvent(int stickyStrategy, Bundle bundle) {
        return EventBus.send(getActivity(), stickyStrategy, bundle);
    }

    private IDataProvider.OnNewListDataListener<InstrumentRate> mOnNewRateListener = new IDataProvider.OnNewListDataListener<InstrumentRate>() {
        @Override
        public void onNewData(final Indexed<InstrumentRate> rates) {
            // Visibility is checked when the posted task runs, not when the data arrives, so rates
            // that land after the fragment was hidden are dropped.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        onNewInstrumentRates(rates);
                        // The hosting activity must be a BaseActivity, and it is told that
                        // external events are ready only once the rates provider reports data.
                        if (AppSingletons.getRatesProvider().hasData()) {
                            ((BaseActivity) getActivity()).onExternalEventsReady();
                        }
                    }
                }
            });
        }

        @Override
        public void onFailed(RequestFailedInfo error) {
            // Failures skip both post() and the visibility check and are shown as a toast at once.
            AppUtils.toast(error.getMessage(getResources()));
        }
    };

    protected abstract void onNewInstrumentRates(Indexed<InstrumentRate> rates);


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return ContentFacade.getPositionsContentFacade().loadAllOpenedPositions(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // moveToFirst succeeds when the cursor has rows, and the count check lets an empty result
        // through as well, so an empty position list is still handed to the view model.
        if (cursor.moveToFirst() || cursor.getCount() == 0)
            getViewModel().setOpenedPositions(ContentFacade.getPositionsContentFacade().getPositionsFromCursor(cursor));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }
}
