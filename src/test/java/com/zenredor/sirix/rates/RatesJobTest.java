/*
 * Logs in to the demo account and waits until both the rates carousel and the single-rate informer
 * show a bid after their instrument's name. All values are read from the views' texts through
 * bidOf. It checks the carousel's instruments, its last item and a plausible EURUSD bid and ask,
 * then waits for both bids to change. Finally it taps the carousel's left edge and checks that the
 * informer and the main activity's instrument arguments switch to GBPUSD.
 */
package com.zenredor.sirix.rates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.widgets.carousel.CarouselView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/** The main screen's carousel and rate informer show the server's moving rates; picking an instrument shows its page. */
@RunWith(RobolectricTestRunner.class)
public class RatesJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /** The bid shown after the instrument's name in the texts of a view, or null. */
    private static String bidOf(View view, String instrument) {
        // This relies on the texts listing the name directly before its bid: ["EURUSD", "1.0850",
        // "1.0852"] gives "1.0850".
        List<String> texts = AppDriver.texts(view);
        int i = texts.indexOf(instrument);
        // If the name is missing or is the last text, null is returned, which the waits read as
        // not ready yet.
        return i >= 0 && i + 1 < texts.size() ? texts.get(i + 1) : null;
    }

    @Test
    public void carouselAndInformerFollowTheServersRatesAndAPickedInstrumentShowsItsPage() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        // Both fragments are looked up again on every poll because they may not be attached yet;
        // the null checks guard the getView calls.
        AppDriver.waitFor("rates in the carousel and the informer", () -> {
            RatesCarouselFragment carousel = AppDriver.findFragment(main, RatesCarouselFragment.class);
            SingleRateInformerFragment informer = AppDriver.findFragment(main, SingleRateInformerFragment.class);
            return carousel != null && bidOf(carousel.getView(), "EURUSD") != null
                    && informer != null && bidOf(informer.getView(), "USDJPY") != null;
        });
        View carousel = AppDriver.findFragment(main, RatesCarouselFragment.class).getView();
        View informer = AppDriver.findFragment(main, SingleRateInformerFragment.class).getView();
        System.out.println("Carousel: " + AppDriver.texts(carousel) + ", informer: " + AppDriver.texts(informer));
        // The user's default favourites, then the "My favorites" item; the one beside it is selected.
        List<String> shown = AppDriver.texts(carousel);
        assertTrue(shown.containsAll(Arrays.asList("EURUSD", "GBPUSD", "USDJPY")));
        // The favourites item is always expected as the carousel's last text.
        assertEquals("My Favorites", shown.get(shown.size() - 1));
        int eurusdAt = shown.indexOf("EURUSD");
        // Bid and ask follow the name in that order, hence the offsets +1 and +2.
        BigDecimal bid = new BigDecimal(shown.get(eurusdAt + 1));
        BigDecimal ask = new BigDecimal(shown.get(eurusdAt + 2));
        // The bid must be below the ask, with the bid above 0.8 and the ask below 1.4, so both lie
        // in that band; on failure the message shows the pair.
        assertTrue(bid + " / " + ask, bid.compareTo(ask) < 0 && bid.compareTo(new BigDecimal("0.8")) > 0
                && ask.compareTo(new BigDecimal("1.4")) < 0);

        // These first values are captured once, and the wait passes only when both views show a
        // different bid.
        String eurusd = bidOf(carousel, "EURUSD");
        String usdjpy = bidOf(informer, "USDJPY");
        AppDriver.waitForOverTime("the rates to move", () -> !eurusd.equals(bidOf(carousel, "EURUSD"))
                && !usdjpy.equals(bidOf(informer, "USDJPY")));
        System.out.println("Moved: " + AppDriver.texts(carousel) + ", informer: " + AppDriver.texts(informer));

        // A tap on the carousel's left edge moves it to the instrument before the selected one.
        CarouselView gallery = (CarouselView) carousel.findViewById(R.id.eco_gallery);
        // The tap lands at a tenth of the width and half the height, which is the area left of the
        // centred item.
        AppDriver.tap(gallery, gallery.getWidth() * 0.1f, gallery.getHeight() / 2f);
        AppDriver.waitForOverTime("GBPUSD in the informer", () -> bidOf(informer, "GBPUSD") != null);
        System.out.println("Picked: " + AppDriver.texts(informer));
        // After the tap the carousel's selection index must be 1.
        assertEquals(1, gallery.getSelectedItemPosition());
        // The picked instrument is the one that the page's actions (new order, landscape chart) open.
        assertEquals("GBPUSD", ((Instrument) main.getInstrumentArgs().getSerializable("instrument")).getName());
    }
}
