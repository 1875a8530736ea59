/*
 * Shows the name, icon, bid and ask of one instrument rate. The rate comes from a serialized
 * "data" entry in the saved state or the arguments, not from a loader. Each rate list the base
 * class delivers then refreshes it when the list holds the same instrument name. setInstrumentRate
 * stores the rate and redraws through onDataChanged only once the view exists. With no rate, the
 * views show a no-value text in the stale colour. In landscape, tapping the name or the bid/ask
 * area sends an instrument-clicked event to the hosting activity through the event bus.
 */
package com.zenredor.sirix.rates;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LockableClickListener;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.BlockTouchListener;
import com.zenredor.sirix.view.RateTextView;

import veldedor.collections.Indexed;
import veldedor.eventbus.EventBus;
import veldedor.viewholder.ViewHolder;

public class SingleRateInformerFragment extends AbstractRatesFragment {
    private static final String LOG_TAG = SingleRateInformerFragment.class.getSimpleName();

    private InstrumentRate mCurrentInstrumentRate;
    /**
     * Shared by the landscape name and bid/ask views; the click body lives in onClickFiltered,
     * which LockableClickListener calls instead of a plain onClick.
     */
    private final View.OnClickListener mNewOrderListener = new LockableClickListener() {
        @Override
        public void onClickFiltered(final View view) {
            EventBus.send(getActivity(), R.id.ev_instrument_clicked);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.v_single_rate_informer;
    }

    @Override
    protected void initLoader() {
        // do nothing, get data from bundle
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The root view hands its touch events to the shared BlockTouchListener instance.
        view.setOnTouchListener(BlockTouchListener.getInstance());

        Configuration configuration = view.getResources().getConfiguration();
        // Only landscape layouts get click handling. The null checks let a layout leave out either
        // view.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View bidAskContainer = view.findViewById(R.id.bid_ask_container);
            if (bidAskContainer != null) {
                bidAskContainer.setOnClickListener(mNewOrderListener);
            }

            View name = view.findViewById(R.id.name);
            if (name != null) {
                name.setOnClickListener(mNewOrderListener);
            }
        }

        Bundle args;
        // A saved state holding a rate takes priority over the arguments, so the rate shown before
        // recreation wins over the one first passed in.
        if (savedInstanceState != null && savedInstanceState.containsKey("data")) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }
        if (args != null) {
            // A missing or null "data" entry keeps the current rate. setInstrumentRate still
            // redraws, so a fragment without any rate shows the no-value text.
            InstrumentRate rate = (InstrumentRate)args.getSerializable("data");
            setInstrumentRate(rate);
        }
    }

    /**
     * Null never replaces the stored rate, so it cannot clear the display. Before the view exists
     * only the field changes, and the rate is drawn the next time this runs with a view.
     */
    public void setInstrumentRate(final InstrumentRate instrumentRate) {
        if (instrumentRate != null) {
            mCurrentInstrumentRate = instrumentRate;
        }
        View view = getView();
        if (view != null) {
            onDataChanged();
        }
    }

    /**
     * Looks up the latest rate for the name in the rates provider. An unknown name is ignored and
     * the current rate stays.
     */
    public void setInstrument(final String name) {
        //Check the InstrumentRate by instrument name
        InstrumentRate instrumentRate =
                AppSingletons.getRatesProvider().getRate(name);
        if (instrumentRate != null) {
            setInstrumentRate(instrumentRate);
        }
    }

    /**
     * Scans the new list for the first entry whose name equals the current rate's name and shows
     * it. Until a named rate has been set, every update is ignored.
     */
    @Override
    protected void onNewInstrumentRates(final Indexed<InstrumentRate> instrumentRates) {
        if (mCurrentInstrumentRate == null || mCurrentInstrumentRate.getName() == null) {
            return;
        }
        String name = mCurrentInstrumentRate.getName();
        for (int i = 0, n = instrumentRates.size(); i < n; i++) {
            InstrumentRate instrument = instrumentRates.get(i);
            if (name.equals(instrument.getName())) {
                setInstrumentRate(instrument);
                return;
            }
        }
    }

    /**
     * Callers must have a view, since ViewHolder.obtain works on getView(). Every lookup is
     * null-checked so layouts without some of these views still work.
     */
    protected void onDataChanged() {
        ViewHolder vh = ViewHolder.obtain(getView());
        if (mCurrentInstrumentRate != null) {
            // Per-instrument upper-digit settings shape how AppUtils.setValue draws both bid and
            // ask, together with their change data and the full-trade flag.
            UpperDigitsSettings settings = AppSingletons.getDataFormatter()
                    .getRatesFormatter().getInstrumentUpperDigitsSettings(
                                mCurrentInstrumentRate.getName());

            TextView symbol = (TextView) vh.get(R.id.name);
            if (symbol != null) {
                symbol.setText(mCurrentInstrumentRate.getName());
            }
            RateTextView bid = (RateTextView) vh.get(R.id.bid);
            if (bid != null) {
                AppUtils.setValue(bid, mCurrentInstrumentRate.getBidFormatted(),
                        mCurrentInstrumentRate.getBidChanges(),
                        mCurrentInstrumentRate.isFullTrade(), settings);
            }
            RateTextView ask = (RateTextView) vh.get(R.id.ask);
            if (ask != null) {
                AppUtils.setValue(ask, mCurrentInstrumentRate.getAskFormatted(),
                        mCurrentInstrumentRate.getAskChanges(),
                        mCurrentInstrumentRate.isFullTrade(), settings);
            }
            ImageView icon = (ImageView) vh.get(android.R.id.icon);
            if (icon != null) {
                AppUtils.setInstrumentIcon(mCurrentInstrumentRate.getName(), icon);
            }
        } else {
            // Without a rate, name, bid and ask get the shared no-value text, bid and ask switch
            // to the stale colour and the icon is cleared.
            String value = CommonUtils.getNoValueText();
            TextView symbol = (TextView) vh.get(R.id.name);
            if (symbol != null) {
                symbol.setText(value);
            }
            RateTextView bid = (RateTextView) vh.get(R.id.bid);
            if (bid != null) {
                bid.setText(value);
                bid.useColorStale();
            }
            RateTextView ask = (RateTextView) vh.get(R.id.ask);
            if (ask != null) {
                ask.setText(value);
                ask.useColorStale();
            }
            ImageView icon = (ImageView) vh.get(android.R.id.icon);
            if (icon != null) {
                icon.setImageDrawable(null);
            }
        }
    }
}
