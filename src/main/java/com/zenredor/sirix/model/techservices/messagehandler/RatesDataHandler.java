/*
 * Merges incoming RatesMessage batches into the session's rate map, keyed by instrument name. A
 * name seen for the first time gets a new InstrumentRate; a known name has its stored rate updated
 * in place, together with bid and ask direction markers. After each batch the session is marked as
 * rates-loaded and the whole rate set is published once. A ClearAllDataMessage resets that loaded
 * flag, and the first rate processed for a name with no daily entry seeds a DailyInstrument from
 * it.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.backend.messages.ClearAllDataMessage;
import com.zenredor.sirix.model.backend.messages.RatesMessage;
import com.zenredor.sirix.model.backend.rawdata.RawRate;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.data.DailyInstrument;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.Calendar;

@SuppressWarnings("unused")
public class RatesDataHandler extends RatesAffectingDataHandler {

    private static final String LOG_TAG = RatesDataHandler.class.getSimpleName();

    public RatesDataHandler(IUiEventBus uiEventBus, DataFormatter dataFormatter, AccountSession accountSession) {
        super(uiEventBus, dataFormatter, accountSession);
    }

    @Subscribe
    public void clearAllData(ClearAllDataMessage clearAllDataMessage) {
        getAccountSession().setRatesLoaded(false);
    }

    @Subscribe
    public void onRateMessage(RatesMessage ratesMessage) {
        for (RawRate newRate : ratesMessage.rawRates) {

            InstrumentRate existingRate = getAccountSession().getRates().get(newRate.getName());

            if (existingRate == null) {
                String formattedBid = formatRate(newRate.getName(), newRate.getBid());
                String formattedAsk = formatRate(newRate.getName(), newRate.getAsk());
                // On a first sighting both direction markers are CHANGES_NONE, since there is no
                // earlier price to compare with.
                existingRate = createRate(newRate.getName(), newRate.getTime(), newRate.getBid(), formattedBid, newRate.getAsk(), formattedAsk, Changes.CHANGES_NONE, Changes.CHANGES_NONE);
            } else {
                // BigDecimal.compareTo ignores scale, so 1.10 against 1.1 gives 0 and counts as no
                // movement.
                int bidChangeInt = newRate.getBid().compareTo(existingRate.getBid());
                int askChangeInt = newRate.getAsk().compareTo(existingRate.getAsk());
                Changes bidChange = Changes.fromCompareResult(bidChangeInt);
                Changes askChange = Changes.fromCompareResult(askChangeInt);

                // When the comparison yields CHANGES_NONE but the stored bid already carries a
                // direction, that direction is kept. For example, a rise followed by an unchanged
                // bid still shows the rise until the price moves again.
                if (bidChange == Changes.CHANGES_NONE && existingRate.getBidChanges() != Changes.CHANGES_NONE) {
                    bidChange = existingRate.getBidChanges();
                }

                if (askChange == Changes.CHANGES_NONE && existingRate.getAskChanges() != Changes.CHANGES_NONE) {
                    askChange = existingRate.getAskChanges();
                }
                String formattedBid = formatRate(newRate.getName(), newRate.getBid());
                String formattedAsk = formatRate(newRate.getName(), newRate.getAsk());
                updateRate(existingRate, newRate.getName(), newRate.getTime(), newRate.getBid(), formattedBid, newRate.getAsk(), formattedAsk, bidChange, askChange);
            }
            // The put is required for new rates; for an existing one it re-stores the same object
            // that was just updated.
            getAccountSession().getRates().put(newRate.getName(), existingRate);
            // Runs for each rate in the batch, after the rate is stored.
            checkDailyMaxMin(existingRate);

        }
        // Set after every batch, even an empty one, and the update is published once per batch
        // rather than once per rate.
        getAccountSession().setRatesLoaded(true);
        publishRateUpdates();
    }

    public boolean isDataLoaded() {
        return getAccountSession().isRatesLoaded();
    }

    /**
     * Only creates a daily entry from the current rate when none is stored for that name; an
     * existing entry is left unchanged here.
     */
    private void checkDailyMaxMin(InstrumentRate instrumentRate) {
        DailyInstrument dailyInstrument = getAccountSession().getDailyInstruments().get(instrumentRate.getName());
        if (dailyInstrument == null) {
            DailyInstrument rawDailyInstrument = new DailyInstrument(instrumentRate);
            getAccountSession().getDailyInstruments().put(instrumentRate.getName(), rawDailyInstrument);
        }
    }

    protected String formatRate(String instrumentName, Object objectToFormat) {
        return getRatesFormatter().format(instrumentName, objectToFormat);
    }

    /**
     * Copies the instrument's trade mode first when the instrument is known, then fills prices and
     * markers through updateRate; for an unknown name the InstrumentRate default mode remains.
     */
    protected InstrumentRate createRate(String name, Calendar time, BigDecimal bidRate, String bidFormatted, BigDecimal askRate, String askFormatted, Changes bidChange, Changes askChange) {
        InstrumentRate rate = new InstrumentRate(name);
        Instrument instrument = getInstrument(name);
        if (instrument != null) {
            rate.setTradeMode(instrument.getTradeMode());
        }
        return updateRate(rate, name, time, bidRate, bidFormatted, askRate, askFormatted, bidChange, askChange);
    }

    protected InstrumentRate updateRate(InstrumentRate rate, String name, Calendar time, BigDecimal bidRate, String bidFormatted, BigDecimal askRate, String askFormatted, Changes bidChange, Changes askChange) {
        // A null rate yields a fresh one with its updated flag untouched. Otherwise updated is
        // true when either marker is not NONE, and because markers carry over from earlier
        // updates, the flag can stay true across updates where the price did not move.
        if (rate == null) {
            rate = new InstrumentRate(name);
        } else {
            rate.setUpdated(askChange != Changes.CHANGES_NONE || bidChange != Changes.CHANGES_NONE);
        }

        Instrument instrument = getInstrument(name);

        if (instrument != null) {
            TradeMode mode = rate.getTradeMode();
            // Takes the instrument's mode unless the rate is DISABLED and the instrument is CLOSE
            // or NO. For example, rate DISABLED with instrument CLOSE stays DISABLED, while rate
            // DISABLED with any other instrument mode adopts that mode.
            if (mode != TradeMode.DISABLED || (instrument.getTradeMode() != TradeMode.CLOSE && instrument.getTradeMode() != TradeMode.NO)) {
                rate.setTradeMode(instrument.getTradeMode());
            }
        }

        // Time, prices, formatted strings and markers are all overwritten on every call.
        rate.setTime(time);
        rate.setBid(bidRate);
        rate.setBidFormatted(bidFormatted);
        rate.setAsk(askRate);
        rate.setAskFormatted(askFormatted);
        rate.setBidChanges(bidChange);
        rate.setAskChanges(askChange);
        return rate;
    }
}
