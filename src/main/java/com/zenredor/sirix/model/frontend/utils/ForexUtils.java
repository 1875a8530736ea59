/*
 * Static BigDecimal arithmetic for trading screens: profit of an open position, close and open
 * rates, account summary figures, default stop, limit and pending-order prices, and estimated
 * profit at a stop-loss or take-profit level. Rates are read from an IRateHolder, where a buy
 * closes at the bid and opens at the ask and a sell does the reverse, with a null rate read as
 * zero. Both profit methods take a price difference signed by side and multiply it by amount,
 * contract size and a conversion factor. They then divide by a price for FOREX instruments and
 * keep the value as is for CFD ones.
 */
package com.zenredor.sirix.model.frontend.utils;

import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.domain.BalanceInfo;
import com.zenredor.sirix.model.backend.domain.IRateHolder;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.rawdata.RawPosition;
import com.zenredor.sirix.model.frontend.data.BalanceShort;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Collection;

public class ForexUtils {

    /**
     * Chooses the conversion factor in estimateSLTP: LEFT_IS_STRONGEST uses the mid rate of ask
     * and bid, BOTH_ARE_STRONG uses 1, and any other value, null included, uses the reciprocal of
     * the mid rate.
     */
    public enum CurrencyValuable {
        LEFT_IS_STRONGEST,
        RIGHT_IS_STRONGEST,
        BOTH_ARE_STRONG,
        ;
    }

