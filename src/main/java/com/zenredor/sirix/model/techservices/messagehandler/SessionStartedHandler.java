/*
 * Builds session data when a SessionStartedMessage arrives. The raw account, instruments and daily
 * instruments are converted, stored in the AccountSession, and published together as one
 * SessionStartedEvent. Instruments with a missing or non-positive contract size are skipped, and
 * trading amounts are rescaled from units into contracts. A ClearAllDataMessage clears the whole
 * session.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.messages.ClearAllDataMessage;
import com.zenredor.sirix.model.backend.messages.SessionStartedMessage;
import com.zenredor.sirix.model.backend.rawdata.RawAccount;
import com.zenredor.sirix.model.backend.rawdata.RawDailyInstrument;
import com.zenredor.sirix.model.backend.rawdata.RawInstrument;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.model.frontend.data.DailyInstrument;
import com.zenredor.sirix.model.frontend.data.ExecutionType;
import com.zenredor.sirix.model.frontend.uievents.SessionStartedEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("unused")
public class SessionStartedHandler extends BaseDataHandler {

    public SessionStartedHandler(IUiEventBus uiEventBus, DataFormatter dataFormatter, AccountSession accountSession) {
        super(uiEventBus, dataFormatter, accountSession);
    }

    @Subscribe
    public void clearAllData(ClearAllDataMessage clearAllDataMessage) {
        // RatesDataHandler also subscribes to ClearAllDataMessage to reset its loaded flag;
        // nothing here sets the order between the two subscribers.
        getAccountSession().clear();
    }

    @Subscribe
    public void onSessionStartedMessage(SessionStartedMessage message) {
        // The server time offset from the message is stored in the Account itself.
        Account account = handleAccount(message.rawAccount, message.diffWithServerTime);
        Collection<Instrument> instruments = handleInstruments(message.rawInstrumentationInfos);
        Collection<DailyInstrument> dailyInstruments = handleDailyInstrumentInfos(message.rawDailyInstruments);
        // The instrument and daily lists are built from whole session maps, so they also include
        // entries stored earlier and not cleared, not only those in this message.
        publish(new SessionStartedEvent(account, instruments, dailyInstruments));
    }

    protected Account handleAccount(RawAccount rawAccount, long diffWithServerTime) {
        Account account = new Account(rawAccount.getUserId(),
                rawAccount.getOwnerName(),
                rawAccount.getBaseCurrencySymbol(),
                rawAccount.getBaseCurrencyName(),
                rawAccount.getLeverage(),
                rawAccount.getIsForceStopLoss(),
                diffWithServerTime);
        getAccountSession().setAccount(account);
        // Returns what the session holds after setting, rather than the local object.
        return getAccountSession().getAccount();
    }



    protected Collection<Instrument> handleInstruments(List<RawInstrument> instrumentInfos) {
        // The whole raw list goes to the RatesFormatter, including entries skipped below for their
        // contract size.
        getRatesFormatter().addInstruments(instrumentInfos);
        for (RawInstrument newInstrument : instrumentInfos) {
            // Skipping null, zero or negative contract sizes also keeps createInstrument from
            // dividing by them; for example, a size of 0 is skipped.
            if (newInstrument.getContractSize() == null || (newInstrument.getContractSize().compareTo(BigDecimal.ZERO) <= 0)) {
                continue;
            }
            // A repeated name replaces the instrument stored earlier.
            getAccountSession().getInstruments().put(newInstrument.getName(), createInstrument(newInstrument));
        }
        return new ArrayList<>(getAccountSession().getInstruments().values());
    }

    private Instrument createInstrument(RawInstrument raw) {
        Instrument newInstr = new Instrument();
        newInstr.setContractSize(raw.getContractSize());
        newInstr.setCurrency(raw.getCurrency());
        newInstr.setDecimalPrecision(raw.getDecimalPrecision());
        newInstr.setDescription(raw.getDescription());
        newInstr.setName(raw.getName());
        newInstr.setSecurityGroupName(raw.getSecurityGroupName());
        newInstr.setShown(raw.isShown());
        // Scales the stop-loss level by 10 to the minus precision. For example, precision 3 and
        // level 50 give 50 × 0.001 = 0.050. BigDecimal.pow throws ArithmeticException for a
        // negative precision.
        newInstr.setStopLossLevel(raw.getStopLossLevel().multiply(BigDecimal.ONE.divide(BigDecimal.TEN.pow(raw.getDecimalPrecision()))));
        newInstr.setTradable(raw.isTradable());
        // Amounts are converted into contracts. For example, a minimum of 1000 with contract size
        // 100000 gives 0.01. divide without a MathContext needs a terminating quotient, so a
        // minimum of 1 with contract size 3 throws ArithmeticException.
        BigDecimal amountMinimum = raw.getTradingAmountMinimum().divide(raw.getContractSize());
        newInstr.setTradingAmountMinimum(amountMinimum);
        BigDecimal amountMaximum = raw.getTradingAmountMaximum().divide(raw.getContractSize());
        newInstr.setTradingAmountMaximum(amountMaximum);
        BigDecimal amountStep = raw.getTradingAmountStep().divide(raw.getContractSize());

        newInstr.setTradingAmountStep(amountStep);
        // Enum.valueOf throws IllegalArgumentException when the raw string matches no TradeMode
        // constant, which stops handling of the whole message.
        newInstr.setTradeMode(TradeMode.valueOf(raw.getTradeMode()));
        newInstr.setExecutionType(ExecutionType.fromOrderType(raw.getOrderType()));
        newInstr.setProfitCalculationType(raw.getProfitCalculationType());
        newInstr.setPipValue(raw.getPipValue());
        newInstr.setMROrLeverage(raw.getMROrLeverage());
        return newInstr;
    }

    /**
     * Returns the step unchanged when it is zero or spans min to max in at most Integer.MAX_VALUE
     * steps. Otherwise it multiplies the step by a whole factor. For example, with min 0, max
     * 10^10 and step 1, the count of 10^10 is too high; minStep is 10^10 / 2147483647, about
     * 4.657; the factor is ceil(4.657) = 5, so the step becomes 5, which is 2×10^9 steps.
     */
    public BigDecimal calculateStep(BigDecimal min, BigDecimal max, BigDecimal oldStep) {
        BigDecimal step=oldStep;
        if(step.compareTo(BigDecimal.ZERO)!=0) {
            // The count is rounded HALF_UP to one decimal place before it is compared with the
            // limit.
            BigDecimal count = max.subtract(min).divide(step, 1, RoundingMode.HALF_UP);
            if (!(count.doubleValue() <= Integer.MAX_VALUE)) {
                BigDecimal minStep = max.subtract(min).divide(BigDecimal.valueOf(Integer.MAX_VALUE), 3, RoundingMode.HALF_UP);
                int c = (int) Math.ceil(minStep.divide(step, 0, RoundingMode.CEILING).doubleValue());
                step = step.multiply(BigDecimal.valueOf(c));
            }
        }
        return step;
    }


    protected Collection<DailyInstrument> handleDailyInstrumentInfos(List<RawDailyInstrument> dailyInstruments) {
        for (RawDailyInstrument rawDailyInstrument : dailyInstruments) {
            getAccountSession().getDailyInstruments().put(rawDailyInstrument.getInstrumentName(), createDailyInstrument(rawDailyInstrument));
        }
        // As with instruments, the returned list holds every daily entry in the session, not just
        // this message's.
        return new ArrayList<>(getAccountSession().getDailyInstruments().values());
    }

    private DailyInstrument createDailyInstrument(RawDailyInstrument rawDailyInstrument) {
        DailyInstrument dailyInstrument = new DailyInstrument();
        dailyInstrument.setInstrumentName(rawDailyInstrument.getInstrumentName());
        dailyInstrument.setHigh(rawDailyInstrument.getHigh());
        dailyInstrument.setLow(rawDailyInstrument.getLow());
        // Uses the single-argument format, which is given no instrument name, unlike the chart and
        // rate handlers.
        dailyInstrument.setHighFormatted(getRatesFormatter().format(rawDailyInstrument.getHigh()));
        dailyInstrument.setLowFormatted(getRatesFormatter().format(rawDailyInstrument.getLow()));
        return dailyInstrument;
    }
}
