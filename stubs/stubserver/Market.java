// Stand-in for the trading server (market side): the instruments it offers, their bid/ask rates
// moving as a bounded random walk, and the rate history that chart bars are built from.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Market {

    static final long MINUTE = 60000L, HOUR = 3600000L, DAY = 86400000L;
    /** Chart period ids as the app sends them (ChartPeriod ordinal): 1m 5m 15m 30m 1h 4h 1d 1w 30d. */
    static final long[] PERIODS = {MINUTE, 5 * MINUTE, 15 * MINUTE, 30 * MINUTE, HOUR, 4 * HOUR, DAY, 7 * DAY, 30 * DAY};
    /** Relative standard deviation of the mid price per second. */
    private static final double VOL_PER_SECOND = 4e-5;

    static final class Instrument {
        final String name, description, group, base, quote;
        final int precision;
        final boolean cfd;
        final BigDecimal contractSize, minAmount, maxAmount, step, stopLossLevel;
        final double startMid, spread;

        Instrument(String name, String description, String group, String base, String quote, int precision, boolean cfd,
                   String contractSize, String min, String max, String step, double startMid, int spreadPoints) {
            this.name = name;
            this.description = description;
            this.group = group;
            this.base = base;
            this.quote = quote;
            this.precision = precision;
            this.cfd = cfd;
            this.contractSize = new BigDecimal(contractSize);
            this.minAmount = new BigDecimal(min);
            this.maxAmount = new BigDecimal(max);
            this.step = new BigDecimal(step);
            this.stopLossLevel = BigDecimal.valueOf(spreadPoints);
            this.startMid = startMid;
            this.spread = spreadPoints * Math.pow(10, -precision);
        }

        /** Smallest distance of a stop loss or take profit from the price it is checked against. */
        BigDecimal minDistance() {
            return stopLossLevel.movePointLeft(precision);
        }

        BigDecimal round(double price) {
            return BigDecimal.valueOf(price).setScale(precision, RoundingMode.HALF_UP);
        }
    }

    static final class Rate {
        final BigDecimal bid, ask;
        final long time;

        Rate(BigDecimal bid, BigDecimal ask, long time) {
            this.bid = bid;
            this.ask = ask;
            this.time = time;
        }

        BigDecimal mid() {
            return bid.add(ask).divide(BigDecimal.valueOf(2));
        }
    }

    /** One stored bar of bid prices; older history is kept coarser (days, then hours, then minutes). */
    static final class Bar {
        final long start, span;
        double open, high, low, close, volume;

        Bar(long start, long span, double open, double high, double low, double close, double volume) {
            this.start = start;
            this.span = span;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }
    }

    final Map<String, Instrument> instruments = new LinkedHashMap<>();
    private final Map<String, Double> mids = new LinkedHashMap<>();
    private final Map<String, Rate> rates = new LinkedHashMap<>();
    private final Map<String, List<Bar>> history = new LinkedHashMap<>();
    private final Random random;

    Market(long seed) {
        random = new Random(seed);
        add(new Instrument("EURUSD", "Euro vs US Dollar", "Forex", "EUR", "USD", 5, false, "100000", "1000", "10000000", "1000", 1.0850, 15));
        add(new Instrument("GBPUSD", "British Pound vs US Dollar", "Forex", "GBP", "USD", 5, false, "100000", "1000", "10000000", "1000", 1.2700, 20));
        add(new Instrument("USDJPY", "US Dollar vs Japanese Yen", "Forex", "USD", "JPY", 3, false, "100000", "1000", "10000000", "1000", 151.500, 18));
        add(new Instrument("AUDUSD", "Australian Dollar vs US Dollar", "Forex", "AUD", "USD", 5, false, "100000", "1000", "10000000", "1000", 0.6600, 18));
        add(new Instrument("USDCHF", "US Dollar vs Swiss Franc", "Forex", "USD", "CHF", 5, false, "100000", "1000", "10000000", "1000", 0.8800, 20));
        add(new Instrument("USDCAD", "US Dollar vs Canadian Dollar", "Forex", "USD", "CAD", 5, false, "100000", "1000", "10000000", "1000", 1.3600, 20));
        add(new Instrument("EURJPY", "Euro vs Japanese Yen", "Forex", "EUR", "JPY", 3, false, "100000", "1000", "10000000", "1000", 163.200, 25));
        add(new Instrument("EURGBP", "Euro vs British Pound", "Forex", "EUR", "GBP", 5, false, "100000", "1000", "10000000", "1000", 0.8550, 18));
        add(new Instrument("GOLD", "Gold", "Metals", null, "USD", 2, true, "100", "1", "10000", "1", 2350.00, 50));
        add(new Instrument("SILVER", "Silver", "Metals", null, "USD", 3, true, "5000", "50", "500000", "50", 28.500, 30));
        add(new Instrument("OIL", "Crude Oil", "Energy", null, "USD", 2, true, "1000", "10", "100000", "10", 78.50, 5));
        add(new Instrument("BTCUSD", "Bitcoin vs US Dollar", "Crypto", "BTC", "USD", 2, true, "1", "0.01", "100", "0.01", 65000.00, 3000));
        long now = System.currentTimeMillis();
        for (Instrument instrument : instruments.values()) {
            mids.put(instrument.name, instrument.startMid);
            rates.put(instrument.name, rateOf(instrument, instrument.startMid, now));
            history.put(instrument.name, buildPast(instrument, now));
        }
    }

    private void add(Instrument instrument) {
        instruments.put(instrument.name, instrument);
    }

    Instrument instrument(String name) {
        return name == null ? null : instruments.get(name);
    }

    synchronized Rate rate(String name) {
        return rates.get(name);
    }

    synchronized List<Rate> allRates() {
        return new ArrayList<>(rates.values());
    }

    private Rate rateOf(Instrument instrument, double mid, long time) {
        return new Rate(instrument.round(mid - instrument.spread / 2), instrument.round(mid + instrument.spread / 2), time);
    }

    /** One random step of the mid price, reflected back towards the start price beyond ±20%. */
    private double walk(Instrument instrument, double mid, double sigma) {
        double step = sigma * random.nextGaussian();
        if ((mid > instrument.startMid * 1.2 && step > 0) || (mid < instrument.startMid * 0.8 && step < 0)) {
            step = -step;
        }
        double next = mid * Math.exp(step);
        return Math.max(instrument.startMid * 0.75, Math.min(instrument.startMid * 1.25, next));
    }

    /** Moves every instrument one step and records the new bid in the current minute bar. */
    synchronized void tick(long now, double seconds) {
        double sigma = VOL_PER_SECOND * Math.sqrt(seconds);
        for (Instrument instrument : instruments.values()) {
            double mid = walk(instrument, mids.get(instrument.name), sigma);
            mids.put(instrument.name, mid);
            Rate rate = rateOf(instrument, mid, now);
            rates.put(instrument.name, rate);
            record(instrument.name, rate.bid.doubleValue(), now);
        }
    }

    private void record(String name, double bid, long now) {
        List<Bar> bars = history.get(name);
        long minute = now - now % MINUTE;
        Bar last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
        if (last != null && last.start == minute) {
            last.high = Math.max(last.high, bid);
            last.low = Math.min(last.low, bid);
            last.close = bid;
            last.volume++;
        } else {
            bars.add(new Bar(minute, MINUTE, bid, bid, bid, bid, 1));
        }
    }

    /**
     * The server's past before it started: the same walk run backwards from the start price, in
     * minute bars for the last 4 days, hour bars for the year before and day bars for 20 years.
     */
    private List<Bar> buildPast(Instrument instrument, long now) {
        List<Bar> bars = new ArrayList<>();
        long t = now - now % MINUTE;
        long minutesFrom = (t - 4 * DAY) - (t - 4 * DAY) % HOUR;
        long hoursFrom = (minutesFrom - 365 * DAY) - (minutesFrom - 365 * DAY) % DAY;
        long daysFrom = hoursFrom - 20 * 365 * DAY;
        double close = instrument.startMid;
        long[][] ranges = {{minutesFrom, t, MINUTE}, {hoursFrom, minutesFrom, HOUR}, {daysFrom, hoursFrom, DAY}};
        for (long[] range : ranges) {
            double sigma = VOL_PER_SECOND * Math.sqrt(range[2] / 1000.0);
            for (long start = range[1] - range[2]; start >= range[0]; start -= range[2]) {
                double open = walk(instrument, close, sigma);
                double high = Math.max(open, close) * (1 + Math.abs(random.nextGaussian()) * sigma / 2);
                double low = Math.min(open, close) * (1 - Math.abs(random.nextGaussian()) * sigma / 2);
                double half = instrument.spread / 2;
                bars.add(new Bar(start, range[2], open - half, high - half, low - half, close - half,
                        Math.round(range[2] / 1000.0 * (0.2 + random.nextDouble()))));
                close = open;
            }
        }
        Collections.reverse(bars);
        return bars;
    }

    /** Bid of the instrument at a past time, from the stored history (the close of the bar holding it). */
    synchronized double bidAt(String name, long time) {
        List<Bar> bars = history.get(name);
        int i = firstEndingAfter(bars, time);
        Bar bar = bars.get(Math.min(i, bars.size() - 1));
        return bar.close;
    }

    /** Index of the first bar that ends after the given time. */
    private static int firstEndingAfter(List<Bar> bars, long time) {
        int lo = 0, hi = bars.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            Bar bar = bars.get(mid);
            if (bar.start + bar.span <= time) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    /**
     * Bars of the given period from startTime on, each aligned to a multiple of the period and
     * merged from the stored bars; the bar still running is left out unless withLast is set.
     */
    synchronized List<Bar> chartBars(String name, long period, long startTime, boolean withLast, long now) {
        List<Bar> result = new ArrayList<>();
        List<Bar> bars = history.get(name);
        if (bars == null) {
            return result;
        }
        long from = startTime - Math.floorMod(startTime, period);
        Bar current = null;
        for (int i = firstEndingAfter(bars, from); i < bars.size(); i++) {
            Bar bar = bars.get(i);
            long bucket = bar.start - Math.floorMod(bar.start, period);
            if (current != null && current.start == bucket) {
                current.high = Math.max(current.high, bar.high);
                current.low = Math.min(current.low, bar.low);
                current.close = bar.close;
                current.volume += bar.volume;
            } else {
                current = new Bar(bucket, period, bar.open, bar.high, bar.low, bar.close, bar.volume);
                result.add(current);
            }
        }
        if (!withLast && !result.isEmpty() && result.get(result.size() - 1).start + period > now) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    /** Highest and lowest bid since midnight UTC. */
    synchronized double[] dailyHighLow(String name, long now) {
        double high = Double.NEGATIVE_INFINITY, low = Double.POSITIVE_INFINITY;
        List<Bar> bars = history.get(name);
        for (int i = firstEndingAfter(bars, now - now % DAY); i < bars.size(); i++) {
            high = Math.max(high, bars.get(i).high);
            low = Math.min(low, bars.get(i).low);
        }
        double bid = rates.get(name).bid.doubleValue();
        return new double[]{Math.max(high, bid), Math.min(low, bid)};
    }

    /**
     * Rate that converts an amount in currency {@code from} into currency {@code to}, from the
     * current mid prices (through USD when no direct pair exists); null when it cannot be done.
     */
    synchronized BigDecimal conversion(String from, String to) {
        if (from == null || to == null) {
            return null;
        }
        if (from.equals(to)) {
            return BigDecimal.ONE;
        }
        for (Instrument instrument : instruments.values()) {
            if (from.equals(instrument.base) && to.equals(instrument.quote)) {
                return rates.get(instrument.name).mid();
            }
            if (to.equals(instrument.base) && from.equals(instrument.quote)) {
                return BigDecimal.ONE.divide(rates.get(instrument.name).mid(), 10, RoundingMode.HALF_UP);
            }
        }
        if (!"USD".equals(from) && !"USD".equals(to)) {
            BigDecimal toUsd = conversion(from, "USD");
            BigDecimal fromUsd = conversion("USD", to);
            if (toUsd != null && fromUsd != null) {
                return toUsd.multiply(fromUsd).setScale(10, RoundingMode.HALF_UP);
            }
        }
        return null;
    }
}
