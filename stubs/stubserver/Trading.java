// Stand-in for the trading server and the CRM server: accounts of the demo and real environments,
// sessions, positions, pending orders, balances, order execution and self-registration.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps trading accounts, login sessions and registration sessions in memory, and answers login,
 * order, report and registration requests as JSON objects whose numeric ResultType codes report
 * success or refusal. Orders are checked, then filled at the Market's current rate, where margin
 * is amount times price times the quote-to-account conversion divided by the leverage of 100. Each
 * session queues closed positions, deleted position and order ids, and execution results, and
 * tradingData reports these and then clears them, so each event reaches a session once. onTick
 * must be called after price moves: it closes positions whose stop loss or take profit is reached,
 * fills or drops pending orders, and then closes the position with the lowest open profit, one at
 * a time, while equity is below 50% of used margin. An optional Activity listener hears of every
 * opened or closed position and every pending order placed.
 */
final class Trading {

    static final String DEMO = "Demo", REAL = "Real";
    static final BigDecimal LEVERAGE = BigDecimal.valueOf(100);
    static final int ACTIVE = 0, INACTIVE = 1, ARCHIVED = 2;
    /** Close triggers sent with closed positions. */
    static final int BY_CLIENT = 0, BY_STOP_LOSS = 1, BY_TAKE_PROFIT = 2, BY_STOP_OUT = 3;

    static final class Account {
        final String env, id, currency;
        String password, owner, email;
        BigDecimal balance;
        int status = ACTIVE;
        boolean guest;
        final List<Position> open = new ArrayList<>();
        final List<Pending> pending = new ArrayList<>();
        final List<Position> closed = new ArrayList<>();
        final Set<String> deviceTokens = new LinkedHashSet<>();
        Account upgradedTo;

        Account(String env, String id, String password, String currency, BigDecimal balance) {
            this.env = env;
            this.id = id;
            this.password = password;
            this.currency = currency;
            this.balance = balance.setScale(2, RoundingMode.HALF_UP);
            this.owner = id;
        }

        Position openPosition(long id) {
            for (Position position : open) {
                if (position.id == id) {
                    return position;
                }
            }
            return null;
        }

        Pending pendingOrder(long id) {
            for (Pending order : pending) {
                if (order.id == id) {
                    return order;
                }
            }
            return null;
        }
    }

    static final class Position {
        long id;
        String instrument;
        int side;
        BigDecimal amount, openRate, stopLoss, takeProfit, closeRate, profit;
        long openTime;
        Long closeTime;
        int closeTrigger;
        /** Copy trading: the master's nickname and position this one copies, and whether still linked. */
        String master;
        long masterPositionId;
        boolean linked;
    }

    static final class Pending {
        long id;
        String instrument;
        int type;
        BigDecimal amount, price, stopLoss, takeProfit;
        Long expiration;
        long created;

        boolean isBuy() {
            return type == 0 || type == 2;
        }
    }

    static final class Session {
        final String id;
        final Account account;
        final List<Position> closedOut = new ArrayList<>();
        final List<Long> deletedOpen = new ArrayList<>();
        final List<Long> deletedPending = new ArrayList<>();
        final List<JsonObject> results = new ArrayList<>();

        Session(String id, Account account) {
            this.id = id;
            this.account = account;
        }
    }

    /** Listener for trading activity, used by the social side. */
    interface Activity {
        void opened(Account account, Position position);

        void closed(Account account, Position open, Position closedPart);

        void placed(Account account, Pending order);
    }

    final Market market;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, String> crmSessions = new LinkedHashMap<>();
    Activity activity;
    private long nextId = 5000001;
    private long nextDemo = 100500, nextReal = 200500, nextGuest = 1;

    Trading(Market market) {
        this.market = market;
    }

    long newId() {
        return nextId++;
    }

