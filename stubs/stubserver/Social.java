// Stand-in for the social trading server: community members (one per trading account that
// joined), their stream, follows and copies (copied trades really open and close in the
// copier's trading account), statistics from their trading history, suitability tests, avatars.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class Social implements Trading.Activity {

    static final int FIXED_LOTS = 1, EQUITY = 2, UNCOPY = 3, FOLLOW = 4;
    static final int KIND_FOLLOWING = 0, KIND_FOLLOWER = 1, KIND_COPYING = 2, KIND_COPIER = 3;
    private static final int[] TIME_FRAME_DAYS = {7, 30, 91, 182, 365};
    private static final String[] SUITABILITY_KEYS = {"tradingExperienceLevel", "tradingKnowledgeLevel", "incomeLevel", "incomeSource",
            "netWorthLevel", "investmentAmount", "tradingPurpose", "tradingStrategy", "riskAttitudeLevel", "tradedStocks",
            "tradedCurrencies", "tradedCommodities", "tradedIndices"};

    static final class Relation {
        int type;
        double amount;
        boolean suspended;
    }

    static final class User {
        final Trading.Account account;
        String nickname, avatar = "defaultavatar", country = "", description = "", strategy = "";
        long joinDate;
        boolean joined, copySuspendedAccepted, diversityAccepted, testFinished;
        Integer testScore;
        final Map<String, String> test = new LinkedHashMap<>();
        /** Masters (by nickname) this user follows or copies. */
        final Map<String, Relation> relations = new LinkedHashMap<>();

        User(Trading.Account account) {
            this.account = account;
        }

        boolean regulated() {
            return Trading.REAL.equals(account.env);
        }
    }

    static final class Event {
        User user;
        int tradeType, actionType;
        Integer pendingType;
        String instrument;
        BigDecimal openPrice, closePrice, price, stopLoss, takeProfit, pl;
        long time, hash;
        Long openTime, closeTime, expiration;
        boolean partial, copied;
        int copies;
    }

    private final Trading trading;
    private final Random random;
    final Map<Trading.Account, User> users = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<String, byte[]> avatars = new LinkedHashMap<>();

    Social(Trading trading, long seed) {
        this.trading = trading;
        this.random = new Random(seed);
        trading.activity = this;
    }

    User user(Trading.Account account) {
        User user = users.get(account);
        if (user == null) {
            user = new User(account);
            users.put(account, user);
        }
        return user;
    }

    User byNickname(String nickname) {
        if (nickname == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.joined && user.nickname.equalsIgnoreCase(nickname.trim())) {
                return user;
            }
        }
        return null;
    }

    /** Joined member of the session's account, or null. */
    User member(Trading.Session session) {
        User user = users.get(session.account);
        return user != null && user.joined ? user : null;
    }

    // ---------------------------------------------------------------- registration

    String autoNickname() {
        String nickname;
        do {
            nickname = "Trader" + (1000 + random.nextInt(900000));
        } while (byNickname(nickname) != null);
        return nickname;
    }

    /** Joins the community; null on success, else the refusal message. */
    String join(Trading.Session session, String nickname, String avatar) {
        if (session.account.guest) {
            return "GuestCannotJoin";
        }
        if (nickname == null || !nickname.matches("[A-Za-z0-9_.\\-]{3,20}")) {
            return "2"; // JoinErrorMessage.INVALID_NICKNAME
        }
        User existing = byNickname(nickname);
        User user = user(session.account);
        if (existing != null && existing != user) {
            return "3"; // JoinErrorMessage.NICKNAME_TAKEN
        }
        user.nickname = nickname;
        if (avatar != null && !avatar.isEmpty() && !"null".equals(avatar)) {
            user.avatar = avatar;
        }
        if (!user.joined) {
            user.joined = true;
            user.joinDate = System.currentTimeMillis();
        }
        return null;
    }

    String autoJoin(Trading.Session session) {
        if (Trading.REAL.equals(session.account.env)) {
            return "RealAccountsJoinWithNickname";
        }
        User user = member(session);
        return user != null ? null : join(session, autoNickname(), null);
    }

    /** Leaves the community: every follow and copy of and by the member ends, copied trades are unlinked. */
    String leave(Trading.Session session) {
        User user = member(session);
        if (user == null) {
            return "NotJoined";
        }
        for (String master : new ArrayList<>(user.relations.keySet())) {
            unfollow(user, master);
        }
        for (User other : users.values()) {
            if (other.relations.containsKey(user.nickname)) {
                unfollow(other, user.nickname);
            }
        }
        user.joined = false;
        return null;
    }

    // ---------------------------------------------------------------- follow and copy

    /** AddFollower / UpdateFollower: follow (4), copy by fixed lots (1) or by equity (2), or stop copying (3). */
    String follow(User user, String masterNickname, int copyType, double amount) {
        User master = byNickname(masterNickname);
        if (master == null) {
            return "UserNotFound";
        }
        if (master == user) {
            return "CannotFollowYourself";
        }
        Relation relation = user.relations.get(master.nickname);
        if (copyType == UNCOPY) {
            if (relation == null) {
                return "NotCopying";
            }
            unlinkCopies(user, master.nickname);
            relation.type = FOLLOW;
            relation.amount = 0;
            relation.suspended = false;
            return null;
        }
        if (copyType != FOLLOW && copyType != FIXED_LOTS && copyType != EQUITY) {
            return "InvalidCopyType";
        }
        if (copyType != FOLLOW) {
            if (user.regulated() && (!user.testFinished || user.testScore == null || user.testScore < 2)) {
                return "SuitabilityTestRequired";
            }
            if (copyType == FIXED_LOTS && (amount <= 0 || amount > maxFixedLots())) {
                return "InvalidAmount";
            }
            if (copyType == EQUITY && (amount < minEquityAllocation() || amount > allocationMaximum(user, master.nickname))) {
                return "InvalidAmount";
            }
        }
        if (relation == null) {
            relation = new Relation();
            user.relations.put(master.nickname, relation);
        }
        relation.type = copyType;
        relation.amount = copyType == FOLLOW ? 0 : amount;
        relation.suspended = false;
        user.diversityAccepted = user.diversityAccepted && !diversityExceeded(user);
        return null;
    }

    String unfollow(User user, String masterNickname) {
        String key = null;
        for (String nickname : user.relations.keySet()) {
            if (nickname.equalsIgnoreCase(masterNickname)) {
                key = nickname;
            }
        }
        if (key == null) {
            return "NotFollowing";
        }
        unlinkCopies(user, key);
        user.relations.remove(key);
        return null;
    }

    private void unlinkCopies(User user, String master) {
        for (Trading.Position position : user.account.open) {
            if (master.equals(position.master)) {
                position.linked = false;
            }
        }
    }

    String unlinkTrade(User user, long positionId) {
        Trading.Position position = user.account.openPosition(positionId);
        if (position == null || position.master == null) {
            return "TradeNotFound";
        }
        position.linked = false;
        return null;
    }

    static double maxFixedLots() {
        return 10;
    }

    static int minEquityAllocation() {
        return 100;
    }

    /** Equity not yet given to other masters. */
    double allocationMaximum(User user, String exceptMaster) {
        double allocated = 0;
        for (Map.Entry<String, Relation> entry : user.relations.entrySet()) {
            if (entry.getValue().type == EQUITY && !entry.getKey().equalsIgnoreCase(exceptMaster)) {
                allocated += entry.getValue().amount;
            }
        }
        return Math.max(0, Math.floor(trading.equity(user.account).doubleValue() - allocated));
    }

    /** More than half of the equity given to one master. */
    boolean diversityExceeded(User user) {
        double equity = trading.equity(user.account).doubleValue();
        for (Relation relation : user.relations.values()) {
            if (relation.type == EQUITY && relation.amount > equity / 2) {
                return true;
            }
        }
        return false;
    }

    boolean copySuspended(User user) {
        for (Relation relation : user.relations.values()) {
            if (relation.suspended) {
                return true;
            }
        }
        return false;
    }

    private List<User> copiersOf(User master) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            Relation relation = user.joined ? user.relations.get(master.nickname) : null;
            if (relation != null && (relation.type == FIXED_LOTS || relation.type == EQUITY)) {
                list.add(user);
            }
        }
        return list;
    }

    private List<User> watchersOf(User master) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            Relation relation = user.joined ? user.relations.get(master.nickname) : null;
            if (relation != null && relation.type == FOLLOW) {
                list.add(user);
            }
        }
        return list;
    }

    private List<User> mastersOf(User user, boolean copying) {
        List<User> list = new ArrayList<>();
        for (Map.Entry<String, Relation> entry : user.relations.entrySet()) {
            boolean copy = entry.getValue().type != FOLLOW;
            User master = byNickname(entry.getKey());
            if (master != null && copy == copying) {
                list.add(master);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- trading activity

    @Override
    public void opened(Trading.Account account, Trading.Position position) {
        User user = users.get(account);
        if (user == null || !user.joined) {
            return;
        }
        Event event = event(user, 0, position.side, position.instrument, position.openTime, position.id);
        event.openPrice = position.openRate;
        event.stopLoss = position.stopLoss;
        event.takeProfit = position.takeProfit;
        event.openTime = position.openTime;
        event.copied = position.master != null;
        if (position.master != null) {
            return;
        }
        Market.Instrument instrument = trading.market.instrument(position.instrument);
        double masterEquity = trading.equity(account).doubleValue();
        for (User copier : copiersOf(user)) {
            Relation relation = copier.relations.get(user.nickname);
            BigDecimal units;
            if (relation.type == FIXED_LOTS) {
                units = BigDecimal.valueOf(relation.amount).multiply(instrument.contractSize);
            } else {
                units = position.amount.multiply(BigDecimal.valueOf(relation.amount / Math.max(masterEquity, 1)));
            }
            units = units.divide(instrument.step, 0, RoundingMode.DOWN).multiply(instrument.step).min(instrument.maxAmount);
            if (units.compareTo(instrument.minAmount) < 0) {
                continue;
            }
            Trading.Position copy = trading.open(copier.account, instrument, position.side, units, position.stopLoss, position.takeProfit,
                    trading.newId(), user.nickname, position.id);
            if (copy == null) {
                relation.suspended = true;
                copier.copySuspendedAccepted = false;
            }
        }
    }

    @Override
    public void closed(Trading.Account account, Trading.Position open, Trading.Position closedPart) {
        User user = users.get(account);
        if (user == null || !user.joined) {
            return;
        }
        List<Trading.Account> copierAccounts = new ArrayList<>();
        List<Trading.Position> copies = new ArrayList<>();
        for (User copier : users.values()) {
            for (Trading.Position position : copier.account.open) {
                if (position.linked && user.nickname.equals(position.master) && position.masterPositionId == open.id) {
                    copierAccounts.add(copier.account);
                    copies.add(position);
                }
            }
        }
        Event event = event(user, 1, closedPart.side, closedPart.instrument, closedPart.closeTime, closedPart.id);
        event.openPrice = closedPart.openRate;
        event.closePrice = closedPart.closeRate;
        event.openTime = closedPart.openTime;
        event.closeTime = closedPart.closeTime;
        event.pl = returnOf(closedPart);
        event.partial = closedPart.id != open.id;
        event.copies = copies.size();
        event.copied = closedPart.master != null;
        BigDecimal before = closedPart.amount.add(event.partial ? open.amount : BigDecimal.ZERO);
        for (int i = 0; i < copies.size(); i++) {
            Trading.Position copy = copies.get(i);
            Market.Instrument instrument = trading.market.instrument(copy.instrument);
            BigDecimal units = event.partial ? copy.amount.multiply(closedPart.amount).divide(before, 0, RoundingMode.DOWN) : copy.amount;
            units = units.divide(instrument.step, 0, RoundingMode.DOWN).multiply(instrument.step);
            if (units.signum() > 0) {
                trading.close(copierAccounts.get(i), copy, units.min(copy.amount), closedPart.closeTrigger);
            }
        }
    }

    @Override
    public void placed(Trading.Account account, Trading.Pending order) {
        User user = users.get(account);
        if (user == null || !user.joined) {
            return;
        }
        Event event = event(user, 2, order.isBuy() ? 0 : 1, order.instrument, order.created, order.id);
        event.pendingType = order.type;
        event.price = order.price;
        event.stopLoss = order.stopLoss;
        event.takeProfit = order.takeProfit;
        event.expiration = order.expiration;
    }

    Event event(User user, int tradeType, int actionType, String instrument, long time, long hash) {
        Event event = new Event();
        event.user = user;
        event.tradeType = tradeType;
        event.actionType = actionType;
        event.instrument = instrument;
        event.time = time;
        event.hash = hash;
        events.add(event);
        return event;
    }

    /** Price return of a trade as a fraction (0.0123 = 1.23%). */
    static BigDecimal returnOf(Trading.Position position) {
        BigDecimal close = position.closeRate;
        BigDecimal diff = position.side == 0 ? close.subtract(position.openRate) : position.openRate.subtract(close);
        return diff.divide(position.openRate, 6, RoundingMode.HALF_UP);
    }

    // ---------------------------------------------------------------- statistics

    static long since(int timeFrame) {
        int days = TIME_FRAME_DAYS[Math.max(0, Math.min(TIME_FRAME_DAYS.length - 1, timeFrame))];
        return System.currentTimeMillis() - days * Market.DAY;
    }

    private List<Trading.Position> closedSince(User user, long from) {
        List<Trading.Position> list = new ArrayList<>();
        for (Trading.Position position : user.account.closed) {
            if (position.closeTime >= from) {
                list.add(position);
            }
        }
        return list;
    }

    /** Equity at the start of the period: today's equity less the profit booked since. */
    private double base(User user, List<Trading.Position> closed) {
        double base = trading.equity(user.account).doubleValue();
        for (Trading.Position position : closed) {
            base -= position.profit.doubleValue();
        }
        return base > 0 ? base : 1;
    }

    double cumulativePnl(User user, int timeFrame) {
        List<Trading.Position> closed = closedSince(user, since(timeFrame));
        double sum = 0;
        for (Trading.Position position : closed) {
            sum += position.profit.doubleValue();
        }
        return round(sum / base(user, closed));
    }

    private double winRatio(List<Trading.Position> closed) {
        int wins = 0;
        for (Trading.Position position : closed) {
            if (position.profit.signum() > 0) {
                wins++;
            }
        }
        return closed.isEmpty() ? 0 : round((double) wins / closed.size());
    }

    JsonArray dailyPls(User user, int timeFrame) {
        List<Trading.Position> closed = closedSince(user, since(timeFrame));
        double base = base(user, closed);
        TreeMap<Long, Double> days = new TreeMap<>();
        for (Trading.Position position : closed) {
            long day = position.closeTime - position.closeTime % Market.DAY;
            Double sum = days.get(day);
            days.put(day, (sum == null ? 0 : sum) + position.profit.doubleValue());
        }
        JsonArray list = new JsonArray();
        double cumulative = 0;
        for (Map.Entry<Long, Double> day : days.entrySet()) {
            cumulative += day.getValue() / base;
            JsonObject o = new JsonObject();
            o.addProperty("Date", StubServer.date(day.getKey()));
            o.addProperty("NormalizedPL", round(day.getValue() / base));
            o.addProperty("CumulativePL", round(cumulative));
            list.add(o);
        }
        return list;
    }

    JsonObject plAndStats(User user, int timeFrame) {
        List<Trading.Position> closed = closedSince(user, since(timeFrame));
        double base = base(user, closed);
        JsonObject data = new JsonObject();
        JsonArray daily = dailyPls(user, timeFrame);
        data.add("DailyPLs", daily);
        Map<String, double[]> byInstrument = new TreeMap<>();
        double notional = 0;
        List<Trading.Position> all = new ArrayList<>(closed);
        all.addAll(user.account.open);
        for (Trading.Position position : all) {
            Market.Instrument instrument = trading.market.instrument(position.instrument);
            double value = position.amount.multiply(position.openRate).multiply(trading.quoteToAccount(instrument, user.account)).doubleValue();
            double profit = position.closeTime != null ? position.profit.doubleValue() : trading.openProfit(user.account, position).doubleValue();
            double[] sums = byInstrument.get(position.instrument);
            if (sums == null) {
                sums = new double[4];
                byInstrument.put(position.instrument, sums);
            }
            sums[0] += value;
            sums[1] += profit;
            if (position.closeTime != null) {
                sums[profit > 0 ? 2 : 3]++;
            }
            notional += value;
        }
        JsonArray breakdown = new JsonArray();
        for (Map.Entry<String, double[]> entry : byInstrument.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("InstrumentName", entry.getKey());
            o.addProperty("AllocationPercentage", round(entry.getValue()[0] / notional * 100));
            o.addProperty("PLPercentage", round(entry.getValue()[1] / base * 100));
            o.addProperty("WinningCount", (int) entry.getValue()[2]);
            o.addProperty("LosingCount", (int) entry.getValue()[3]);
            breakdown.add(o);
        }
        data.add("PortfolioBreakdown", breakdown);
        double maxProfit = 0, maxLoss = 0, peak = 0, drawDown = 0;
        for (Trading.Position position : closed) {
            maxProfit = Math.max(maxProfit, position.profit.doubleValue());
            maxLoss = Math.min(maxLoss, position.profit.doubleValue());
        }
        for (int i = 0; i < daily.size(); i++) {
            double cumulative = daily.get(i).getAsJsonObject().get("CumulativePL").getAsDouble();
            peak = Math.max(peak, cumulative);
            drawDown = Math.max(drawDown, peak - cumulative);
        }
        double cumulative = cumulativePnl(user, timeFrame);
        double days = TIME_FRAME_DAYS[Math.max(0, Math.min(TIME_FRAME_DAYS.length - 1, timeFrame))];
        JsonObject measures = new JsonObject();
        measures.addProperty("AverageCopySlippage", 0);
        measures.addProperty("CumulativePnl", cumulative);
        measures.addProperty("WinRatio", winRatio(closed));
        measures.addProperty("MaxSingleTradeProfit", round(maxProfit));
        measures.addProperty("MaxSingleTradeLoss", round(maxLoss));
        measures.addProperty("AvgDailyReturn", round(cumulative / days));
        measures.addProperty("AvgMonthlyReturn", round(cumulative / days * 30));
        measures.addProperty("MaxDrawDown", round(drawDown));
        measures.addProperty("CopySlippageRank", rank(user));
        data.add("UserMeasures", measures);
        return data;
    }

    /** Members ordered by their profit of the last month, best first. */
    List<User> ranking(final int timeFrame) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.joined) {
                list.add(user);
            }
        }
        final Map<User, Double> pnl = new LinkedHashMap<>();
        for (User user : list) {
            pnl.put(user, cumulativePnl(user, timeFrame));
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Double.compare(pnl.get(b), pnl.get(a));
            }
        });
        return list;
    }

    int rank(User user) {
        return ranking(1).indexOf(user) + 1;
    }

    private static double round(double value) {
        return Math.round(value * 1e6) / 1e6;
    }

    // ---------------------------------------------------------------- JSON of the social calls

    JsonObject socialUser(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("Avatar", user.avatar);
        o.addProperty("Country", user.country);
        o.addProperty("IsCopyAllowed", true);
        o.addProperty("IsEnabled", user.joined);
        o.addProperty("JoinDate", StubServer.date(user.joinDate));
        o.addProperty("MetaJoinDate", StubServer.date(user.joinDate));
        o.addProperty("Nickname", user.nickname);
        o.addProperty("PersonalDescription", user.description);
        o.addProperty("ProficiencyLevel", Math.min(5, user.account.closed.size() / 10));
        o.addProperty("RiskLevel", riskLevel(user));
        o.addProperty("StrategyDescription", user.strategy);
        return o;
    }

    /** Used margin over equity, on a 0..10 scale. */
    private double riskLevel(User user) {
        double equity = trading.equity(user.account).doubleValue();
        return equity <= 0 ? 10 : Math.min(10, round(trading.usedMargin(user.account).doubleValue() / equity * 10 * 5));
    }

    JsonObject event(Event event) {
        JsonObject o = new JsonObject();
        o.addProperty("AvatarURL", event.user.avatar);
        o.addProperty("InstrumentName", event.instrument);
        o.addProperty("StopLoss", event.stopLoss);
        o.addProperty("TakeProfit", event.takeProfit);
        o.addProperty("Nickname", event.user.nickname);
        o.addProperty("TradeHash", event.hash);
        o.addProperty("TradeType", event.tradeType);
        o.addProperty("TradeActionType", event.actionType);
        o.addProperty("TradeState", event.tradeType);
        o.addProperty("TimeStamp", StubServer.date(event.time));
        if (event.openTime != null) {
            o.addProperty("OpenTime", StubServer.date(event.openTime));
        }
        o.addProperty("CountryCode", event.user.country);
        o.addProperty("PL", event.pl == null ? BigDecimal.ZERO : event.pl);
        o.addProperty("ClosePrice", event.closePrice);
        if (event.closeTime != null) {
            o.addProperty("CloseTime", StubServer.date(event.closeTime));
        }
        o.addProperty("IsPartial", event.partial);
        o.addProperty("NumberOfCopiedPositions", event.copies);
        o.addProperty("Price", event.price);
        if (event.expiration != null) {
            o.addProperty("Experation", StubServer.date(event.expiration));
        }
        if (event.tradeType == 2) {
            o.addProperty("PendingOpenTime", StubServer.date(event.time));
            o.addProperty("PendingType", event.pendingType);
        } else {
            o.addProperty("PendingType", 0);
        }
        o.addProperty("IsCopied", event.copied);
        o.addProperty("OpenPrice", event.openPrice);
        return o;
    }

    /** Events of one member (or everyone when null) older than {@code before}, newest first. */
    JsonArray stream(User only, long before, int max) {
        List<Event> list = new ArrayList<>();
        for (Event event : events) {
            if ((only == null ? event.user.joined : event.user == only) && event.time < before) {
                list.add(event);
            }
        }
        Collections.sort(list, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return Long.compare(b.time, a.time);
            }
        });
        JsonArray array = new JsonArray();
        for (int i = 0; i < list.size() && i < max; i++) {
            array.add(event(list.get(i)));
        }
        return array;
    }

    JsonObject tradeLink(Trading.Position position) {
        User master = byNickname(position.master);
        JsonObject o = new JsonObject();
        o.addProperty("PositionID", position.id);
        o.addProperty("GuruNickname", position.master);
        o.addProperty("MasterNickname", position.master);
        o.addProperty("MasterAvatar", master != null ? master.avatar : "defaultavatar");
        o.addProperty("TradeLinkType", position.linked ? 0 : 1);
        Trading.Position masterPosition = master != null ? master.account.openPosition(position.masterPositionId) : null;
        if (masterPosition != null) {
            o.addProperty("MasterStopLossRate", masterPosition.stopLoss);
            o.addProperty("MasterTakeProfitRate", masterPosition.takeProfit);
        }
        return o;
    }

    JsonArray tradeLinks(User user) {
        JsonArray links = new JsonArray();
        for (Trading.Position position : user.account.open) {
            if (position.master != null) {
                links.add(tradeLink(position));
            }
        }
        return links;
    }

    JsonArray closedLinks(User user, long from, long to) {
        JsonArray links = new JsonArray();
        for (Trading.Position position : user.account.closed) {
            if (position.master != null && position.closeTime >= from && position.closeTime <= to) {
                links.add(tradeLink(position));
            }
        }
        return links;
    }

    /** GetUserDataBySessionID, with the keys of both the v1 and the v2 readers. */
    JsonObject userData(User user) {
        JsonObject data = new JsonObject();
        JsonArray masters = new JsonArray();
        for (User master : mastersOf(user, true)) {
            masters.add(master.nickname);
        }
        data.add("TraderMasters", masters);
        data.add("UserDetails", socialUser(user));
        data.add("TradesLiks", tradeLinks(user));
        data.addProperty("DefaultEquityAllocationAmount", 1000);
        data.addProperty("MinimumEquityAllocationAmount", minEquityAllocation());
        data.addProperty("DefaultCopyByFixedLotAmount", 0.1);
        data.addProperty("MaximumCopyByFixedLotAmount", maxFixedLots());
        data.addProperty("CopiersCount", copiersOf(user).size());
        data.addProperty("Rank", rank(user));
        data.addProperty("IsCopyAllowed", true);
        data.add("SocialFeed", stream(user, Long.MAX_VALUE, 20));
        data.addProperty("IsRegulated", user.regulated());
        data.addProperty("FinishedSuitabilityTest", user.testFinished);
        data.addProperty("SuitabilityTestScore", user.testScore == null ? 0 : user.testScore);
        data.addProperty("IsCopySuspended", copySuspended(user));
        data.addProperty("HasCopySuspendedAccepted", user.copySuspendedAccepted);
        data.addProperty("IsDiversityExceeded", diversityExceeded(user));
        data.addProperty("HasDiversityExceededAccepted", user.diversityAccepted);
        return data;
    }

    /** A member as listed next to another: relation is how the follower side follows the master side. */
    JsonObject follower(User user, User copier, User master, int timeFrame) {
        JsonObject o = socialUser(user);
        Relation relation = copier == null ? null : copier.relations.get(master.nickname);
        List<Trading.Position> closed = closedSince(user, since(timeFrame));
        o.addProperty("Amount", relation != null ? relation.amount : 0);
        o.addProperty("CumulativePnl", cumulativePnl(user, timeFrame));
        o.addProperty("WinRatio", winRatio(closed));
        o.addProperty("AvgCopySlippage", 0);
        o.addProperty("CopyPL", copyPl(copier, master));
        if (relation != null) {
            o.addProperty("CopyType", relation.type);
        }
        o.addProperty("CopiersCount", copiersOf(user).size());
        return o;
    }

    /** Profit the copier made on trades copied from the master. */
    private double copyPl(User copier, User master) {
        if (copier == null) {
            return 0;
        }
        double sum = 0;
        for (Trading.Position position : copier.account.closed) {
            if (master.nickname.equals(position.master)) {
                sum += position.profit.doubleValue();
            }
        }
        for (Trading.Position position : copier.account.open) {
            if (master.nickname.equals(position.master)) {
                sum += trading.openProfit(copier.account, position).doubleValue();
            }
        }
        return round(sum);
    }

    /** GetUserProfilePage of {@code user} as the viewer (may be null) sees it. */
    JsonObject profile(User user, User viewer, int followersMax, int followingMax) {
        JsonObject data = new JsonObject();
        Relation relation = viewer == null ? null : viewer.relations.get(user.nickname);
        data.addProperty("Amount", relation != null ? relation.amount : 0);
        List<User> followers = new ArrayList<>(copiersOf(user));
        followers.addAll(watchersOf(user));
        JsonArray followerList = new JsonArray();
        for (int i = 0; i < followers.size() && i < followersMax; i++) {
            followerList.add(follower(followers.get(i), followers.get(i), user, 1));
        }
        data.add("Followers", followerList);
        List<User> following = new ArrayList<>(mastersOf(user, true));
        following.addAll(mastersOf(user, false));
        JsonArray followingList = new JsonArray();
        for (int i = 0; i < following.size() && i < followingMax; i++) {
            followingList.add(follower(following.get(i), user, following.get(i), 1));
        }
        data.add("Following", followingList);
        data.add("UserDetails", socialUser(user));
        data.add("DailyPLs", dailyPls(user, 4));
        data.add("SocialFeed", stream(user, Long.MAX_VALUE, 20));
        JsonArray suggestions = new JsonArray();
        for (User other : ranking(1)) {
            if (other != user && other != viewer && suggestions.size() < 5) {
                JsonObject o = new JsonObject();
                o.addProperty("AddedReason", 3);
                o.addProperty("Nickname", other.nickname);
                o.addProperty("Profit", cumulativePnl(other, 1));
                o.addProperty("Copiers", copiersOf(other).size());
                o.addProperty("Avatar", other.avatar);
                o.addProperty("Country", other.country);
                suggestions.add(o);
            }
        }
        data.add("SuggestionPerformers", suggestions);
        data.addProperty("FriendRelationshipType", relation != null ? relation.type : -1);
        data.addProperty("DefaultEquityAllocationAmount", 1000);
        data.addProperty("MinimumEquityAllocationAmount", minEquityAllocation());
        data.addProperty("MaximumCopyByFixedLotAmount", maxFixedLots());
        if (relation != null) {
            data.addProperty("CopyType", relation.type);
        }
        data.addProperty("FollowersCount", watchersOf(user).size());
        data.addProperty("CopiersCount", copiersOf(user).size());
        data.addProperty("Rank", rank(user));
        data.addProperty("IsCopyAllowed", true);
        return data;
    }

    JsonObject positions(User user, int timeFrame) {
        JsonObject data = new JsonObject();
        JsonArray open = new JsonArray();
        for (Trading.Position position : user.account.open) {
            Market.Instrument instrument = trading.market.instrument(position.instrument);
            Trading.Position now = new Trading.Position();
            now.side = position.side;
            now.openRate = position.openRate;
            now.closeRate = trading.closePrice(instrument, position.side);
            JsonObject o = new JsonObject();
            o.addProperty("TradeActionType", position.side);
            o.addProperty("InstrumentName", position.instrument);
            o.addProperty("PL", returnOf(now));
            o.addProperty("OpenPrice", position.openRate);
            o.addProperty("OpenTime", StubServer.date(position.openTime));
            o.addProperty("TradeType", 0);
            o.addProperty("Nickname", user.nickname);
            open.add(o);
        }
        data.add("ProfileOpenTrades", open);
        JsonArray closed = new JsonArray();
        for (Trading.Position position : closedSince(user, since(timeFrame))) {
            JsonObject o = new JsonObject();
            o.addProperty("TradeActionType", position.side);
            o.addProperty("InstrumentName", position.instrument);
            o.addProperty("PL", returnOf(position));
            o.addProperty("OpenPrice", position.openRate);
            o.addProperty("ClosePrice", position.closeRate);
            o.addProperty("CloseTime", StubServer.date(position.closeTime));
            o.addProperty("TradeType", 1);
            o.addProperty("Nickname", user.nickname);
            closed.add(o);
        }
        data.add("ProfileClosedTrades", closed);
        JsonArray pending = new JsonArray();
        for (Trading.Pending order : user.account.pending) {
            JsonObject o = new JsonObject();
            o.addProperty("InstrumentName", order.instrument);
            o.addProperty("Price", order.price);
            o.addProperty("OpenTime", StubServer.date(order.created));
            o.addProperty("Nickname", user.nickname);
            o.addProperty("TradeType", 2);
            o.addProperty("PendingType", order.type);
            pending.add(o);
        }
        data.add("ProfilePendingTrades", pending);
        return data;
    }

    JsonArray interestingTraders(User viewer, int count) {
        JsonArray list = new JsonArray();
        int rank = 0;
        for (User user : ranking(1)) {
            rank++;
            if (user == viewer || list.size() >= count) {
                continue;
            }
            List<Trading.Position> closed = closedSince(user, since(1));
            double maxProfit = 0;
            for (Trading.Position position : closed) {
                maxProfit = Math.max(maxProfit, position.profit.doubleValue());
            }
            JsonObject o = new JsonObject();
            o.addProperty("Nickname", user.nickname);
            o.addProperty("Avatar", user.avatar);
            o.addProperty("JoinDate", StubServer.date(user.joinDate));
            o.addProperty("Country", user.country);
            o.addProperty("Copiers", copiersOf(user).size());
            double pnl = cumulativePnl(user, 1);
            o.addProperty("Profit", pnl);
            o.addProperty("Rank", rank);
            o.addProperty("WinRatio", winRatio(closed));
            o.addProperty("MaxSingleTradeProfit", round(maxProfit));
            o.addProperty("AverageDaily", round(pnl / 30));
            o.addProperty("AverageCopySlippage", 0);
            o.addProperty("CopySlippageRank", rank);
            o.addProperty("Badge", rank <= 3 ? rank : 0);
            list.add(o);
        }
        return list;
    }

    JsonArray mostProfitable(int timeFrame, int limit) {
        JsonArray list = new JsonArray();
        for (User user : ranking(timeFrame)) {
            if (list.size() >= limit) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("CopiersCount", copiersOf(user).size());
            o.addProperty("Nickname", user.nickname);
            o.addProperty("Country", user.country);
            o.add("PnLGraph", dailyPls(user, timeFrame));
            o.addProperty("JoinDateTime", StubServer.date(user.joinDate));
            o.addProperty("CumulativePnl", cumulativePnl(user, timeFrame));
            o.addProperty("SuccessRate", winRatio(closedSince(user, since(timeFrame))));
            list.add(o);
        }
        return list;
    }

    /** GetFriends: one of the four lists of {@code user}, paged by nickname, plus how viewer and user relate. */
    JsonObject friends(User user, User viewer, int kind, String startAfter, int length, int timeFrame) {
        List<User> list;
        switch (kind) {
            case KIND_FOLLOWING:
                // Everyone the user follows, watched or copied: each entry's CopyType tells which.
                list = mastersOf(user, false);
                list.addAll(mastersOf(user, true));
                break;
            case KIND_FOLLOWER:
                list = watchersOf(user);
                break;
            case KIND_COPYING:
                list = mastersOf(user, true);
                break;
            default:
                list = copiersOf(user);
                break;
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return a.nickname.compareToIgnoreCase(b.nickname);
            }
        });
        JsonArray friends = new JsonArray();
        for (User friend : list) {
            if ((startAfter != null && !startAfter.isEmpty() && friend.nickname.compareToIgnoreCase(startAfter) <= 0)
                    || (length > 0 && friends.size() >= length)) {
                continue;
            }
            boolean masterSide = kind == KIND_FOLLOWING || kind == KIND_COPYING;
            Relation relation = masterSide ? user.relations.get(friend.nickname) : friend.relations.get(user.nickname);
            JsonObject o = new JsonObject();
            o.addProperty("Nickname", friend.nickname);
            o.addProperty("Avatar", friend.avatar);
            o.addProperty("CumulativePnl", cumulativePnl(friend, timeFrame));
            o.addProperty("CopiersCount", copiersOf(friend).size());
            o.addProperty("Amount", relation != null ? relation.amount : 0);
            o.addProperty("CopyType", relation != null ? relation.type : FOLLOW);
            friends.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("UserFriends", friends);
        JsonObject details = new JsonObject();
        details.addProperty("Nickname", user.nickname);
        Relation theirs = viewer == null ? null : user.relations.get(viewer.nickname);
        Relation mine = viewer == null ? null : viewer.relations.get(user.nickname);
        details.addProperty("TraderIsFollowing", theirs != null && theirs.type == FOLLOW ? 1 : 0);
        details.addProperty("FollowTrader", mine != null && mine.type == FOLLOW ? 1 : 0);
        details.addProperty("TraderIsCopying", theirs != null && theirs.type != FOLLOW ? 1 : 0);
        details.addProperty("CopyTrader", mine != null && mine.type != FOLLOW ? 1 : 0);
        data.add("TraderFollowingDetails", details);
        return data;
    }

    // ---------------------------------------------------------------- suitability test

    static String[] suitabilityKeys() {
        return SUITABILITY_KEYS.clone();
    }

    /** Score 0 (low) .. 4 (high) from the answers: each answer scaled to 0..1, averaged. */
    static Integer score(Map<String, String> answers) {
        int[] maxima = {5, 2, 4, 5, 4, 0, 2, 2, 4};
        double sum = 0;
        int count = 0;
        for (int i = 0; i < SUITABILITY_KEYS.length; i++) {
            String value = answers.get(SUITABILITY_KEYS[i]);
            if (value == null) {
                continue;
            }
            double scaled;
            if (i >= 9) {
                scaled = Boolean.parseBoolean(value) ? 1 : 0;
            } else if (i == 5) {
                scaled = Math.min(1, StubServer.toDouble(value) / 10000.0);
            } else if (i == 3 || i == 6) {
                continue;
            } else {
                scaled = Math.max(0, Math.min(1, StubServer.toDouble(value) / maxima[i]));
            }
            sum += scaled;
            count++;
        }
        return count == 0 ? null : (int) Math.round(sum / count * 4);
    }

    JsonObject testResults(User user) {
        JsonObject data = new JsonObject();
        for (String key : SUITABILITY_KEYS) {
            String value = user.test.get(key);
            if (value != null) {
                String name = Character.toUpperCase(key.charAt(0)) + key.substring(1);
                if (key.startsWith("traded")) {
                    data.addProperty(name, Boolean.parseBoolean(value));
                } else {
                    data.addProperty(name, (int) StubServer.toDouble(value));
                }
            }
        }
        return data;
    }

    // ---------------------------------------------------------------- avatars

    /** A 64×64 PNG drawn from the name: a mirrored 5×5 pattern in a colour taken from its hash. */
    byte[] avatar(String name) throws IOException {
        String key = name == null ? "" : name;
        byte[] png = avatars.get(key);
        if (png == null) {
            int hash = key.hashCode() * 0x9E3779B1;
            int color = 0xFF000000 | (hash & 0x7F7F7F) + 0x404040;
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    int cx = Math.min(4, Math.max(0, (x - 2) / 12)), cy = Math.min(4, Math.max(0, (y - 2) / 12));
                    int bit = Math.min(cx, 4 - cx) * 5 + cy;
                    image.setRGB(x, y, ((hash >>> bit) & 1) == 1 ? color : 0xFFF0F0F0);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            avatars.put(key, png);
        }
        return png;
    }

    // ---------------------------------------------------------------- seeded traders

    /**
     * A few community members with a year of trades (prices from the server's rate history),
     * open positions, a pending order, and follows and copies between them.
     */
    void seedTraders() {
        String[][] traders = {{"100101", "trader1", "AlphaFX", "DE", "defaultavatar2"}, {"100102", "trader2", "BlueOwl", "GB", "blueowl"},
                {"100103", "trader3", "CarryKing", "US", "defaultavatar10"}, {"100104", "trader4", "DeltaQuant", "FR", "deltaquant"},
                {"100105", "trader5", "EchoTrader", "IT", "defaultavatar12"}};
        String[] names = trading.market.instruments.keySet().toArray(new String[0]);
        long now = System.currentTimeMillis();
        for (String[] t : traders) {
            Trading.Account account = trading.addAccount(Trading.DEMO, t[0], t[1], "USD", BigDecimal.valueOf(20000 + random.nextInt(30000)));
            account.owner = t[2];
            User user = user(account);
            user.nickname = t[2];
            user.country = t[3];
            user.avatar = t[4];
            user.joined = true;
            user.joinDate = now - 400 * Market.DAY;
            user.strategy = "Trend following on majors";
            for (int i = 0; i < 40; i++) {
                Market.Instrument instrument = trading.market.instrument(names[random.nextInt(6)]);
                long open = now - (long) (random.nextDouble() * 360 * Market.DAY);
                long close = Math.min(now - Market.HOUR, open + Market.HOUR + (long) (random.nextDouble() * 3 * Market.DAY));
                Trading.Position position = new Trading.Position();
                position.id = trading.newId();
                position.instrument = instrument.name;
                position.side = random.nextInt(2);
                position.amount = instrument.minAmount.multiply(BigDecimal.valueOf(10 + random.nextInt(90)));
                BigDecimal spread = BigDecimal.valueOf(instrument.spread);
                BigDecimal openBid = instrument.round(trading.market.bidAt(instrument.name, open));
                BigDecimal closeBid = instrument.round(trading.market.bidAt(instrument.name, close));
                position.openRate = position.side == 0 ? instrument.round(openBid.add(spread).doubleValue()) : openBid;
                position.closeRate = position.side == 0 ? closeBid : instrument.round(closeBid.add(spread).doubleValue());
                position.openTime = open;
                position.closeTime = close;
                position.profit = trading.profit(account, position, position.amount, position.closeRate);
                account.closed.add(position);
                account.balance = account.balance.add(position.profit);
                Event opened = event(user, 0, position.side, position.instrument, open, position.id);
                opened.openPrice = position.openRate;
                opened.openTime = open;
                Event closed = event(user, 1, position.side, position.instrument, close, position.id);
                closed.openPrice = position.openRate;
                closed.closePrice = position.closeRate;
                closed.openTime = open;
                closed.closeTime = close;
                closed.pl = returnOf(position);
            }
            Collections.sort(account.closed, new Comparator<Trading.Position>() {
                @Override
                public int compare(Trading.Position a, Trading.Position b) {
                    return Long.compare(a.closeTime, b.closeTime);
                }
            });
        }
        String[][] relations = {{"BlueOwl", "AlphaFX", "4"}, {"CarryKing", "AlphaFX", "1"}, {"DeltaQuant", "BlueOwl", "2"},
                {"EchoTrader", "AlphaFX", "4"}, {"EchoTrader", "CarryKing", "1"}, {"AlphaFX", "DeltaQuant", "4"}};
        for (String[] relation : relations) {
            int type = Integer.parseInt(relation[2]);
            follow(byNickname(relation[0]), relation[1], type, type == FIXED_LOTS ? 0.1 : type == EQUITY ? 2000 : 0);
        }
        for (String[] t : traders) {
            Trading.Account account = trading.accounts.get(t[0]);
            for (int i = 0; i < 2; i++) {
                Market.Instrument instrument = trading.market.instrument(names[random.nextInt(names.length)]);
                trading.open(account, instrument, random.nextInt(2), instrument.minAmount.multiply(BigDecimal.valueOf(5 + random.nextInt(20))),
                        null, null, trading.newId(), null, 0);
            }
            Market.Instrument instrument = trading.market.instrument(names[random.nextInt(6)]);
            Trading.Pending order = new Trading.Pending();
            order.id = trading.newId();
            order.instrument = instrument.name;
            order.type = 0;
            order.amount = instrument.minAmount.multiply(BigDecimal.TEN);
            order.price = instrument.round(trading.market.rate(instrument.name).ask.doubleValue() * 0.97);
            order.created = now;
            account.pending.add(order);
            placed(account, order);
        }
    }
}
