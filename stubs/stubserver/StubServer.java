// Stand-in for the app's trading, config, CRM and social servers: one HTTPS listener on
// localhost that answers every path the app calls (see ../shared/notes/protocol.md from the
// project root), keeping all state in memory. Start it in-process with StubServer.start(port), or run main.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public static final int DEFAULT_PORT = 8443;
    /** Key store of the server and trust store of the app's JVM; the path can be set with -Dstubserver.keystore. */
    public static final String KEY_STORE = "stubs/server/localhost.jks";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    /** Version of the config this server hands out at /Api/GetConfig. */
    private static final String CONFIG_VERSION = "1.1";
    private static final long TICK_MS = 1000;

    private final int port;
    private final HttpsServer server;
    private final ExecutorService workers;
    private final ScheduledExecutorService ticker;
    private final Market market;
    private final Trading trading;
    private final Social social;
    private final Object lock = new Object();
    private volatile boolean running = true;
    private long ticks;

    private StubServer(int port) throws IOException, GeneralSecurityException {
        this.port = port;
        long seed = System.nanoTime();
        market = new Market(seed);
        trading = new Trading(market);
        social = new Social(trading, seed);
        seed();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }
        };
        workers = Executors.newCachedThreadPool(daemons);
        server.setExecutor(workers);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json; charset=utf-8", failure("ServerError").toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        ticker = Executors.newSingleThreadScheduledExecutor(daemons);
        ticker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    tick();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        server.start();
    }

    /** Starts a server with fresh seeded state on 127.0.0.1:port (HTTPS). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public void stop() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        ticker.shutdownNow();
        server.stop(0);
        workers.shutdownNow();
    }

    /** Adds a trading account to the "Demo" or "Real" environment (ids are unique across both). */
    public void addAccount(String environment, String id, String password, String currency, double balance) {
        synchronized (lock) {
            trading.addAccount(environment, id, password, currency, BigDecimal.valueOf(balance));
        }
    }

    /**
     * Opens a position for the account at the current price, as a trade placed elsewhere (another device of the account)
     * does; false when the free margin does not cover it.
     */
    public boolean openPosition(String id, String instrument, boolean buy, double amount) {
        synchronized (lock) {
            return trading.open(trading.accounts.get(id), market.instrument(instrument), buy ? 0 : 1, BigDecimal.valueOf(amount),
                    null, null, trading.newId(), null, 0) != null;
        }
    }

    /** The push device tokens mapped to the account (/Mobile/Map), oldest first; empty for an unknown account. */
    public List<String> deviceTokens(String id) {
        synchronized (lock) {
            Trading.Account account = trading.accounts.get(id);
            return account == null ? new java.util.ArrayList<String>() : new java.util.ArrayList<>(account.deviceTokens);
        }
    }

    /**
     * Makes the account a community member, as joining on the broker's site does (or a former one that has left, keeping
     * nickname and avatar); for a regulated (real) account with its suitability test finished at the given score (0 low ..
     * 4 high).
     */
    public void addMember(String id, String nickname, String avatar, int testScore, boolean joined) {
        synchronized (lock) {
            Social.User user = social.user(trading.accounts.get(id));
            user.nickname = nickname;
            user.avatar = avatar;
            user.joined = joined;
            user.joinDate = System.currentTimeMillis();
            user.testScore = testScore;
            user.testFinished = true;
        }
    }

    /** Finishes the suitability test of a regulated (real) account that never joined, at the given score (0 low .. 4 high). */
    public void finishSuitabilityTest(String id, int testScore) {
        synchronized (lock) {
            Social.User user = social.user(trading.accounts.get(id));
            user.testScore = testScore;
            user.testFinished = true;
        }
    }

    /**
     * The community member of the account: its nickname, avatar and whether it is joined now, then the masters it follows
     * as "nickname:copyType" (4 watch, 1 copy by fixed lots, 2 copy by equity); null when it never joined.
     */
    public List<String> socialMember(String id) {
        synchronized (lock) {
            Trading.Account account = trading.accounts.get(id);
            Social.User user = account == null ? null : social.users.get(account);
            if (user == null || user.nickname == null) {
                return null;
            }
            List<String> member = new java.util.ArrayList<>(java.util.Arrays.asList(user.nickname, user.avatar, String.valueOf(user.joined)));
            for (Map.Entry<String, Social.Relation> relation : user.relations.entrySet()) {
                member.add(relation.getKey() + ":" + relation.getValue().type);
            }
            return member;
        }
    }

    /** Ends every session, as the trading server does when sessions time out: their next request is answered 401. */
    public void expireSessions() {
        synchronized (lock) {
            trading.sessions.clear();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stub server: https://localhost:" + port);
        Thread.currentThread().join();
    }

    private void seed() {
        trading.addAccount(Trading.DEMO, "100001", "demo123", "USD", BigDecimal.valueOf(10000));
        trading.addAccount(Trading.DEMO, "100002", "demo456", "EUR", BigDecimal.valueOf(5000));
        trading.addAccount(Trading.DEMO, "100090", "inactive1", "USD", BigDecimal.valueOf(1000)).status = Trading.INACTIVE;
        trading.addAccount(Trading.DEMO, "100091", "archived1", "USD", BigDecimal.valueOf(1000)).status = Trading.ARCHIVED;
        trading.addAccount(Trading.REAL, "200001", "real123", "USD", BigDecimal.valueOf(2500));
        social.seedTraders();
    }

    private SSLContext sslContext() throws IOException, GeneralSecurityException {
        String path = System.getProperty("stubserver.keystore", KEY_STORE);
        KeyStore store = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(new File(path));
        try {
            store.load(in, STORE_PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void tick() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            market.tick(now, TICK_MS / 1000.0);
            trading.onTick(now);
            ticks++;
            lock.notifyAll();
        }
    }

    // ---------------------------------------------------------------- helpers

    static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    static JsonArray longs(List<Long> values) {
        JsonArray array = new JsonArray();
        for (Long value : values) {
            array.add(value);
        }
        return array;
    }

    static double toDouble(String value) {
        BigDecimal number = decimal(value);
        return number == null ? 0 : number.doubleValue();
    }

    /** Lenient number: empty gives null, a '+' decoded to a space is put back, a comma is a decimal point. */
    static BigDecimal decimal(String value) {
        if (value == null || value.trim().isEmpty() || "null".equals(value.trim())) {
            return null;
        }
        try {
            return new BigDecimal(value.trim().replace(' ', '+').replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long integer(String value) {
        BigDecimal number = decimal(value);
        try {
            return number == null ? null : number.longValueExact();
        } catch (ArithmeticException e) {
            return null;
        }
    }

    private static int integer(String value, int fallback) {
        Long number = integer(value);
        return number == null ? fallback : number.intValue();
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return value;
        }
    }

    /** Query and form fields, decoded leniently (raw values with '%' that is no escape stay as they are). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        parse(query, params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject success(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) {
            o.add("Data", data);
        }
        return o;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("Message", message);
        o.addProperty("ErrorType", -1);
        return o;
    }

    /** success:true, or success:false with the message when it is not null. */
    private static JsonObject outcome(String refusal) {
        return refusal == null ? success(null) : failure(refusal);
    }

    // ---------------------------------------------------------------- routing

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/").toLowerCase(Locale.US);
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> p = params(exchange);
        if (path.equals("/streammarketrates.axd")) {
            streamRates(exchange, p.get("sessionID"));
            return;
        }
        if (path.equals("/avatars/getavatar")) {
            byte[] png;
            synchronized (lock) {
                png = social.avatar(p.get("imageQuery"));
            }
            send(exchange, 200, "image/png", png);
            return;
        }
        if (path.startsWith("/api/")) {
            config(exchange, path, p);
            return;
        }
        if (path.startsWith("/selfreg/registration/")) {
            crm(exchange, path, p);
            return;
        }
        String page = pages().get(path);
        if (page != null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>" + page
                    + "</h1><p>Served by the local stand-in server.</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        synchronized (lock) {
            reply = answer(path, p);
        }
        if (reply == null) {
            json(exchange, 404, failure("NotFound"));
        } else if (reply.has("status401")) {
            json(exchange, 401, failure("SessionExpired"));
        } else {
            json(exchange, 200, reply);
        }
    }

    private static Map<String, String> pages() {
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("/deposit", "Deposit");
        pages.put("/tradeforreal", "Trade for real");
        pages.put("/forgotpassword", "Forgot password");
        pages.put("/termsofuse", "Terms of use");
        pages.put("/socialtermsofuse", "Social terms of use");
        pages.put("/registration", "Registration");
        pages.put("/broker", "Broker website");
        return pages;
    }

    private static JsonObject unauthorized() {
        JsonObject o = new JsonObject();
        o.addProperty("status401", true);
        return o;
    }

    /** Every JSON path of the trading and social servers; null for an unknown path. Runs under the lock. */
    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/authentication/login":
                return success(trading.login(p.get("userID"), p.get("password"), p.get("clientVersion")));
            case "/authentication/loginasguest":
                return success(trading.loginAsGuest());
            case "/registration/getautogeneratednickname": {
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.addProperty("Data", social.autoNickname());
                return o;
            }
            case "/userprofile/getplandstats": {
                Social.User user = social.byNickname(p.get("nickname"));
                return user == null ? failure("UserNotFound") : success(social.plAndStats(user, integer(p.get("timeFrame"), 1)));
            }
            case "/explore/getmostprofitable":
                return success(social.mostProfitable(integer(p.get("timeFrame"), 1), integer(p.get("limit"), 10)));
            default:
                break;
        }
        boolean known = path.startsWith("/tradingdata/") || path.startsWith("/trading/") || path.startsWith("/chart/")
                || path.startsWith("/reporting/") || path.startsWith("/mobile/") || path.startsWith("/registration/")
                || path.startsWith("/userdata/") || path.startsWith("/userprofile/") || path.startsWith("/following/");
        if (!known) {
            return null;
        }
        Trading.Session session = trading.session(p.get("sessionID"));
        if (session == null) {
            if (path.equals("/userprofile/getuserprofilepage") || path.equals("/userprofile/getpositions")) {
                return socialAnswer(path, p, null);
            }
            return unauthorized();
        }
        Trading.Account account = session.account;
        switch (path) {
            case "/tradingdata/getdata":
                return success(trading.tradingData(session));
            case "/chart/getchartbars": {
                int period = integer(p.get("chartPeriod"), 0);
                if (market.instrument(p.get("instrumentName")) == null || period < 0 || period >= Market.PERIODS.length) {
                    return failure("InvalidInstrumentOrPeriod");
                }
                long now = System.currentTimeMillis();
                Long start = integer(p.get("startTime"));
                JsonArray bars = new JsonArray();
                for (Market.Bar bar : market.chartBars(p.get("instrumentName"), Market.PERIODS[period], start == null ? now : start,
                        Boolean.parseBoolean(p.get("getLastChartBar")), now)) {
                    Market.Instrument instrument = market.instrument(p.get("instrumentName"));
                    JsonObject o = new JsonObject();
                    o.addProperty("High", instrument.round(bar.high));
                    o.addProperty("Low", instrument.round(bar.low));
                    o.addProperty("Open", instrument.round(bar.open));
                    o.addProperty("Close", instrument.round(bar.close));
                    o.addProperty("Volume", bar.volume);
                    o.addProperty("StartTime", date(bar.start));
                    bars.add(o);
                }
                return success(bars);
            }
            case "/trading/executeorder":
                return success(trading.executeOrder(session, p.get("instrumentName"), decimal(p.get("amount")), decimal(p.get("desiredRate")),
                        decimal(p.get("stopLossRate")), decimal(p.get("takeProfitRate")), integer(p.get("actionType"), -1),
                        integer(p.get("orderIDToClose"))));
            case "/trading/executependingorder":
                return success(trading.executePendingOrder(session, p.get("instrumentName"), integer(p.get("pendingOrderType"), -1),
                        decimal(p.get("amount")), decimal(p.get("price")), decimal(p.get("stopLossRate")), decimal(p.get("takeProfitRate")),
                        integer(p.get("expirationTime"))));
            case "/trading/updatependingorder": {
                Long id = integer(p.get("platformID"));
                return success(trading.updatePendingOrder(session, id == null ? -1 : id, decimal(p.get("price")), decimal(p.get("stopLoss")),
                        decimal(p.get("takeProfit")), integer(p.get("expirationTime"))));
            }
            case "/trading/deletependingorder": {
                Long id = integer(p.get("orderPlatformID"));
                return id != null && trading.deletePendingOrder(account, id) ? success(null) : failure("OrderNotFound");
            }
            case "/trading/updateopenposition": {
                Long id = integer(p.get("platformID"));
                int result = trading.updateOpenPosition(account, id == null ? -1 : id, decimal(p.get("stopLoss")), decimal(p.get("takeProfit")));
                JsonObject data = new JsonObject();
                data.addProperty("ResultType", result);
                data.addProperty("AsyncRequestID", "");
                data.addProperty("OrderId", id == null ? 0 : id);
                return success(data);
            }
            case "/reporting/getclosedpositions": {
                Long from = integer(p.get("startTime"));
                Long to = integer(p.get("endTime"));
                JsonObject o = success(trading.closedPositions(account, from == null ? 0 : from, to == null ? Long.MAX_VALUE : to));
                o.addProperty("ServerTime", date(System.currentTimeMillis()));
                return o;
            }
            case "/mobile/map":
                if (p.get("oldDeviceToken") != null) {
                    account.deviceTokens.remove(p.get("oldDeviceToken"));
                }
                if (p.get("deviceToken") != null && !p.get("deviceToken").isEmpty()) {
                    account.deviceTokens.add(p.get("deviceToken"));
                }
                return success(null);
            case "/mobile/unregister":
                if (p.get("deviceToken") != null) {
                    account.deviceTokens.remove(p.get("deviceToken"));
                } else {
                    account.deviceTokens.clear();
                }
                return success(null);
            default:
                return socialAnswer(path, p, session);
        }
    }

    /** Social server paths; session is null only for the profile reads that need none. */
    private JsonObject socialAnswer(String path, Map<String, String> p, Trading.Session session) {
        Social.User me = session == null ? null : social.member(session);
        switch (path) {
            case "/registration/isjoined":
                return me != null ? success(null) : failure("NotJoined");
            case "/registration/autojoin":
                return outcome(social.autoJoin(session));
            case "/registration/join":
                return outcome(social.join(session, p.get("nickname"), p.get("avatar")));
            case "/registration/leave":
                return outcome(social.leave(session));
            case "/userprofile/getuserprofilepage": {
                Social.User user = social.byNickname(p.get("nickname"));
                return user == null ? failure("UserNotFound")
                        : success(social.profile(user, me, integer(p.get("folowersMax"), 10), integer(p.get("followingMax"), 10)));
            }
            case "/userprofile/getpositions": {
                Social.User user = social.byNickname(p.get("nickname"));
                return user == null ? failure("UserNotFound") : success(social.positions(user, integer(p.get("timeFrame"), 1)));
            }
            case "/userdata/geteveryonesocialstream": {
                Long before = integer(p.get("fromTimeUnix"));
                JsonObject data = new JsonObject();
                data.add("StreamUpdate", social.stream(null, before == null ? Long.MAX_VALUE : before, integer(p.get("maxItems"), 100)));
                if (me != null && Boolean.parseBoolean(p.get("includeLinks"))) {
                    data.add("TradesLiks", social.tradeLinks(me));
                }
                return success(data);
            }
            case "/registration/getsuitabilitytestresults":
                // A regulated user sees the answers given so far before joining too.
                return success(social.testResults(me != null ? me : social.user(session.account)));
            case "/userdata/getuserdatabysessionid":
                // Also for an account that never joined or has left: its details say so (IsEnabled) and keep its nickname.
                return success(social.userData(me != null ? me : social.user(session.account)));
            case "/userprofile/getinterestingtraders": {
                String count = p.containsKey("numOfResults") ? p.get("numOfResults") : p.get("nickname");
                return success(social.interestingTraders(me, integer(count, 10)));
            }
            case "/userprofile/getfriends": {
                Social.User user = social.byNickname(p.get("nickname"));
                return user == null ? failure("UserNotFound")
                        : success(social.friends(user, me, integer(p.get("kind"), 0), p.get("startUserNickname"),
                        integer(p.get("length"), 0), integer(p.get("timeFrame"), 1)));
            }
            default:
                break;
        }
        if (me == null && session != null && path.contains("suitabilitytest")) {
            // A regulated user takes the suitability test before joining: he joins only with it finished.
            me = social.user(session.account);
        }
        if (me == null) {
            return failure("NotJoined");
        }
        switch (path) {
            case "/registration/updateavatarurl":
                if (p.get("avatarURL") == null || p.get("avatarURL").isEmpty()) {
                    return failure("InvalidAvatar");
                }
                me.avatar = p.get("avatarURL");
                return success(null);
            case "/userdata/getclosedpositionlinks": {
                Long from = integer(p.get("unixStartTime"));
                Long to = integer(p.get("unixEndTime"));
                return success(social.closedLinks(me, from == null ? 0 : from, to == null ? Long.MAX_VALUE : to));
            }
            case "/userdata/acceptdiversityexceeded":
                me.diversityAccepted = true;
                return success(null);
            case "/userdata/acceptcopysuspended":
                me.copySuspendedAccepted = true;
                for (Social.Relation relation : me.relations.values()) {
                    relation.suspended = false;
                }
                return success(null);
            case "/userprofile/getdataforcopy": {
                Social.User master = social.byNickname(p.get("masterNickname"));
                if (master == null) {
                    return failure("UserNotFound");
                }
                JsonObject data = new JsonObject();
                data.addProperty("AllocationMaximum", social.allocationMaximum(me, master.nickname));
                return success(data);
            }
            case "/following/addfollower":
            case "/following/updatefollower": {
                int copyType = integer(p.get("copyType"), Social.FOLLOW);
                Social.User master = social.byNickname(p.get("masterNickname"));
                Social.Relation current = master == null ? null : me.relations.get(master.nickname);
                // The v2 UpdateFollower sends no amount: the relation keeps the one it has.
                double amount = p.get("amount") == null && current != null ? current.amount : toDouble(p.get("amount"));
                String refusal = social.follow(me, p.get("masterNickname"), copyType, amount);
                JsonObject o = outcome(refusal);
                // AddFollower answers with the master as followed; UpdateFollower with the outcome alone.
                if (refusal == null && master != null && path.equals("/following/addfollower")) {
                    JsonObject friend = social.follower(master, me, master, 1);
                    for (Map.Entry<String, JsonElement> entry : friend.entrySet()) {
                        o.add(entry.getKey(), entry.getValue());
                    }
                    o.add("Data", friend);
                }
                return o;
            }
            case "/following/removefollower":
                return outcome(social.unfollow(me, p.get("masterNickname")));
            case "/following/unlinktrade": {
                Long id = integer(p.get("followerPositionID"));
                return outcome(id == null ? "TradeNotFound" : social.unlinkTrade(me, id));
            }
            case "/registration/updatesuitabilitytestresults":
            case "/registration/calculatesuitabilitytestscore": {
                Map<String, String> answers = new LinkedHashMap<>();
                for (String key : Social.suitabilityKeys()) {
                    if (p.get(key) != null && !p.get(key).isEmpty()) {
                        answers.put(key, p.get(key));
                    }
                }
                if (path.endsWith("calculatesuitabilitytestscore")) {
                    Integer score = Social.score(answers);
                    JsonObject o = success(null);
                    if (score != null) {
                        o.addProperty("Data", score);
                    }
                    return o;
                }
                me.test.putAll(answers);
                return success(social.testResults(me));
            }
            case "/registration/finishsuitabilitytest": {
                Integer score = Social.score(me.test);
                if (score == null) {
                    return failure("SuitabilityTestNotAnswered");
                }
                me.testScore = score;
                me.testFinished = true;
                JsonObject o = success(null);
                o.addProperty("Data", score);
                return o;
            }
            case "/registration/abandonsuitabilitytest":
                me.test.clear();
                me.testFinished = false;
                me.testScore = null;
                return success(null);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- rate stream

    /** Keeps the response open: the initial block, then every price tick as a |MessageStart|..|MessageEnd| section. */
    private void streamRates(HttpExchange exchange, String sessionId) throws IOException {
        synchronized (lock) {
            if (trading.session(sessionId) == null) {
                json(exchange, 401, failure("SessionExpired"));
                return;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        StringBuilder initial = new StringBuilder("|InitialMessageStart|");
        while (initial.length() < 48) {
            initial.append(' ');
        }
        out.write(initial.toString().getBytes(StandardCharsets.US_ASCII));
        long seen = -1;
        try {
            while (running) {
                String section;
                synchronized (lock) {
                    while (running && ticks == seen) {
                        lock.wait(3000);
                        if (ticks == seen) {
                            break;
                        }
                    }
                    if (trading.session(sessionId) == null) {
                        break;
                    }
                    seen = ticks;
                    section = ratesSection();
                }
                out.write(section.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // The app closed the stream.
        }
    }

    private String ratesSection() {
        JsonArray rates = new JsonArray();
        for (Map.Entry<String, Market.Instrument> entry : market.instruments.entrySet()) {
            Market.Rate rate = market.rate(entry.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("Name", entry.getKey());
            o.addProperty("Time", date(rate.time));
            o.addProperty("BidRate", rate.bid);
            o.addProperty("AskRate", rate.ask);
            rates.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("InstrumentRates", rates);
        return "|MessageStart|" + success(data) + "|MessageEnd|";
    }

    // ---------------------------------------------------------------- config and CRM

    private void config(HttpExchange exchange, String path, Map<String, String> p) throws IOException {
        String name = p.get("configName") == null || p.get("configName").isEmpty() ? "default" : p.get("configName");
        String xml;
        if (path.equals("/api/getversion")) {
            xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>" + CONFIG_VERSION + "</string>";
        } else if (path.equals("/api/getconfig")) {
            xml = brandXml(escape(name));
        } else {
            json(exchange, 404, failure("NotFound"));
            return;
        }
        send(exchange, 200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** This server's brand config, in the format of the app's assets/brand.xml. */
    private String brandXml(String brandName) {
        String url = "https://localhost:" + port;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n");
        xml.append("    <version>").append(CONFIG_VERSION).append("</version>\n");
        xml.append("    <brandName>").append(brandName).append("</brandName>\n");
        xml.append("    <mobileConfigServerUrl>").append(url).append("</mobileConfigServerUrl>\n");
        xml.append("    <depositLink>").append(url).append("/Deposit?lang={0}&amp;server={1}&amp;sessionID={2}</depositLink>\n");
        xml.append("    <tradeRealLink>").append(url).append("/TradeForReal?lang={0}&amp;server={1}&amp;sessionID={2}</tradeRealLink>\n");
        xml.append("    <forgotPasswordLink>").append(url).append("/ForgotPassword</forgotPasswordLink>\n");
        xml.append("    <termsOfUse>").append(url).append("/TermsOfUse</termsOfUse>\n");
        xml.append("    <socialTermsOfUse>").append(url).append("/SocialTermsOfUse</socialTermsOfUse>\n");
        xml.append("    <brokerNavigationLink>").append(url).append("/Broker</brokerNavigationLink>\n");
        xml.append("    <brokerNavigationLinkText>Broker website</brokerNavigationLinkText>\n");
        xml.append("    <qqBrokerID>800012345</qqBrokerID>\n");
        for (String favorite : new String[]{"EURUSD", "GBPUSD", "USDJPY"}) {
            xml.append("    <favorite>").append(favorite).append("</favorite>\n");
        }
        xml.append("    <defaultEnv>").append(Trading.DEMO).append("</defaultEnv>\n");
        String[][] envs = {{Trading.DEMO, "false", "1"}, {Trading.REAL, "true", "2"}};
        for (String[] env : envs) {
            xml.append("    <env>\n");
            xml.append("        <name>").append(env[0]).append("</name>\n");
            xml.append("        <real>").append(env[1]).append("</real>\n");
            xml.append("        <url>").append(url).append("</url>\n");
            xml.append("        <socialUrl>").append(url).append("</socialUrl>\n");
            xml.append("        <crmUrl>").append(url).append("</crmUrl>\n");
            xml.append("        <webtraderDomainName>localhost</webtraderDomainName>\n");
            xml.append("        <platformID>").append(env[2]).append("</platformID>\n");
            xml.append("    </env>\n");
        }
        return xml.append("</config>\n").toString();
    }

    private void crm(HttpExchange exchange, String path, Map<String, String> p) throws IOException {
        JsonObject reply;
        String[] error = new String[1];
        synchronized (lock) {
            switch (path) {
                case "/selfreg/registration/start":
                    if (p.get("webtraderDomainName") == null || p.get("webtraderDomainName").isEmpty()) {
                        error[0] = "Missing webtraderDomainName";
                        reply = null;
                    } else {
                        reply = new JsonObject();
                        reply.addProperty("sessionId", trading.crmStart(p.get("webtraderDomainName")));
                    }
                    break;
                case "/selfreg/registration/createaccount":
                    reply = trading.crmCreateAccount(p.get("sessionId"), p.get("firstName"), p.get("lastName"), p.get("email"),
                            p.get("password"), p.get("accountType"), error);
                    break;
                case "/selfreg/registration/upgradetolive":
                    reply = trading.crmUpgrade(p.get("sessionId"), p.get("accountNumber"), p.get("password"), error);
                    break;
                default:
                    json(exchange, 404, failure("NotFound"));
                    return;
            }
        }
        if (reply != null) {
            json(exchange, 200, reply);
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("error", error[0]);
            json(exchange, error[0].startsWith("E-mail") ? 409 : 400, o);
        }
    }
}