    Account addAccount(String env, String id, String password, String currency, BigDecimal balance) {
        if (!DEMO.equals(env) && !REAL.equals(env)) {
            throw new IllegalArgumentException("environment must be " + DEMO + " or " + REAL + ": " + env);
        }
        if (accounts.containsKey(id)) {
            throw new IllegalArgumentException("account id already used: " + id);
        }
        if (market.conversion(currency, "USD") == null) {
            throw new IllegalArgumentException("currency not traded here: " + currency);
        }
        Account account = new Account(env, id, password, currency, balance);
        accounts.put(id, account);
        return account;
    }

    Session session(String id) {
        return id == null ? null : sessions.get(id.trim());
    }

    List<Session> sessionsOf(Account account) {
        List<Session> list = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.account == account) {
                list.add(session);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- login

    JsonObject login(String userId, String password, String clientVersion) {
        Account account = userId == null ? null : accounts.get(userId.trim());
        int result;
        if (clientVersion == null || clientVersion.trim().isEmpty()) {
            result = 4;
        } else if (account == null || account.guest || !account.password.equals(password)) {
            result = 1;
        } else if (account.status == INACTIVE) {
            result = 2;
        } else if (account.status == ARCHIVED) {
            result = 5;
        } else {
            result = 0;
        }
        return loginData(result, result == 0 ? account : null);
    }

    JsonObject loginAsGuest() {
        String id;
        do {
            id = "G" + nextGuest++;
        } while (accounts.containsKey(id));
        Account account = addAccount(DEMO, id, UUID.randomUUID().toString(), "USD", BigDecimal.valueOf(10000));
        account.guest = true;
        account.owner = "Guest";
        return loginData(0, account);
    }

    private JsonObject loginData(int result, Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("ResultType", result);
        if (account == null) {
            return data;
        }
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), account);
        sessions.put(session.id, session);
        long now = System.currentTimeMillis();
        data.addProperty("SessionID", session.id);
        JsonObject app = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("UserId", account.id);
        info.addProperty("OwnerName", account.owner);
        info.addProperty("BaseCurrencySymbol", symbolOf(account.currency));
        info.addProperty("BaseCurrencyName", account.currency);
        info.addProperty("Leverage", LEVERAGE);
        info.addProperty("ForceStopLoss", false);
        app.add("AccountInfo", info);
        JsonArray instruments = new JsonArray();
        for (Market.Instrument instrument : market.instruments.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("Name", instrument.name);
            o.addProperty("Description", instrument.description);
            o.addProperty("IsTradable", true);
            o.addProperty("IsShown", true);
            o.addProperty("PipValue", BigDecimal.ONE.movePointLeft(instrument.cfd ? instrument.precision : instrument.precision - 1));
            o.addProperty("DecimalPrecision", instrument.precision);
            o.addProperty("ContractSize", instrument.contractSize);
            o.addProperty("OrderType", 0);
            o.addProperty("SecurityGroupName", instrument.group);
            o.addProperty("TradingAmountMinimum", instrument.minAmount);
            o.addProperty("TradingAmountMaximum", instrument.maxAmount);
            o.addProperty("TradingAmountStep", instrument.step);
            o.addProperty("StopLossLevel", instrument.stopLossLevel);
            o.addProperty("ProfitCalculationType", instrument.cfd ? "1" : "0");
            // The currency the client's profit estimate comes out in: the base currency for Forex (profit is divided by
            // the price), the quote currency for CFDs.
            o.addProperty("Currency", instrument.cfd ? instrument.quote : instrument.base);
            o.addProperty("TradeMode", 2);
            o.addProperty("TickPrice", 1);
            o.addProperty("TickSize", BigDecimal.ONE.movePointLeft(instrument.precision));
            o.addProperty("MROrLeverage", LEVERAGE);
            instruments.add(o);
        }
        app.add("InstrumentsInfo", instruments);
        app.add("DailyInstrumentInfo", dailyInfo(now));
        app.addProperty("CanSetExpirationForPendingOrders", true);
        app.addProperty("CurrentPlatformTime", StubServer.date(now));
        data.add("ApplicationData", app);
        return data;
    }

    private static String symbolOf(String currency) {
        switch (currency) {
            case "USD":
                return "$";
            case "EUR":
                return "\u20ac";
            case "GBP":
                return "\u00a3";
            case "JPY":
                return "\u00a5";
            default:
                return currency;
        }
    }

    JsonArray dailyInfo(long now) {
        JsonArray daily = new JsonArray();
        for (Market.Instrument instrument : market.instruments.values()) {
            double[] highLow = market.dailyHighLow(instrument.name, now);
            JsonObject o = new JsonObject();
            o.addProperty("InstrumentName", instrument.name);
            o.addProperty("High", instrument.round(highLow[0]));
            o.addProperty("Low", instrument.round(highLow[1]));
            daily.add(o);
        }
        return daily;
    }

    // ---------------------------------------------------------------- money

    /** Rate from the instrument's quote currency into the account currency. */
    BigDecimal quoteToAccount(Market.Instrument instrument, Account account) {
        return market.conversion(instrument.quote, account.currency);
    }

    BigDecimal closePrice(Market.Instrument instrument, int side) {
        Market.Rate rate = market.rate(instrument.name);
        return side == 0 ? rate.bid : rate.ask;
    }

    BigDecimal openPrice(Market.Instrument instrument, int side) {
        Market.Rate rate = market.rate(instrument.name);
        return side == 0 ? rate.ask : rate.bid;
    }

    /** Profit in account currency of the given amount closed at the given price. */
    BigDecimal profit(Account account, Position position, BigDecimal amount, BigDecimal close) {
        Market.Instrument instrument = market.instrument(position.instrument);
        BigDecimal diff = position.side == 0 ? close.subtract(position.openRate) : position.openRate.subtract(close);
        return diff.multiply(amount).multiply(quoteToAccount(instrument, account)).setScale(2, RoundingMode.HALF_UP);
    }

    BigDecimal openProfit(Account account, Position position) {
        return profit(account, position, position.amount, closePrice(market.instrument(position.instrument), position.side));
    }

    BigDecimal margin(Account account, String instrumentName, BigDecimal amount, BigDecimal price) {
        Market.Instrument instrument = market.instrument(instrumentName);
        return amount.multiply(price).multiply(quoteToAccount(instrument, account)).divide(LEVERAGE, 2, RoundingMode.HALF_UP);
    }

    BigDecimal usedMargin(Account account) {
        BigDecimal used = BigDecimal.ZERO;
        for (Position position : account.open) {
            used = used.add(margin(account, position.instrument, position.amount, position.openRate));
        }
        return used.setScale(2, RoundingMode.HALF_UP);
    }

    BigDecimal equity(Account account) {
        BigDecimal equity = account.balance;
        for (Position position : account.open) {
            equity = equity.add(openProfit(account, position));
        }
        return equity;
    }

    int marginStatus(Account account) {
        BigDecimal used = usedMargin(account);
        if (used.signum() == 0) {
            return 0;
        }
        BigDecimal level = equity(account).multiply(BigDecimal.valueOf(100)).divide(used, 2, RoundingMode.HALF_UP);
        return level.compareTo(BigDecimal.valueOf(50)) < 0 ? 2 : level.compareTo(BigDecimal.valueOf(100)) < 0 ? 1 : 0;
    }

    private static boolean validAmount(Market.Instrument instrument, BigDecimal amount) {
        return amount != null && amount.compareTo(instrument.minAmount) >= 0 && amount.compareTo(instrument.maxAmount) <= 0
                && amount.remainder(instrument.step).signum() == 0;
    }

    /** 0 when the level is on the losing (stop loss) or winning (take profit) side of the price, else 7 or 8. */
    private static int checkLevels(Market.Instrument instrument, boolean buy, BigDecimal price, BigDecimal stopLoss, BigDecimal takeProfit,
                                   int badStopLoss, int badTakeProfit) {
        BigDecimal distance = instrument.minDistance();
        if (stopLoss != null && (stopLoss.signum() <= 0 || (buy ? stopLoss.compareTo(price.subtract(distance)) > 0
                : stopLoss.compareTo(price.add(distance)) < 0))) {
            return badStopLoss;
        }
        if (takeProfit != null && (takeProfit.signum() <= 0 || (buy ? takeProfit.compareTo(price.add(distance)) < 0
                : takeProfit.compareTo(price.subtract(distance)) > 0))) {
            return badTakeProfit;
        }
        return 0;
    }

    // ---------------------------------------------------------------- orders

    /**
     * ExecuteOrder: opens a position, or closes (part of) one when orderIDToClose is given.
     * Refusals are answered at once with a NEW_ORDER result code; an accepted order is executed at
     * the current price and its result is delivered through the session's next trading data.
     */
    JsonObject executeOrder(Session session, String instrumentName, BigDecimal amount, BigDecimal desiredRate, BigDecimal stopLoss,
                            BigDecimal takeProfit, int side, Long closeId) {
        Account account = session.account;
        JsonObject data = new JsonObject();
        Market.Instrument instrument = market.instrument(instrumentName);
        int result;
        Position position = closeId == null ? null : account.openPosition(closeId);
        BigDecimal price = null;
        long orderId = 0;
        if (instrument == null || (side != 0 && side != 1)) {
            result = 3;
        } else if (account.status != ACTIVE) {
            result = 5;
        } else if (closeId != null) {
            if (position == null || !position.instrument.equals(instrument.name)) {
                result = 1000;
            } else if (amount == null || amount.signum() <= 0 || amount.compareTo(position.amount) > 0
                    || amount.remainder(instrument.step).signum() != 0) {
                result = 6;
            } else if (!nearPrice(desiredRate, price = closePrice(instrument, position.side))) {
                result = 1;
            } else {
                Position closed = close(account, position, amount, BY_CLIENT);
                orderId = closed.id;
                result = 0;
            }
        } else if (!validAmount(instrument, amount)) {
            result = 6;
        } else if (!nearPrice(desiredRate, price = openPrice(instrument, side))) {
            result = 1;
        } else if ((result = checkLevels(instrument, side == 0, closePrice(instrument, side), stopLoss, takeProfit, 7, 8)) == 0) {
            Position opened = open(account, instrument, side, amount, stopLoss, takeProfit, newId(), null, 0);
            if (opened == null) {
                result = 4;
            } else {
                orderId = opened.id;
            }
        }
        data.addProperty("ResultType", result);
        if (result == 0) {
            String asyncId = UUID.randomUUID().toString();
            data.addProperty("AsyncRequestID", asyncId);
            data.addProperty("OrderId", 0);
            JsonObject executed = new JsonObject();
            executed.addProperty("AsyncRequestID", asyncId);
            executed.addProperty("OrderId", orderId);
            executed.addProperty("ResultType", 0);
            executed.addProperty("ExecutionPrice", price);
            session.results.add(executed);
        } else {
            data.addProperty("AsyncRequestID", "");
            data.addProperty("OrderId", 0);
        }
        return data;
    }

    /** The desired rate, when it can be read, may be at most 0.5% away from the price obtained. */
    private static boolean nearPrice(BigDecimal desired, BigDecimal actual) {
        return desired == null || desired.subtract(actual).abs().compareTo(actual.multiply(new BigDecimal("0.005"))) <= 0;
    }

    /** Opens a position at the current price if the free margin covers it; null when it does not. */
    Position open(Account account, Market.Instrument instrument, int side, BigDecimal amount, BigDecimal stopLoss, BigDecimal takeProfit,
                  long id, String master, long masterPositionId) {
        BigDecimal price = openPrice(instrument, side);
        BigDecimal required = margin(account, instrument.name, amount, price);
        if (equity(account).subtract(usedMargin(account)).compareTo(required) < 0) {
            return null;
        }
        Position position = new Position();
        position.id = id;
        position.instrument = instrument.name;
        position.side = side;
        position.amount = amount;
        position.openRate = price;
        position.stopLoss = stopLoss;
        position.takeProfit = takeProfit;
        position.openTime = System.currentTimeMillis();
        position.master = master;
        position.masterPositionId = masterPositionId;
        position.linked = master != null;
        account.open.add(position);
        if (activity != null) {
            activity.opened(account, position);
        }
        return position;
    }

    /** Closes the amount of the position at the current price and books the profit; returns the closed record. */
    Position close(Account account, Position position, BigDecimal amount, int trigger) {
        Market.Instrument instrument = market.instrument(position.instrument);
        BigDecimal price = closePrice(instrument, position.side);
        boolean full = amount.compareTo(position.amount) >= 0;
        Position closed = new Position();
        closed.id = full ? position.id : newId();
        closed.instrument = position.instrument;
        closed.side = position.side;
        closed.amount = full ? position.amount : amount;
        closed.openRate = position.openRate;
        closed.stopLoss = position.stopLoss;
        closed.takeProfit = position.takeProfit;
        closed.openTime = position.openTime;
        closed.closeRate = price;
        closed.closeTime = System.currentTimeMillis();
        closed.closeTrigger = trigger;
        closed.profit = profit(account, position, closed.amount, price);
        closed.master = position.master;
        closed.masterPositionId = position.masterPositionId;
        closed.linked = position.linked;
        account.balance = account.balance.add(closed.profit);
        account.closed.add(closed);
        if (full) {
            account.open.remove(position);
        } else {
            position.amount = position.amount.subtract(amount);
        }
        for (Session session : sessionsOf(account)) {
            session.closedOut.add(closed);
            if (full) {
                session.deletedOpen.add(position.id);
            }
        }
        if (activity != null) {
            activity.closed(account, position, closed);
        }
        return closed;
    }

    JsonObject executePendingOrder(Session session, String instrumentName, int type, BigDecimal amount, BigDecimal price,
                                   BigDecimal stopLoss, BigDecimal takeProfit, Long expiration) {
        Account account = session.account;
        Market.Instrument instrument = market.instrument(instrumentName);
        Pending order = new Pending();
        order.type = type;
        int result = checkPending(account, instrument, order, amount, price, stopLoss, takeProfit, expiration);
        long id = 0;
        if (result == 0) {
            order.id = id = newId();
            order.instrument = instrument.name;
            order.created = System.currentTimeMillis();
            apply(order, amount, price, stopLoss, takeProfit, expiration);
            account.pending.add(order);
            if (activity != null) {
                activity.placed(account, order);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ResultType", result);
        data.addProperty("OrderId", id);
        data.addProperty("AsyncRequestID", "");
        return data;
    }

    JsonObject updatePendingOrder(Session session, long id, BigDecimal price, BigDecimal stopLoss, BigDecimal takeProfit, Long expiration) {
        Account account = session.account;
        Pending order = account.pendingOrder(id);
        int result = order == null ? 1000
                : checkPending(account, market.instrument(order.instrument), order, order.amount, price, stopLoss, takeProfit, expiration);
        if (result == 0) {
            apply(order, order.amount, price, stopLoss, takeProfit, expiration);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ResultType", result);
        data.addProperty("OrderId", result == 0 ? id : 0);
        data.addProperty("AsyncRequestID", "");
        return data;
    }

    private static void apply(Pending order, BigDecimal amount, BigDecimal price, BigDecimal stopLoss, BigDecimal takeProfit, Long expiration) {
        order.amount = amount;
        order.price = price;
        order.stopLoss = stopLoss;
        order.takeProfit = takeProfit;
        order.expiration = expiration;
    }

    /** Checks of a new or edited pending order, answered with NEW_PENDING_ORDER codes. */
    private int checkPending(Account account, Market.Instrument instrument, Pending order, BigDecimal amount, BigDecimal price,
                             BigDecimal stopLoss, BigDecimal takeProfit, Long expiration) {
        if (instrument == null) {
            return 2;
        }
        if (account.status != ACTIVE) {
            return 8;
        }
        if (!validAmount(instrument, amount)) {
            return 4;
        }
        if (order.type < 0 || order.type > 3 || price == null || price.signum() <= 0
                || (expiration != null && expiration <= System.currentTimeMillis())) {
            return 5;
        }
        Market.Rate rate = market.rate(instrument.name);
        BigDecimal distance = instrument.minDistance();
        boolean valid;
        switch (order.type) {
            case 0:
                valid = price.compareTo(rate.ask.subtract(distance)) <= 0;
                break;
            case 1:
                valid = price.compareTo(rate.bid.add(distance)) >= 0;
                break;
            case 2:
                valid = price.compareTo(rate.ask.add(distance)) >= 0;
                break;
            default:
                valid = price.compareTo(rate.bid.subtract(distance)) <= 0;
                break;
        }
        if (!valid) {
            return 5;
        }
        int levels = checkLevels(instrument, order.isBuy(), price, stopLoss, takeProfit, 6, 7);
        if (levels != 0) {
            return levels;
        }
        BigDecimal required = margin(account, instrument.name, amount, price);
        if (equity(account).subtract(usedMargin(account)).compareTo(required) < 0) {
            return 3;
        }
        return 0;
    }

    boolean deletePendingOrder(Account account, long id) {
        Pending order = account.pendingOrder(id);
        if (order == null) {
            return false;
        }
        removePending(account, order);
        return true;
    }

    private void removePending(Account account, Pending order) {
        account.pending.remove(order);
        for (Session session : sessionsOf(account)) {
            session.deletedPending.add(order.id);
        }
    }

    /** UpdateOpenPosition: sets both levels; a level left out is removed. Answers with UPDATE_POSITION codes. */
    int updateOpenPosition(Account account, long id, BigDecimal stopLoss, BigDecimal takeProfit) {
        Position position = account.openPosition(id);
        if (position == null) {
            return 1000;
        }
        if (account.status != ACTIVE) {
            return 5;
        }
        Market.Instrument instrument = market.instrument(position.instrument);
        int result = checkLevels(instrument, position.side == 0, closePrice(instrument, position.side), stopLoss, takeProfit, 7, 8);
        if (result == 0) {
            position.stopLoss = stopLoss;
            position.takeProfit = takeProfit;
        }
        return result;
    }

    // ---------------------------------------------------------------- price checks

    /** Runs after every price move: stop loss, take profit, pending order triggers, expiry and stop out. */
    void onTick(long now) {
        for (Account account : new ArrayList<>(accounts.values())) {
            for (Position position : new ArrayList<>(account.open)) {
                Market.Instrument instrument = market.instrument(position.instrument);
                BigDecimal price = closePrice(instrument, position.side);
                boolean buy = position.side == 0;
                if (position.stopLoss != null && (buy ? price.compareTo(position.stopLoss) <= 0 : price.compareTo(position.stopLoss) >= 0)) {
                    close(account, position, position.amount, BY_STOP_LOSS);
                } else if (position.takeProfit != null
                        && (buy ? price.compareTo(position.takeProfit) >= 0 : price.compareTo(position.takeProfit) <= 0)) {
                    close(account, position, position.amount, BY_TAKE_PROFIT);
                }
            }
            for (Iterator<Pending> it = new ArrayList<>(account.pending).iterator(); it.hasNext(); ) {
                Pending order = it.next();
                Market.Rate rate = market.rate(order.instrument);
                boolean reached;
                switch (order.type) {
                    case 0:
                        reached = rate.ask.compareTo(order.price) <= 0;
                        break;
                    case 1:
                        reached = rate.bid.compareTo(order.price) >= 0;
                        break;
                    case 2:
                        reached = rate.ask.compareTo(order.price) >= 0;
                        break;
                    default:
                        reached = rate.bid.compareTo(order.price) <= 0;
                        break;
                }
                if (order.expiration != null && order.expiration <= now) {
                    removePending(account, order);
                } else if (reached) {
                    removePending(account, order);
                    open(account, market.instrument(order.instrument), order.isBuy() ? 0 : 1, order.amount, order.stopLoss,
                            order.takeProfit, order.id, null, 0);
                }
            }
            while (!account.open.isEmpty() && marginStatus(account) == 2) {
                Position worst = account.open.get(0);
                for (Position position : account.open) {
                    if (openProfit(account, position).compareTo(openProfit(account, worst)) < 0) {
                        worst = position;
                    }
                }
                close(account, worst, worst.amount, BY_STOP_OUT);
            }
        }
    }

    // ---------------------------------------------------------------- reports

    JsonObject position(Account account, Position position) {
        Market.Instrument instrument = market.instrument(position.instrument);
        JsonObject o = new JsonObject();
        o.addProperty("PlatformID", position.id);
        o.addProperty("InstrumentName", position.instrument);
        o.addProperty("ActionType", position.side);
        o.addProperty("Amount", position.amount);
        o.addProperty("OpenRate", position.openRate);
        o.addProperty("StopLossRate", position.stopLoss);
        o.addProperty("TakeProfitRate", position.takeProfit);
        o.addProperty("OpenTime", StubServer.date(position.openTime));
        o.addProperty("Swap", BigDecimal.ZERO);
        o.addProperty("Commission", BigDecimal.ZERO);
        BigDecimal conversion = instrument.cfd ? quoteToAccount(instrument, account)
                : market.conversion(instrument.base, account.currency);
        o.addProperty("ProfitAccountCurrencyConversionRate", conversion);
        if (position.closeTime != null) {
            o.addProperty("CloseRate", position.closeRate);
            o.addProperty("CloseTime", StubServer.date(position.closeTime));
            o.addProperty("CloseTrigger", position.closeTrigger);
            o.addProperty("ProfitAccountCurrency", position.profit);
            o.addProperty("MarginAccountCurrency", BigDecimal.ZERO);
        } else {
            o.addProperty("CloseRate", closePrice(instrument, position.side));
            o.addProperty("ProfitAccountCurrency", openProfit(account, position));
            o.addProperty("MarginAccountCurrency", margin(account, position.instrument, position.amount, position.openRate));
        }
        o.addProperty("Comment", position.master != null ? "Copy of " + position.master : "");
        return o;
    }

    JsonObject pending(Pending order) {
        JsonObject o = new JsonObject();
        o.addProperty("PlatformID", order.id);
        o.addProperty("InstrumentName", order.instrument);
        o.addProperty("PendingOrderType", order.type);
        o.addProperty("Amount", order.amount);
        o.addProperty("Price", order.price);
        if (order.expiration != null) {
            o.addProperty("ExpirationTime", StubServer.date(order.expiration));
        }
        o.addProperty("StopLossRate", order.stopLoss);
        o.addProperty("TakeProfitRate", order.takeProfit);
        o.addProperty("Comment", "");
        return o;
    }

    /** TradingData/GetData: the full open and pending lists, and what happened since the session's last poll. */
    JsonObject tradingData(Session session) {
        Account account = session.account;
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("ServerTime", StubServer.date(now));
        data.addProperty("Disconnect", false);
        data.addProperty("Reconnect", false);
        JsonArray open = new JsonArray();
        for (Position position : account.open) {
            open.add(position(account, position));
        }
        data.add("OpenPositions", open);
        JsonArray closed = new JsonArray();
        for (Position position : session.closedOut) {
            closed.add(position(account, position));
        }
        data.add("ClosedPositions", closed);
        JsonArray pending = new JsonArray();
        for (Pending order : account.pending) {
            pending.add(pending(order));
        }
        data.add("PendingOrders", pending);
        data.add("DeletedOpenPositions", StubServer.longs(session.deletedOpen));
        data.add("DeletedPendingOrders", StubServer.longs(session.deletedPending));
        data.add("DailyInstrumentInfos", dailyInfo(now));
        data.addProperty("Credit", BigDecimal.ZERO);
        data.addProperty("MarginStatus", marginStatus(account));
        JsonObject balance = new JsonObject();
        balance.addProperty("BalanceAccountCurrency", account.balance);
        balance.addProperty("UsedMarginAccountCurrency", usedMargin(account));
        data.add("BalanceInfo", balance);
        JsonArray results = new JsonArray();
        for (JsonObject result : session.results) {
            results.add(result);
        }
        data.add("OrderExecutionResults", results);
        session.closedOut.clear();
        session.deletedOpen.clear();
        session.deletedPending.clear();
        session.results.clear();
        return data;
    }

    JsonArray closedPositions(Account account, long from, long to) {
        JsonArray list = new JsonArray();
        for (Position position : account.closed) {
            if (position.closeTime >= from && position.closeTime <= to) {
                list.add(position(account, position));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- CRM

    String crmStart(String domain) {
        String id = UUID.randomUUID().toString();
        crmSessions.put(id, domain);
        return id;
    }

    /** Creates a CRM account: DEMO and LEAD get a demo trading account, LIVE a real one. Null answer = refused (reason in error[0]). */
    JsonObject crmCreateAccount(String crmSession, String firstName, String lastName, String email, String password, String type,
                                String[] error) {
        if (crmSession == null || !crmSessions.containsKey(crmSession)) {
            error[0] = "Unknown registration session";
            return null;
        }
        // The reduced form's first page registers a demo account with e-mail and password only; its names come as "null".
        String[] required = {email, password, type};
        for (String value : required) {
            if (absent(value)) {
                error[0] = "Missing field";
                return null;
            }
        }
        String env;
        switch (type.trim().toUpperCase()) {
            case "DEMO":
            case "LEAD":
                env = DEMO;
                break;
            case "LIVE":
                env = REAL;
                break;
            default:
                error[0] = "Unknown account type";
                return null;
        }
        for (Account account : accounts.values()) {
            if (email.trim().equalsIgnoreCase(account.email) && account.env.equals(env)) {
                error[0] = "E-mail already registered";
                return null;
            }
        }
        Account account = addAccount(env, newAccountId(env), password, "USD", DEMO.equals(env) ? BigDecimal.valueOf(10000) : BigDecimal.ZERO);
        String name = ((absent(firstName) ? "" : firstName.trim()) + " " + (absent(lastName) ? "" : lastName.trim())).trim();
        account.owner = name.isEmpty() ? email.trim() : name;
        account.email = email.trim();
        return crmAccount(account);
    }

    /** A value the app did not give: missing, blank, or the "null" its request writes for a null field. */
    private static boolean absent(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value);
    }

    /** UpgradeToLive: the demo account's owner gets a real account (the same one on a repeated call). */
    JsonObject crmUpgrade(String crmSession, String accountNumber, String password, String[] error) {
        Account demo = accountNumber == null ? null : accounts.get(accountNumber.trim());
        if (crmSession == null || !crmSessions.containsKey(crmSession)) {
            error[0] = "Unknown registration session";
            return null;
        }
        if (demo == null || !DEMO.equals(demo.env) || demo.guest || !demo.password.equals(password)) {
            error[0] = "Wrong account or password";
            return null;
        }
        if (demo.upgradedTo == null) {
            Account real = addAccount(REAL, newAccountId(REAL), password, demo.currency, BigDecimal.ZERO);
            real.owner = demo.owner;
            real.email = demo.email;
            demo.upgradedTo = real;
        }
        return crmAccount(demo.upgradedTo);
    }

    private String newAccountId(String env) {
        String id;
        do {
            id = String.valueOf(DEMO.equals(env) ? nextDemo++ : nextReal++);
        } while (accounts.containsKey(id));
        return id;
    }

    private static JsonObject crmAccount(Account account) {
        JsonObject o = new JsonObject();
        o.addProperty("account", account.id);
        o.addProperty("tradingPlatformId", DEMO.equals(account.env) ? "1" : "2");
        return o;
    }
}
