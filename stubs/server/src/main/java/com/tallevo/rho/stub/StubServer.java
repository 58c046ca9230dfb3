/*
 * Stand-in: the one replacement server for the outside servers the app calls - the broker API, its
 * quote stream, the account dashboard API and the market-data API - for running and testing on this
 * machine. It listens on 127.0.0.1 only, keeps its state in memory (seeded from seed.json) and serves
 * the paths the app uses; the app reaches it when the system property rho.server names its URL.
 */
package com.tallevo.rho.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads seed.json once in the constructor, then builds the Market, the Broker over the market and
 * the Dashboard over the broker, and hands every request to one handler running on a cached pool
 * of daemon threads. The handler collects query parameters, plus a form body, or reads the body as
 * JSON when it starts with a brace. It then routes on the method and the path with trailing
 * slashes removed: fixed paths first, then paths split on slashes. A null route result becomes a
 * 404, a Broker refusal an errors object, a Dashboard refusal an errors list, and any other
 * runtime failure a 400. A GET of the events path skips routing and streams until the client
 * leaves or stop clears the running flag. It is accepted only with a session id handed out earlier
 * by a POST to the session path.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean running = true;
    final Market market;
    final Broker broker;
    final Dashboard dashboard;
    final Map<String, Long> sessions = new HashMap<>();

    private StubServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        market = new Market(seed);
        broker = new Broker(seed, market);
        dashboard = new Dashboard(broker);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the given port (0: a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }
    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() {
        running = false;
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    // ---- JSON helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    /** The broker API's form: one element alone, several as an array. */
    static Object one(List<?> list) { return list.size() == 1 ? list.get(0) : list; }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    // ---- requests ----
    record Req(String method, String path, Map<String, String> params, JsonObject json, HttpExchange ex) {
        String p(String k) { return params.get(k); }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
    }
    record Resp(int status, String type, byte[] body, String location) {}

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = null;
            if (body.trim().startsWith("{")) json = JsonParser.parseString(body).getAsJsonObject();
            else if (type == null || type.contains("form")) parseForm(body.trim(), params);
            Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.US), ex.getRequestURI().getPath().replaceAll("/+$", ""), params, json == null ? new JsonObject() : json, ex);
            if (req.path.equals("/v1/markets/events") && req.method.equals("GET")) { stream(req); return; }
            Object out = route(req);
            r = out instanceof Resp resp ? resp : out == null ? error(404, "Not found: " + req.method + " " + req.path) : json(200, out);
        } catch (Broker.Refused e) {
            r = error(e.status, e.getMessage());
        } catch (Dashboard.Refused e) {
            r = json(e.status, m("errors", List.of(e.getMessage())));
        } catch (RuntimeException e) {
            r = error(400, "Bad request: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    static Resp json(int status, Object body) { return new Resp(status, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null); }
    static Resp error(int status, String msg) { return json(status, m("errors", m("error", msg))); }

    private Object route(Req q) {
        String[] s = q.path.split("/");
        String get = q.method.equals("GET") ? q.path : "", post = q.method.equals("POST") ? q.path : "";
        boolean greeks = "true".equals(q.p("greeks"));
        switch (get.isEmpty() ? post : get) {
            case "/v1/markets/quotes": return market.quotes(q.p("symbols"), greeks);
            case "/v1/markets/timesales": return market.timesales(upper(q.p("symbol")), q.p("interval"), q.p("start"), q.p("end"), q.p("session_filter"));
            case "/v1/markets/history": return market.history(upper(q.p("symbol")), q.p("interval"), q.p("start"), q.p("end"));
            case "/v1/markets/clock": return market.clock();
            case "/v1/markets/lookup": return market.lookup(q.p("q"), q.p("types"));
            case "/v1/markets/options/expirations": {
                List<Object> dates = new ArrayList<>();
                for (var d : market.expirations(upper(q.p("symbol")))) dates.add(d.toString());
                return m("expirations", dates.isEmpty() ? null : m("date", one(dates)));
            }
            case "/v1/markets/options/chains": return market.chain(upper(q.p("symbol")), q.p("expiration"), greeks);
            case "/v1/user/profile": return broker.profile();
            case "/v1/user/balances": return broker.balances();
            case "/v1/user/positions": return broker.positions();
            case "/v1/oauth/authorize": {
                // The stub issues a code and redirects at once, with no sign-in or consent page,
                // unlike an OAuth 2.0 authorization endpoint, which authenticates the user before
                // redirecting.
                String code = broker.authorize(q.p("client_id"));
                String state = q.p("state") == null ? "" : "&state=" + java.net.URLEncoder.encode(q.p("state"), StandardCharsets.UTF_8);
                return new Resp(302, "text/plain", new byte[0], "rho://authentication?code=" + code + state);
            }
            case "/api/preferences": return dashboard.preferences();
            case "/1.0/stock/market/crypto": return market.crypto();
            case "/v1/stock/market/sector-performance": return market.sectorPerformance();
            case "/api/download": {
                byte[] pdf = dashboard.download(q.p("url"));
                return pdf == null ? json(404, m("errors", List.of("Document not found"))) : new Resp(200, "application/pdf", pdf, null);
            }
            default:
        }
        if (!post.isEmpty()) switch (post) {
            case "/v1/markets/events/session": {
                String id = UUID.randomUUID().toString();
                synchronized (sessions) { sessions.put(id, System.currentTimeMillis()); }
                return m("stream", m("url", url() + "/v1/markets/events", "sessionid", id));
            }
            case "/v1/oauth/accesstoken": return broker.token(q.header("Authorization"), q.params, false);
            case "/v1/oauth/refreshtoken": return broker.token(q.header("Authorization"), q.params, true);
            case "/v1/watchlists": return broker.createWatchlist(q.p("name"), q.p("symbols"));
            case "/api/plaid/link-token": return Dashboard.plaidLink(q.json);
            case "/api/plaid/token-exchange": return dashboard.tokenExchange(q.json);
            default:
        }
        if (get.equals("/v1/watchlists")) return broker.watchlists();
        // /v1/accounts/{id}/...
        if (s.length >= 5 && s[1].equals("v1") && s[2].equals("accounts")) {
            String id = s[3], what = s[4];
            if (s.length == 5 && q.method.equals("GET")) switch (what) {
                case "gainloss": return broker.gainloss(id);
                case "orders": return broker.orders(id);
                case "history": return broker.history(id);
                default:
            }
            if (s.length == 5 && what.equals("orders") && q.method.equals("POST")) return broker.order(id, q.params);
            if (s.length == 6 && what.equals("orders") && q.method.equals("PUT")) return broker.changeOrder(id, s[5], q.params);
            if (s.length == 6 && what.equals("orders") && q.method.equals("DELETE")) return broker.cancelOrder(id, s[5]);
            if (s.length == 6 && what.equals("orders") && q.method.equals("GET")) { synchronized (broker) { return m("order", broker.findOrder(broker.account(id), s[5])); } }
        }
        // /v1/watchlists/{id}[/symbols[/{symbol}]]
        if (s.length >= 4 && s[1].equals("v1") && s[2].equals("watchlists")) {
            String id = s[3];
            if (s.length == 4) switch (q.method) {
                case "GET": return broker.getWatchlist(id);
                case "PUT": return broker.updateWatchlist(id, q.p("name"), q.p("symbols"));
                case "DELETE": return broker.deleteWatchlist(id);
                default:
            }
            if (s.length == 5 && s[4].equals("symbols") && q.method.equals("POST")) return broker.addToWatchlist(id, q.p("symbols"));
            if (s.length == 6 && s[4].equals("symbols") && q.method.equals("DELETE")) return broker.removeFromWatchlist(id, s[5]);
        }
        // /api/accounts/{id}/...
        if (s.length == 5 && s[1].equals("api") && s[2].equals("accounts")) {
            String id = s[3];
            switch (s[4] + " " + q.method) {
                case "ach-profiles GET": return dashboard.achProfiles(id);
                case "ach-profiles POST": return dashboard.newAchProfile(id, q.json);
                case "transactions GET": return dashboard.transactions(id, q.p("limit") == null ? 0 : Integer.parseInt(q.p("limit")));
                case "transactions POST": return dashboard.newTransaction(id, q.json);
                case "documents GET": return dashboard.documents(id, q.p("type"), q.p("start_date"), q.p("end_date"), url());
                default:
            }
        }
        // /v1/stock/market/list/{name}, /v1/stock/{symbol}/batch, /v1/stock/{symbol}/splits[/{range}]
        if (q.method.equals("GET") && s.length >= 5 && s[1].equals("v1") && s[2].equals("stock")) {
            if (s[3].equals("market") && s[4].equals("list") && s.length == 6) return market.marketList(s[5]);
            String sym = s[3].toUpperCase(Locale.US);
            if (!market.symbols.containsKey(sym)) return error(404, "Unknown symbol " + sym);
            if (s[4].equals("batch")) return market.batch(sym, q.p("types"), url());
            if (s[4].equals("splits")) return market.splits(sym, s.length > 5 ? s[5] : q.p("range"));
        }
        // the pages and pictures the market data links to: /news/{symbol}/{date}, /logo/{symbol}.png
        if (q.method.equals("GET") && s.length == 4 && s[1].equals("news") && market.symbols.containsKey(s[2]))
            for (Object n : (List<?>) market.batch(s[2], "news", url()).get("news"))
                if (((Map<?, ?>) n).get("url").toString().endsWith(q.path)) {
                    String html = "<html><body><h1>" + ((Map<?, ?>) n).get("headline") + "</h1><p>" + ((Map<?, ?>) n).get("summary") + "</p></body></html>";
                    return new Resp(200, "text/html", html.getBytes(StandardCharsets.UTF_8), null);
                }
        if (q.method.equals("GET") && s.length == 3 && s[1].equals("logo") && market.symbols.containsKey(s[2].replace(".png", ""))) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color((int) (Market.mix(s[2].hashCode()) & 0x7f7f7f)));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", png); } catch (IOException e) { throw new IllegalStateException(e); }
            return new Resp(200, "image/png", png.toByteArray(), null);
        }
        return null;
    }

    static String upper(String s) { return s == null ? null : s.trim().toUpperCase(Locale.US); }

    /** The quote stream: one JSON object per chunk, each requested kind for each symbol about every 500 ms. */
    private void stream(Req q) throws IOException {
        HttpExchange ex = q.ex;
        boolean known;
        synchronized (sessions) { known = q.p("sessionid") != null && sessions.containsKey(q.p("sessionid")); }
        List<String> symbols = new ArrayList<>();
        for (String sym : (q.p("symbols") == null ? "" : q.p("symbols")).toUpperCase(Locale.US).split(","))
            if (market.known(sym.trim()) && !market.cryptos.containsKey(sym.trim())) symbols.add(sym.trim());
        if (!known || symbols.isEmpty()) {
            Resp r = error(400, !known ? "Session not found" : "No known symbols");
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
            return;
        }
        List<String> kinds = new ArrayList<>();
        String filter = q.p("filter") == null ? "quote,trade,summary,timesale" : q.p("filter");
        for (String k : new String[]{"quote", "trade", "summary", "timesale"}) if (filter.contains(k)) kinds.add(k);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, 0);
        long[] cvol = new long[symbols.size()];
        try (OutputStream os = ex.getResponseBody()) {
            int n = Math.max(1, symbols.size() * kinds.size());
            while (running) {
                for (int i = 0; i < symbols.size() && running; i++) {
                    for (String kind : kinds) {
                        Map<String, Object> e = event(kind, symbols.get(i), cvol, i);
                        os.write(GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
                        os.flush();
                        Thread.sleep(Math.max(20, 500 / n));
                    }
                }
            }
        } catch (IOException | InterruptedException gone) {
            // The client went away or the server is stopping: the stream ends.
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> event(String kind, String sym, long[] cvol, int i) {
        Map<String, Object> q = market.quote(sym, false);
        String ms = String.valueOf(System.currentTimeMillis()), last = String.valueOf(q.get("last"));
        long size = (Long) q.get("last_volume");
        if (cvol[i] == 0) cvol[i] = (Long) q.get("volume");
        switch (kind) {
            case "quote": return m("type", "quote", "symbol", sym, "bid", q.get("bid"), "bidsz", ((Long) q.get("bidsize")).intValue(), "bidexch", "Q", "biddate", ms,
                    "ask", q.get("ask"), "asksz", ((Long) q.get("asksize")).intValue(), "askexch", "Q", "askdate", ms);
            case "summary": return m("type", "summary", "symbol", sym, "open", String.valueOf(q.get("open")), "high", String.valueOf(q.get("high")),
                    "low", String.valueOf(q.get("low")), "prevClose", String.valueOf(q.get("prevclose")));
            case "trade": cvol[i] += size;
                return m("type", "trade", "symbol", sym, "exch", "Q", "price", last, "size", String.valueOf(size), "cvol", String.valueOf(cvol[i]), "date", ms, "last", last);
            default: return m("type", "timesale", "symbol", sym, "exch", "Q", "bid", String.valueOf(q.get("bid")), "ask", String.valueOf(q.get("ask")),
                    "last", last, "size", String.valueOf(size), "date", ms, "seq", cvol[i], "flag", "", "cancel", false, "correction", false, "session", "normal");
        }
    }
}
