/*
 * Converts each ChartBarsMessage into one ChartBarsEvent. Every raw bar becomes a ChartBar
 * carrying its prices, start time and volume, the message's period, and a close price formatted
 * for the message's instrument. The whole list is then published in a single event.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.backend.domain.ChartBar;
import com.zenredor.sirix.model.backend.messages.ChartBarsMessage;
import com.zenredor.sirix.model.backend.rawdata.RawChartBar;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.ChartBarsEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ChartsBarsHandler extends BaseDataHandler {
    public ChartsBarsHandler(IUiEventBus uiEventBus, DataFormatter dataFormatter, AccountSession accountSession) {
        super(uiEventBus, dataFormatter, accountSession);
    }

    @Subscribe
    public void onChartBarsMessage(ChartBarsMessage candleStickMessage) {
        // Presized to the bar count, since exactly one ChartBar is added per raw bar.
        List<ChartBar> candleSticks = new ArrayList<>(candleStickMessage.candleSticks.size());
        for (RawChartBar rawChartBar : candleStickMessage.candleSticks) {
            ChartBar candleStick = new ChartBar();
            candleStick.setHigh(rawChartBar.getHigh());
            candleStick.setLow(rawChartBar.getLow());
            candleStick.setClose(rawChartBar.getClose());
            // Only the close gets a formatted string, built with the instrument name so it uses
            // that instrument's rate formatting; high, low and open stay as raw values.
            candleStick.setCloseFormatted(getRatesFormatter().format(candleStickMessage.instrumentName, rawChartBar.getClose()));
            candleStick.setOpen(rawChartBar.getOpen());
            candleStick.setStartTime(rawChartBar.getStartTime());
            candleStick.setVolume(rawChartBar.getVolume());
            // The period comes from the message rather than the raw bar, so every bar in one event
            // shares it.
            candleStick.setPeriod(candleStickMessage.period);
            candleSticks.add(candleStick);
        }
        // Runs even when the message holds no bars, so subscribers then receive an empty list for
        // that instrument and period.
        publish(new ChartBarsEvent(candleSticks, candleStickMessage.instrumentName, candleStickMessage.period));
    }
}
