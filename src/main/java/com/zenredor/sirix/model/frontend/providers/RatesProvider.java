/*
 * Keeps the latest InstrumentRate for each instrument name. RateEvent fills the map,
 * ClearAllDataEvent empties it, and rate errors are passed on through notifyError. Listeners
 * receive only instruments that are not marked DISABLED, and disableInstrument marks one
 * instrument and notifies them. A current rate can be set and read separately from the map.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.uievents.RateErrorEvent;
import com.zenredor.sirix.model.frontend.uievents.RateEvent;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Prototypes;

public class RatesProvider extends BaseContinuousListProvider<InstrumentRate> {

    private final HashMap<String, InstrumentRate> mRates = Prototypes.newHashMap();
    private InstrumentRate mCurrentRate;

    public InstrumentRate getCurrentRate() {
        return mCurrentRate;
    }

    public void setCurrentRate(InstrumentRate currentRate) {
        mCurrentRate = currentRate;
    }

    public RatesProvider(IDataLoadService loadService) {
        super(loadService);
    }

    public Map<String, InstrumentRate> copyRates() {
        // HashMap.clone makes a shallow copy: the returned map is new but holds the same
        // InstrumentRate objects, including disabled ones.
        return (Map<String, InstrumentRate>) mRates.clone();
    }

    @Override
    public ArrayListExt<InstrumentRate> copyAllData() {
        ArrayListExt<InstrumentRate> copy = new ArrayListExt<>();
        // Disabled instruments are skipped. The order follows HashMap iteration and is not sorted.
        for (InstrumentRate rate : mRates.values()) {
            if (rate.getTradeMode() != TradeMode.DISABLED) {
                copy.add(rate);
            }
        }
        return copy;
    }

    @Override
    public boolean hasData() {
        // Disabled instruments are counted too, so this can return true while copyAllData returns
        // an empty list.
        return mRates.size() > 0;
    }

    @Subscribe
    @Override
    public void clearAllData(ClearAllDataEvent event) {
        super.clearAllData(event);
        mRates.clear();
    }

    @Subscribe
    public void onRateUpdateEvent(RateEvent event) {
        for (InstrumentRate rate : event.rates) {
            // Rates are keyed by name, so a newer rate replaces the older one, even when both
            // arrive in the same event.
            mRates.put(rate.getName(), rate);
        }
        notifyAllData();
    }

    @Subscribe
    public void onRateErrorEvent(RateErrorEvent errorEvent) {
        notifyError(errorEvent.requestFailedInfo);
    }

    public InstrumentRate getRate(String instrumentName) {
        // Returns null when no rate for that name has arrived.
        return mRates.get(instrumentName);
    }

    private InstrumentRate getOrCreate(String instrumentName) {
        InstrumentRate instrumentRate = mRates.get(instrumentName);
        if (instrumentRate == null) {
            instrumentRate = new InstrumentRate();
        }
        mRates.put(instrumentName, instrumentRate);

        return instrumentRate;
    }

    public void disableInstrument(String instrumentName) {
        InstrumentRate rate = mRates.get(instrumentName);
        // An unknown name is ignored and sends no notification.
        if (rate != null) {
            rate.setTradeMode(TradeMode.DISABLED);
            notifyAllData();
        }
    }
}