    /**
     * Yields zero when the position or instrument is null, either name is null, the position is
     * not open, the names differ, or the close rate is null or not above zero. Past those checks
     * the open rate, amount, contract size, conversion and calculation type must be non-null.
     */
    public static BigDecimal calcProfitOfOpenPosition(Position position, Instrument instrument,
                                                      BigDecimal conversion) {
        final BigDecimal result;
        if (position == null) {
            result = BigDecimal.ZERO;
        } else if (instrument == null) {
            result = BigDecimal.ZERO;
        } else if (position.getInstrumentName() == null) {
            result = BigDecimal.ZERO;
        } else if (instrument.getName() == null) {
            result = BigDecimal.ZERO;
        } else if (!position.isOpened()) {
            result = BigDecimal.ZERO;
        } else if (!position.getInstrumentName().equals(instrument.getName())) {
            result = BigDecimal.ZERO;
        } else {
            final BigDecimal closePrice = position.getCloseRate();
            if (closePrice == null) {
                result = BigDecimal.ZERO;
            } else if (closePrice.compareTo(BigDecimal.ZERO) < 1) {
                result = BigDecimal.ZERO;
            } else {
                BigDecimal base;
                // A buy gains as the price rises: opened at 1.1000 and closing at 1.1050, the base
                // is 0.0050; with amount 1, contract size 100000 and conversion 1 it becomes 500
                // below.
                if (position.isBuy()) {
                    base = closePrice.subtract(position.getOpenRate());
                } else {
                    base = position.getOpenRate().subtract(closePrice);
                }
                final BigDecimal contractSize = instrument.getContractSize();
                final BigDecimal amount = position.getAmount();
                base = base.multiply(amount.multiply(contractSize));
                base = base.multiply(conversion);
                switch (instrument.getProfitCalculationType()) {
                    case FOREX:
                        // DECIMAL128 keeps 34 significant digits, so the example's 500 / 1.1050
                        // gives about 452.49.
                        result = base.divide(closePrice, MathContext.DECIMAL128);
                        break;
                    case CFD:
                        result = base;
                        break;
                    default:
                        // A calculation type other than FOREX or CFD throws rather than returning
                        // zero.
                        throw new IllegalArgumentException("Unknown profit calculation type: "
                                + instrument.getProfitCalculationType());
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the position has no latest rate data; otherwise returns the close rate for
     * its side, with a missing bid or ask read as zero.
     */
    public static BigDecimal getCloseRate(RawPosition position) {
        BigDecimal result = null;

        final IRateHolder rateHolder = position.getLatestRateData();
        if (rateHolder != null) {
            result = getCloseRate(rateHolder, position.isBuy());
        }

        return result;
    }

    /**
     * rateHolder must not be null; returning zero for a missing quote lets callers subtract
     * without a null check.
     */
    public static BigDecimal getCloseRate(IRateHolder rateHolder, final boolean isBuy) {
        final BigDecimal rawCloseRate;
        if (isBuy) {
            rawCloseRate = rateHolder.getBid();
        } else {
            rawCloseRate = rateHolder.getAsk();
        }
        return InternalUtils.fixNull(rawCloseRate);
    }

    /**
     * A buy opens at the ask and a sell at the bid.
     */
    public static BigDecimal getOpenRate(IRateHolder rateHolder, boolean isBuy) {
        final BigDecimal rawOpenRate;
        if (isBuy) {
            rawOpenRate = rateHolder.getAsk();
        } else {
            rawOpenRate = rateHolder.getBid();
        }
        return InternalUtils.fixNull(rawOpenRate);
    }

    /**
     * Calculates current state of account under current set of open positions
     *
     * @return calculated balance; values that cannot be calculated are null
     */
    public static BalanceInfo calcAccountSummary(Collection<Position> openPositions,
                                                 BalanceShort balanceShort, BigDecimal credit) {
        // When the balance is flagged as default, open P/L and balance stay null, and so do equity
        // and free margin, which depend on them.
        final BigDecimal openPL;
        if (!balanceShort.isBalanceAccountCurrencyDefault()) {
            openPL = getOpenPL(openPositions);
        } else {
            openPL = null;
        }

        final BigDecimal balance;
        if (!balanceShort.isBalanceAccountCurrencyDefault()) {
            balance = balanceShort.getBalanceAccountCurrency();
        } else {
            balance = null;
        }
        final BigDecimal equity;
        // Equity needs all three parts: balance 1000, open P/L -50 and credit 0 give 950, while a
        // null credit alone leaves it null.
        if (balance != null && credit != null && openPL != null) {
            equity = balance.add(openPL).add(credit);
        } else {
            equity = null;
        }

        final BigDecimal usedMargin;
        if (!balanceShort.isUsedMarginAccountCurrencyDefault()) {
            usedMargin = balanceShort.getUsedMarginAccountCurrency();
        } else {
            usedMargin = null;
        }
        final BigDecimal freeMargin;
        if (equity != null && usedMargin != null) {
            // Clamped at zero: equity 950 with used margin 1200 gives 0, not -250.
            freeMargin = equity.subtract(usedMargin).max(BigDecimal.ZERO);
        } else {
            freeMargin = null;
        }
        final BigDecimal marginLevel;
        // The quotient keeps equity's scale and rounds HALF_UP before the multiply: 950.00 over
        // 400 gives 2.38 and so 238.00, while an equity of 950 gives 2 and so 200. A zero used
        // margin or any missing input gives -1 instead.
        if (equity != null && usedMargin != null && usedMargin.compareTo(BigDecimal.ZERO) != 0) {
            marginLevel = equity.divide(usedMargin, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));
        } else {
            marginLevel = BigDecimal.valueOf(-1);
        }
        // openPositions must be non-null even when P/L is skipped, because its size becomes the
        // position count.
        return new BalanceInfo(openPositions.size(), openPL, balance, equity, usedMargin, freeMargin, marginLevel, credit);
    }

    /**
     * A position with a null profit is skipped together with its swap and commission; otherwise a
     * null swap or commission counts as zero, so profit 10, swap -1.5 and no commission add 8.5.
     */
    private static BigDecimal getOpenPL(Iterable<Position> rawPositions) {
        BigDecimal openPL = BigDecimal.ZERO;
        for (Position position : rawPositions) {
            if (position.getProfit() != null) {
                openPL = openPL.add(position.getProfit());
                openPL = openPL.add(InternalUtils.fixNull(position.getSwap()));
                openPL = openPL.add(InternalUtils.fixNull(position.getCommission()));
            }
        }
        return openPL;
    }

    /**
     * For a buy, a bid of 1.1000 with a level of 0.0050 gives 1.0950; for a sell, the result is
     * the ask plus 0.0050.
     */
    public static BigDecimal getStopLoss(IRateHolder rateHolder, Instrument instrument, boolean isBuy) {
        final BigDecimal closePrice = getCloseRate(rateHolder, isBuy);
        return isBuy ? closePrice.subtract(instrument.getStopLossLevel())
                : closePrice.add(instrument.getStopLossLevel());
    }

    /**
     * @param rateHolder rate
     * @param instrument instrument
     * @param isBuy      true for buy (false - sell)
     */
    public static BigDecimal getTakeProfit(IRateHolder rateHolder, Instrument instrument, boolean isBuy) {
        // Mirrors getStopLoss and uses the same stop-loss level: the bid plus the level for a buy,
        // the ask minus it for a sell.
        final BigDecimal rawClosePrice = getCloseRate(rateHolder, isBuy);
        return isBuy ? rawClosePrice.add(instrument.getStopLossLevel()) : rawClosePrice.subtract(instrument.getStopLossLevel());
    }

    /**
     * Sell side of getTakeProfit, so this is the ask minus the stop-loss level.
     */
    public static BigDecimal getBuyLimit(IRateHolder rateHolder, Instrument instrument) {
        return getTakeProfit(rateHolder, instrument, false);
    }

    /**
     * Buy side of getTakeProfit: the bid plus the stop-loss level.
     */
    public static BigDecimal getSellLimit(IRateHolder rateHolder, Instrument instrument) {
        return getTakeProfit(rateHolder, instrument, true);
    }

    /**
     * Sell side of getStopLoss: the ask plus the stop-loss level.
     */
    public static BigDecimal getBuyStop(IRateHolder rateHolder, Instrument instrument) {
        return getStopLoss(rateHolder, instrument, false);
    }

    /**
     * Buy side of getStopLoss: the bid minus the stop-loss level.
     */
    public static BigDecimal getSellStop(IRateHolder rateHolder, Instrument instrument) {
        return getStopLoss(rateHolder, instrument, true);
    }

    /**
     * Returns zero for a null instrument or name, any null price, amount or level, a zero sltp, or
     * a zero mid rate, which would make the reciprocal fail.
     */
    public static BigDecimal estimateSLTP(BigDecimal lotsCount, boolean isBuy, BigDecimal openPriceOrMarket,
                                          Instrument instrument, BigDecimal ask, BigDecimal bid,
                                          CurrencyValuable currencyValuable, BigDecimal sltp) {
        final BigDecimal result;
        if (instrument == null) {
            result = BigDecimal.ZERO;
        } else if (instrument.getName() == null) {
            result = BigDecimal.ZERO;
        } else if (sltp == null || lotsCount == null || openPriceOrMarket == null || ask == null || bid == null) {
            result = BigDecimal.ZERO;
        } else if (sltp.compareTo(BigDecimal.ZERO) == 0) {
            result = BigDecimal.ZERO;
        } else {
            BigDecimal base;
            if (isBuy) {
                // A buy take-profit at 1.1050 from an entry of 1.1000 gives 0.0050; a buy
                // stop-loss below the entry gives a negative base, that is, a loss.
                base = sltp.subtract(openPriceOrMarket);
            } else {
                base = openPriceOrMarket.subtract(sltp);
            }
            final BigDecimal contractSize = instrument.getContractSize();
            final BigDecimal cvRate;
            // In the divide, the int 4 is the legacy rounding mode ROUND_HALF_UP, not a scale, so
            // the mid rate keeps the scale of ask plus bid: ask 1.1003 and bid 1.0998 sum to
            // 2.2001, which gives 1.1001.
            if (currencyValuable == CurrencyValuable.BOTH_ARE_STRONG) {
                cvRate = BigDecimal.ONE;
            } else {
                // mid rate between ask and bid
                cvRate = InternalUtils.fixNull(ask.add(bid)).divide(BigDecimal.valueOf(2), 4);
            }
            if (cvRate.compareTo(BigDecimal.ZERO) == 0) {
                result = BigDecimal.ZERO;
            } else {
                BigDecimal closeRate;
                if (currencyValuable == CurrencyValuable.LEFT_IS_STRONGEST) {
                    closeRate = cvRate;
                } else {
                    closeRate = BigDecimal.ONE.divide(cvRate, MathContext.DECIMAL128);
                }
                // With BOTH_ARE_STRONG, 1 lot and contract size 100000, a base of 0.0050 becomes
                // 500 and is then multiplied by 1.
                base = base.multiply(lotsCount.multiply(contractSize));
                base = base.multiply(closeRate);
                switch (instrument.getProfitCalculationType()) {
                    case FOREX:
                        // FOREX divides by the level sltp, not by a close price as
                        // calcProfitOfOpenPosition does: 500 / 1.1050 gives about 452.49.
                        result = base.divide(sltp, MathContext.DECIMAL128);
                        break;
                    case CFD:
                        result = base;
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown profit calculation type: "
                                + instrument.getProfitCalculationType());
                }
            }
        }
        return result;
    }

    /**
     * Moves the order price ten pip values up when isHighest is true and down otherwise; the
     * offset passes through double, so a pip value of 0.0001 moves 1.1000 to about 1.1010.
     */
    public static BigDecimal calcDefaultPriceForPendingOrder(BigDecimal orderPrice, Instrument instrument, boolean isHighest) {
        final BigDecimal diff = BigDecimal.valueOf(instrument.getPipValue().doubleValue() * 10.0d);
        final BigDecimal result;
        if (isHighest) {
            result = orderPrice.add(diff);
        } else {
            result = orderPrice.subtract(diff);
        }
        return result;
    }

    /**
     * Calculates the forced SL for the given rate and leverage.
     *
     * @param rate     rate (ask or bid)
     * @param leverage leverage of currently selected instrument
     * @param isBuy    true for BUY position and false for SELL position
     * @return calculated SL or null if rate is null
     */
    public static BigDecimal calcForcedSL(BigDecimal rate, double leverage, boolean isBuy) {
        final BigDecimal result;
        if (rate != null) {
            // The offset is rate times leverage, and new BigDecimal(double) keeps the exact binary
            // value of leverage: rate 1.2000 and leverage 0.1 give about 0.12, so a buy's level is
            // about 1.08 and a sell's about 1.32.
            final BigDecimal leverageValue = rate.multiply(new BigDecimal(leverage));
            result = isBuy ? rate.subtract(leverageValue) : rate.add(leverageValue);
        } else {
            result = null;
        }
        return result;
    }
}
