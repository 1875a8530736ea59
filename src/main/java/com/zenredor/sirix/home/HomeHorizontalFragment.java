/*
 * Builds the landscape home content and reports the user's choices back through the host
 * activity's result. On first creation it adds four child fragments (rate informer, periodicity
 * picker, chart, balance); after a restore it finds them again by tag or container id. The
 * instrument rate is resolved in onAttach from an InstrumentGetter host and retried on rate
 * updates while it is still null. Axis moves write the chart's state into a shared bundle and set
 * an ev_update_chart result. A tap on the balance sets an ev_balance result and finishes. If the
 * axes never moved, setLastRangeResult sends the chart's current x range instead.
 */
package com.zenredor.sirix.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.balance.BalanceLandscapeFragment;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.chart.ChartFragment;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.providers.RatesProvider;
import com.zenredor.sirix.periodicity.PeriodicityFragment;
import com.zenredor.sirix.rates.SingleRateInformerFragment;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.InstrumentGetter;

import veldedor.collections.Indexed;
import veldedor.core.BundleBuilder;
import veldedor.eventbus.EventBus;

/**
 * Fragment for {@link HomeHorizontalActivity}.
 */
public class HomeHorizontalFragment extends BaseFragment
        implements IDataProvider.OnNewDataListener<Indexed<InstrumentRate>> {

    private SingleRateInformerFragment mSingleRateInformerFragment;
    private InstrumentRate mInstrumentRate;
    private ChartFragment mChartFragment;
    /**
     * Once either flag is true, setLastRangeResult leaves the result from setData in place;
     * neither is reset.
     */
    private boolean mIsXAxisMinChanged;
    private boolean mIsXAxisMaxChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.f_home_horizontal;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resolved here, before onViewCreated, so the rate can go into the child fragments'
        // arguments.
        Instrument instrument = getInstrument(activity);
        if (instrument != null) {
            mInstrumentRate = AppSingletons.getRatesProvider().getRate(instrument.getName());
        }
    }

    private Instrument getInstrument(Activity activity) {
        // Hosts that don't implement InstrumentGetter yield null, and the rate then stays unset.
        return activity instanceof InstrumentGetter ? ((InstrumentGetter) activity).getCurrentInstrument() : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getFm();
        // One bundle shared by the balance click and both axis callbacks, so the balance result
        // carries whatever chart state setData last saved into it, or nothing if the axes never
        // moved.
        final Bundle outState = new Bundle();
        BalanceLandscapeFragment balanceHorizontalFragment;
        // A null state means first creation. After a restore the fragment manager has already
        // re-added the children, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            mSingleRateInformerFragment = (SingleRateInformerFragment) Fragment.instantiate(getContext(),
                    SingleRateInformerFragment.class.getName(), new BundleBuilder("data", mInstrumentRate).get());
            PeriodicityFragment periodicityFragment = (PeriodicityFragment) Fragment
                    .instantiate(getContext(), PeriodicityFragment.class.getName());
            // The key is checked on the raw arguments, but the bundle is read from what
            // EventBus.extract returns. It is handed to the chart under the same key, or null when
            // absent.
            Bundle data = getArguments() != null && getArguments().containsKey("chart_max_x")
                    ? EventBus.extract(getArguments()).getBundle("chart_max_x") : null;
            mChartFragment = (ChartFragment) Fragment.instantiate(getContext(), ChartFragment.class.getName(),
                    new BundleBuilder()
                            .put("instrument", mInstrumentRate != null ? mInstrumentRate.getName() : null)
                            .put("chart_max_x", data)
                            .get());
            balanceHorizontalFragment = (BalanceLandscapeFragment) Fragment
                    .instantiate(getContext(), BalanceLandscapeFragment.class.getName());
            // Each child gets its own committed transaction. Class names serve as tags so the
            // restore branch can find the informer and chart.
            fm.beginTransaction()
                    .add(R.id.single_rate_informer, mSingleRateInformerFragment, SingleRateInformerFragment.class.getName())
                    .commit();
            fm.beginTransaction()
                    .add(R.id.periodicity_fragment, periodicityFragment, PeriodicityFragment.class.getName())
                    .commit();
            fm.beginTransaction()
                    .add(R.id.charts_container, mChartFragment, ChartFragment.class.getName())
                    .commit();
            // Added without a tag, so on restore it is found by its container id instead.
            fm.beginTransaction()
                    .add(R.id.balance_container, balanceHorizontalFragment)
                    .commit();
        } else {
            mSingleRateInformerFragment = (SingleRateInformerFragment) fm
                    .findFragmentByTag(SingleRateInformerFragment.class.getName());
            mChartFragment = (ChartFragment) fm.findFragmentByTag(ChartFragment.class.getName());
            balanceHorizontalFragment = (BalanceLandscapeFragment) fm.findFragmentById(R.id.balance_container);
        }
        // May be null after a restore if no fragment sits in the balance container; then taps get
        // no handler.
        if (balanceHorizontalFragment != null) {
            balanceHorizontalFragment.setOnContentClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = EventBus.prepare(null, R.id.ev_balance, outState);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }
        if (mChartFragment != null) {
            mChartFragment.setMaxChangedListener(new ChartFragment.OnXAxisMaxChangedListener() {

                @Override
                public void onXAxisMaxChanged(double max) {
                    // The flag is set before setData so that a later setLastRangeResult won't
                    // replace this range with the fallback.
                    mIsXAxisMaxChanged = true;
                    setData(outState);
                }

                @Override
                public void onXAxisMinChanged(double min) {
                    mIsXAxisMinChanged = true;
                    setData(outState);
                }
            });
        }
    }

    /**
     * The chart saves its state into the shared bundle, and an ev_update_chart result is set.
     * Nothing is finished here, so each axis move overwrites the previous result until the
     * activity ends.
     */
    private void setData(Bundle outState) {
        if (mChartFragment != null) {
            mChartFragment.onSaveInstanceState(outState);
            Intent intent = EventBus.prepare(null, R.id.ev_update_chart, outState);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so rate updates reach onNewData
        // only while the fragment is in the foreground.
        AppSingletons.getContainer().get(RatesProvider.class).addOnNewDataListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppSingletons.getContainer().get(RatesProvider.class).removeOnNewDataListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fallback range is set before finish, since the result is handed on when the activity
        // finishes.
        setLastRangeResult();
        getActivity().finish();
    }

    /**
     * When the axes never moved no result has been set yet, so the chart's current min and max x
     * are sent back instead. A result goes out when the activity finishes, so this runs before
     * finish: on back (from the activity) and here in onDestroy.
     */
    void setLastRangeResult() {
        if (!mIsXAxisMinChanged && !mIsXAxisMaxChanged && mChartFragment != null) {
            // Save last min/max in case maxValue or minValue for chart was not updated.
            final Bundle outState = new Bundle();
            // Example: a chart showing x from 100.0 to 250.0 sends minimum_x_axis_value 100.0 and
            // maximum_x_axis_value 250.0.
            outState.putDouble("minimum_x_axis_value", mChartFragment.getMinX());
            outState.putDouble("maximum_x_axis_value", mChartFragment.getMaxX());
            Intent intent = EventBus.prepare(null, R.id.ev_update_chart, outState);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * A null rate reaches the informer as null and the chart as a null instrument name.
     */
    public void setInstrumentRate(InstrumentRate instrumentRate) {
        mInstrumentRate = instrumentRate;
        if (mSingleRateInformerFragment != null) {
            mSingleRateInformerFragment.setInstrumentRate(mInstrumentRate);
        }
        if (mChartFragment != null) {
            mChartFragment.setInstrument(mInstrumentRate != null ? mInstrumentRate.getName() : null);
        }
    }

    @Override
    public void onNewData(Indexed<InstrumentRate> data) {
        // Acts only until a rate is found. If onAttach ran before rates were loaded, the first
        // update that has a rate for the instrument sets it once; later updates are ignored here.
        if (mInstrumentRate == null && getInstrument(getActivity()) != null) {
            mInstrumentRate = AppSingletons.getRatesProvider().getRate(getInstrument(getActivity()).getName());
            setInstrumentRate(mInstrumentRate);
        }
    }

    public void onPeriodChanged(int selectedPositionOnSpinner) {
        if (mChartFragment != null) {
            mChartFragment.onPeriodChanged(selectedPositionOnSpinner);
        }
    }

    @Override
    public void onFailed(RequestFailedInfo failedInfo) {

    }
}
