/*
 * Stand-in: part of the one replacement server for the outside servers the app calls (the broker API,
 * its stream, the account dashboard API and the market-data API), for running and testing on this
 * machine. This file holds the broker's state in memory, seeded from seed.json: accounts with cash,
 * positions, orders, history events and closed positions; watchlists; the OAuth codes and tokens it
 * issued. Orders are previewed and placed against that state; market orders fill at once.
 */
package com.tallevo.rho.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static com.tallevo.rho.stub.Market.num;
import static com.tallevo.rho.stub.Market.str;
import static com.tallevo.rho.stub.StubServer.m;
import static com.tallevo.rho.stub.StubServer.one;
import static com.tallevo.rho.stub.StubServer.r2;

/**
 * Every synchronized entry point takes the one Broker lock and either returns a map for StubServer
 * to serialize or throws Refused. Placing an order runs in this sequence: legs parses and checks
 * the request, unit prices each leg, and buyingPower recomputes balances from current market
 * prices. Unless it is a preview, the order is then stored, and a market order goes on through
 * fill and trade, which change cash, positions, closed positions and history together. nextId is
 * one counter for position, ACH profile, transfer and order ids, so these ids differ from each
 * other within a run.
 */
final class Broker {
    /**
     * qty is signed, negative for a short. cost is the signed total cost basis (quantity × price ×
     * multiplier), not a per-unit price.
     */
    static final class Pos { long id; String symbol, date; double qty, cost; }
    /**
     * The map lists are returned in responses as they are, so a key put into one of their maps
     * shows up in the JSON.
     */
    static final class Account {
        String number, classification, type, opened;
        int optionLevel;
        double cash;
        final List<Pos> positions = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>(), history = new ArrayList<>(), closed = new ArrayList<>(),
                achProfiles = new ArrayList<>(), transfers = new ArrayList<>();
    }
    /**
     * symbols keeps insertion order. The ones added through addSymbols are upper-case, trimmed and
     * unique.
     */
    static final class Watchlist { String id, name, publicId; final List<String> symbols = new ArrayList<>(); }
    /** A refused request: answered as {"errors":{"error":msg}} with the given HTTP status. */
    static final class Refused extends RuntimeException {
        /**
         * Most request checks use status 200, so their error body comes back with a success
         * status. Only missing records and bad credentials use 404, 400 or 401.
         */
        final int status;
        Refused(int status, String msg) { super(msg); this.status = status; }
    }

    final Market market;
    final JsonObject user;
    /**
     * Keyed by account number. The linked map keeps seed order, so profile, positions and balances
     * list accounts in the order the seed gives them.
     */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Watchlist> watchlists = new LinkedHashMap<>();
    /**
     * Both maps go from the issued string to the client id that asked for it. token looks them up
     * to check that the same client presents them.
     */
    final Map<String, String> codes = new HashMap<>(), refreshTokens = new HashMap<>();
    /**
     * Each account's position ids are taken before its ACH and transfer ids during seeding. Orders
     * placed later continue from wherever seeding stopped.
     */
    long nextId = 100001;

    /**
     * Within each account, the steps must run in this order: transfers read the id of
     * achProfiles.get(0), so an account seeded with transfers needs at least one ACH profile ahead
     * of them.
     */
    Broker(JsonObject seed, Market market) {
        this.market = market;
        user = seed.getAsJsonObject("user");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.number = str(o, "account_number");
            a.classification = str(o, "classification");
            a.type = str(o, "type");
            a.optionLevel = o.get("option_level").getAsInt();
            a.cash = num(o, "cash");
            a.opened = str(o, "opened");
            for (JsonElement pe : o.getAsJsonArray("positions")) {
                JsonObject p = pe.getAsJsonObject();
                Pos pos = new Pos();
                pos.id = nextId++;
                if (p.has("option")) {
                    JsonObject op = p.getAsJsonObject("option");
                    // The seed's fridays value is used as a 1-based index into the root's
                    // expiration list, so fridays 2 picks the second listed expiration. The
                    // position's OCC symbol therefore depends on what Market lists at startup.
                    pos.symbol = Market.occSymbol(str(op, "root"), market.expirations(str(op, "root")).get(op.get("fridays").getAsInt() - 1), str(op, "right").equals("C"), num(op, "strike"));
                } else pos.symbol = str(p, "symbol");
                pos.qty = num(p, "quantity");
                pos.cost = num(p, "cost_basis");
                pos.date = str(p, "date_acquired");
                a.positions.add(pos);
            }
            // Gson turns a JSON object read as Map into a map whose numbers are Double. balances
            // and trade depend on this when they cast amount values to Double.
            for (JsonElement h : o.getAsJsonArray("history")) a.history.add(StubServer.GSON.fromJson(h, Map.class));
            for (JsonElement c : o.getAsJsonArray("closed")) {
                JsonObject cp = c.getAsJsonObject();
                a.closed.add(closedPosition(str(cp, "symbol"), num(cp, "quantity"), num(cp, "cost"), num(cp, "proceeds"), str(cp, "open_date"), str(cp, "close_date")));
            }
            for (JsonElement p : o.getAsJsonArray("ach_profiles")) {
                // The id is put in first, so an id field in the seed would replace it through
                // putAll. updatedAt copies whatever createdAt the seed gave.
                Map<String, Object> ach = m("id", (int) nextId++);
                ach.putAll(StubServer.GSON.fromJson(p, Map.class));
                ach.put("updatedAt", ach.get("createdAt"));
                a.achProfiles.add(ach);
            }
            for (JsonElement t : o.getAsJsonArray("transfers")) {
                JsonObject tr = t.getAsJsonObject();
                int tid = (int) nextId++;
                // The transfer's status is copied into apexStatus, and achTransferId is "ACH"
                // followed by the transfer's own id.
                a.transfers.add(m("id", tid, "account", a.number, "action", str(tr, "action"), "achProfileId", a.achProfiles.get(0).get("id"),
                        "amount", num(tr, "amount"), "status", str(tr, "status"), "createdAt", str(tr, "createdAt"), "updatedAt", str(tr, "createdAt"),
                        "achTransferId", "ACH" + tid, "type", "ACH", "apexStatus", str(tr, "status")));
            }
            accounts.put(a.number, a);
        }
        for (JsonElement e : seed.getAsJsonArray("watchlists")) {
            JsonObject o = e.getAsJsonObject();
            Watchlist w = new Watchlist();
            w.id = str(o, "id");
            w.name = str(o, "name");
            // Derived only from the id's hash, so a seeded watchlist keeps the same publicId
            // across restarts. Watchlists made by createWatchlist get a random one instead.
            w.publicId = "public-" + Long.toString(Math.abs(Market.mix(w.id.hashCode())), 36);
            for (JsonElement s : o.getAsJsonArray("symbols")) w.symbols.add(s.getAsString());
            watchlists.put(w.id, w);
        }
    }

    /**
     * Formats an instant in UTC with milliseconds and a literal Z, giving 24 characters. trade
     * cuts this to its first 19 and adds Z for history dates.
     */
    static final DateTimeFormatter ISO_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static String isoNow() { return ISO_MS.format(Instant.now()); }

    /**
     * Shared lookup that turns an unknown account number into a 404. Callers already hold the
     * lock.
     */
    Account account(String id) {
        Account a = accounts.get(id);
        if (a == null) throw new Refused(404, "Account " + id + " not found");
        return a;
    }

    // ---- user ----
    synchronized Map<String, Object> profile() {
        // A seed date such as the opened value is turned into a midnight UTC stamp by appending
        // T00:00:00.000Z.
        List<Object> list = new ArrayList<>();
        for (Account a : accounts.values())
            list.add(m("account_number", a.number, "classification", a.classification, "date_created", a.opened + "T00:00:00.000Z", "day_trader", false,
                    "option_level", a.optionLevel, "status", "active", "type", a.type, "last_update_date", a.opened + "T00:00:00.000Z"));
        return m("profile", m("id", str(user, "id"), "name", str(user, "name"), "account", one(list)));
    }

    synchronized Map<String, Object> positions() {
        List<Object> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            List<Object> ps = new ArrayList<>();
            for (Pos p : a.positions) ps.add(m("cost_basis", r2(p.cost), "date_acquired", p.date, "id", p.id, "quantity", p.qty, "symbol", p.symbol));
            // An account without positions gets the string "null" in place of a position object.
            list.add(m("account_number", a.number, "positions", ps.isEmpty() ? "null" : m("position", one(ps))));
        }
        return m("accounts", m("account", one(list)));
    }

    synchronized Map<String, Object> balances() {
        List<Object> list = new ArrayList<>();
        for (Account a : accounts.values()) list.add(m("account_number", a.number, "balances", balances(a)));
        return m("accounts", m("account", one(list)));
    }

    /**
     * An instrument counts as an option exactly when Market.occ parses it. Each contract stands
     * for 100 units, so 2 contracts at 1.50 are worth 300.
     */
    static double mult(String sym) { return Market.occ(sym) != null ? 100 : 1; }
    /**
     * Compares only the date prefix of the stamp with today's date in Market.ET. A null value
     * never counts as today.
     */
    static boolean today(Object iso) { return iso != null && iso.toString().startsWith(LocalDate.now(Market.ET).toString()); }

    /** The balances object of one account, computed from its cash, positions, closed positions, transfers and orders. */
    Map<String, Object> balances(Account a) {
        // Worked example for a margin account: cash 1000, 10 shares at 50 (stockLong 500), and 2
        // short contracts at 1.00 (optShort −200). Equity is 1300, optReq is 200, and req is
        // 0.25×500 + 200 = 325. Excess is then 975, so option buying power is 975 and stock buying
        // power is 1950.
        long t = Market.now();
        double stockLong = 0, stockShort = 0, optLong = 0, optShort = 0, openPl = 0, closePl = 0, pending = 0, unsettled = 0;
        for (Pos p : a.positions) {
            double v = p.qty * market.price(p.symbol, t) * mult(p.symbol);
            openPl += v - p.cost;
            // Short positions have a negative qty and so a negative v. They land in optShort or
            // stockShort as negative amounts, which is why the short terms below carry minus
            // signs.
            if (Market.occ(p.symbol) != null) { if (v > 0) optLong += v; else optShort += v; }
            else if (v > 0) stockLong += v; else stockShort += v;
        }
        // close_pl counts only positions closed today, by the date prefix of close_date.
        for (Map<String, Object> c : a.closed) if (today(c.get("close_date"))) closePl += (Double) c.get("gain_loss");
        // Pending deposits add to pending_cash and pending withdrawals subtract from it. Completed
        // transfers are left out.
        for (Map<String, Object> tr : a.transfers)
            if ("PENDING".equals(tr.get("status"))) pending += ("DEPOSIT".equals(tr.get("action")) ? 1 : -1) * (Double) tr.get("amount");
        // Today's trade events with a positive amount are the sale proceeds. They count as
        // unsettled for a cash account.
        for (Map<String, Object> h : a.history)
            if ("trade".equals(h.get("type")) && today(h.get("date")) && (Double) h.get("amount") > 0) unsettled += (Double) h.get("amount");
        long open = a.orders.stream().filter(o -> "open".equals(o.get("status"))).count();
        double equity = a.cash + stockLong + stockShort + optLong + optShort, optReq = -optShort;
        // A cash account has no requirement. For margin, stockShort is negative, so
        // −0.3×stockShort adds 30% of the short value.
        double req = a.type.equals("cash") ? 0 : 0.25 * stockLong - 0.3 * stockShort + optReq;
        Map<String, Object> b = m("account_number", a.number, "account_type", a.type, "total_equity", r2(equity), "total_cash", r2(a.cash),
                "open_pl", r2(openPl), "close_pl", r2(closePl), "pending_cash", r2(pending), "uncleared_funds", 0.0, "market_value", r2(equity - a.cash),
                "stock_long_value", r2(stockLong), "option_long_value", r2(optLong), "option_short_value", r2(optShort),
                "long_market_value", r2(stockLong + optLong), "short_market_value", r2(stockShort + optShort), "pending_orders_count", open,
                "option_requirement", r2(optReq), "current_requirement", r2(req), "equity", 0.0);
        // Unsettled proceeds are capped at the cash balance. For example, cash 800 with 300 of
        // today's sales leaves 500 available.
        if (a.type.equals("cash")) {
            unsettled = Math.min(unsettled, a.cash);
            b.put("cash", m("cash_available", r2(a.cash - unsettled), "sweep", 0.0, "unsettled_funds", r2(unsettled)));
        } else {
            // The excess is floored at zero, so buying power never goes negative.
            double excess = Math.max(0, equity - req);
            b.put("margin", m("fed_call", 0.0, "maintenance_call", 0.0, "option_buying_power", r2(excess), "stock_buying_power", r2(2 * excess),
                    "stock_short_value", r2(stockShort), "sweep", 0.0));
        }
        return b;
    }

    /**
     * Reads back from the map that balances builds. For a cash account the option flag makes no
     * difference, because both kinds of order use cash_available.
     */
    double buyingPower(Account a, boolean option) {
        Map<String, Object> b = balances(a);
        @SuppressWarnings("unchecked") Map<String, Object> sub = (Map<String, Object>) b.get(a.type.equals("cash") ? "cash" : "margin");
        return (Double) sub.get(a.type.equals("cash") ? "cash_available" : option ? "option_buying_power" : "stock_buying_power");
    }

    // ---- account history, gain/loss ----
    synchronized Map<String, Object> history(String id) {
        // Works on a copy, so the stored event order is left as it is. The sort is newest first by
        // the string form of date, which matches time order when the stamps share one ISO format.
        List<Map<String, Object>> events = new ArrayList<>(account(id).history);
        events.sort(Comparator.comparing((Map<String, Object> e) -> e.get("date").toString()).reversed());
        return m("history", events.isEmpty() ? "null" : m("event", one(events)));
    }

    synchronized Map<String, Object> gainloss(String id) {
        List<Map<String, Object>> closed = new ArrayList<>(account(id).closed);
        closed.sort(Comparator.comparing((Map<String, Object> e) -> e.get("close_date").toString()).reversed());
        return m("gainloss", closed.isEmpty() ? "null" : m("closed_position", closed));
    }

    /**
     * term is the whole number of days between the date parts of the two stamps. For example, cost
     * 500 and proceeds 550 give gain_loss 50 and gain_loss_percent 10. The percent is taken
     * against the absolute cost, so a short keeps the sign of its gain.
     */
    static Map<String, Object> closedPosition(String sym, double qty, double cost, double proceeds, String open, String close) {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(open.substring(0, 10)), LocalDate.parse(close.substring(0, 10)));
        return m("symbol", sym, "quantity", qty, "cost", r2(cost), "proceeds", r2(proceeds), "gain_loss", r2(proceeds - cost),
                "gain_loss_percent", r2((proceeds - cost) / Math.abs(cost) * 100), "open_date", open, "close_date", close, "term", days);
    }

    // ---- orders ----
    static final class Leg {
        /**
         * A leg exists only during one order call. order turns it into a leg map before storing
         * anything.
         */
        String symbol, option, side, type, duration;
        /**
         * NaN means no price or stop was given. Every later check and map write tests for it with
         * Double.isNaN.
         */
        double qty, price = Double.NaN, stop = Double.NaN;
        /**
         * An option leg trades its option symbol, while symbol then holds the underlying root.
         */
        String instrument() { return option != null && !option.isBlank() ? option : symbol; }
        boolean buy() { return side.startsWith("buy"); }
        /**
         * Opening sides are buy, sell_short and any *_to_open. order checks buying power only when
         * at least one leg opens.
         */
        boolean opens() { return side.equals("buy") || side.equals("sell_short") || side.endsWith("_to_open"); }
    }

    /**
     * A blank or missing value becomes NaN so that callers can tell it is absent. Text that is not
     * a number refuses the whole order.
     */
    static double parse(String v) {
        if (v == null || v.isBlank()) return Double.NaN;
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw new Refused(200, "Invalid number: " + v); }
    }

    /**
     * Classes equity and option read one leg from unsuffixed keys. Every other class reads
     * side[0], side[1] and so on, stopping at the first missing index, so a request without
     * side[0] has no legs and is refused.
     */
    List<Leg> legs(String cls, Map<String, String> p) {
        List<Leg> legs = new ArrayList<>();
        boolean indexed = !cls.equals("equity") && !cls.equals("option");
        for (int i = 0; indexed ? p.containsKey("side[" + i + "]") : i < 1; i++) {
            String x = indexed ? "[" + i + "]" : "";
            Leg l = new Leg();
            l.side = p.get("side" + x);
            l.qty = parse(p.get("quantity" + x));
            // Symbol, type and duration fall back to the unsuffixed key for each leg. Price and
            // stop do so only for the unindexed classes, so a leg of a multileg order that has no
            // price of its own gets NaN.
            l.symbol = p.getOrDefault("symbol" + x, p.get("symbol"));
            l.option = p.get("option_symbol" + x);
            l.type = p.getOrDefault("type" + x, p.get("type"));
            l.duration = p.getOrDefault("duration" + x, p.get("duration"));
            l.price = parse(p.getOrDefault("price" + x, indexed ? null : p.get("price")));
            l.stop = parse(p.getOrDefault("stop" + x, indexed ? null : p.get("stop")));
            // A leg given only an option symbol takes its underlying root as its symbol. This runs
            // before the upper-casing and the known-symbol check.
            if (l.symbol == null && l.option != null && Market.occ(l.option) != null) l.symbol = Market.occ(l.option).root();
            if (l.side == null || l.side.isBlank()) throw new Refused(200, "Order side is required");
            if (l.symbol != null) l.symbol = l.symbol.toUpperCase(Locale.US);
            if (l.symbol == null || !market.known(l.instrument())) throw new Refused(200, "Invalid symbol: " + l.instrument());
            if (Double.isNaN(l.qty) || l.qty <= 0) throw new Refused(200, "Quantity must be greater than zero");
            if (l.type == null) throw new Refused(200, "Order type is required");
            // limit and stop_limit need a price. Any type containing "stop" needs a stop price, so
            // stop_limit needs both.
            if ((l.type.equals("limit") || l.type.equals("stop_limit")) && Double.isNaN(l.price))
                throw new Refused(200, "A price is required for a " + l.type + " order");
            if (l.type.contains("stop") && Double.isNaN(l.stop)) throw new Refused(200, "A stop price is required for a " + l.type + " order");
            legs.add(l);
        }
        if (legs.isEmpty()) throw new Refused(200, "The order has no legs");
        return legs;
    }

    /**
     * Estimates the per-unit price used for cost and buying power. Types such as market, debit and
     * credit use the current price rounded to cents.
     */
    double unit(Leg l, long t) {
        return switch (l.type) {
            case "limit", "stop_limit" -> l.price;
            case "stop" -> l.stop;
            default -> r2(market.price(l.instrument(), t));
        };
    }

    /**
     * Checks run before any state change, and a Refused thrown there leaves the account untouched.
     */
    synchronized Map<String, Object> order(String id, Map<String, String> p) {
        Account a = account(id);
        String cls = p.getOrDefault("class", "equity");
        List<Leg> legs = legs(cls, p);
        long t = Market.now();
        Leg first = legs.get(0);
        double cost, commission = 0, fees = 0;
        // A spread takes its net price from the unsuffixed price key. Debit and credit orders must
        // supply it.
        boolean spread = cls.equals("multileg") || cls.equals("combo");
        double net = spread ? parse(p.get("price")) : Double.NaN;
        if (spread && (first.type.equals("debit") || first.type.equals("credit")) && Double.isNaN(net))
            throw new Refused(200, "A price is required for a " + first.type + " order");
        // Leg costs are signed: buys are positive and sales negative, so the sum of a spread is
        // its net debit.
        List<Double> costs = new ArrayList<>();
        for (Leg l : legs) {
            double c = l.qty * unit(l, t) * mult(l.instrument());
            costs.add((l.buy() ? 1 : -1) * c);
            // Commission is 0.35 per option contract across all legs, and the fee is 0.0000278 of
            // each sold leg's value. For example, selling 1000 of stock gives 0.0278, which is
            // rounded to 0.03.
            if (Market.occ(l.instrument()) != null) commission += 0.35 * l.qty;
            if (!l.buy()) fees += c * 0.0000278;
        }
        // A priced spread costs net × 100 × the smallest leg quantity, negative for a credit. For
        // example, a 1.20 debit with legs of 2 and 3 contracts costs 240. An unpriced spread sums
        // the signed leg costs. OCO counts only its dearest leg. Every other order, OTO included,
        // counts the first leg alone.
        if (spread && !Double.isNaN(net) && !first.type.equals("market"))
            cost = (first.type.equals("credit") ? -1 : 1) * net * 100 * legs.stream().mapToDouble(l -> l.qty).min().orElse(1);
        else if (spread) cost = costs.stream().mapToDouble(Double::doubleValue).sum();
        else if (cls.equals("oco")) cost = costs.stream().mapToDouble(Math::abs).max().orElse(0);
        else cost = Math.abs(costs.get(0));
        // OCO and OTO orders recompute commission from the first leg only.
        if (cls.equals("oco") || cls.startsWith("oto")) commission = Market.occ(first.instrument()) != null ? 0.35 * first.qty : 0;
        fees = r2(fees);
        // The first leg's instrument decides whether option or stock buying power applies.
        double bp = buyingPower(a, Market.occ(first.instrument()) != null);
        // A credit, with negative cost, counts as zero here. For example, with buying power 1000,
        // a cost of 990 plus 0.70 commission passes, while 1000.50 in total is refused.
        if (legs.stream().anyMatch(Leg::opens) && Math.max(cost, 0) + commission > bp)
            throw new Refused(200, String.format(Locale.US, "Order cost $%.2f exceeds buying power $%.2f", Math.max(cost, 0) + commission, bp));
        // A preview returns the estimate and stops here, so it takes no order id and changes
        // nothing. Its price is the net if given, otherwise the first leg's price, otherwise 0.
        if ("true".equals(p.get("preview"))) {
            Map<String, Object> o = m("status", "ok", "commission", r2(commission), "cost", r2(cost + commission + fees), "fees", fees,
                    "symbol", first.symbol, "quantity", first.qty, "side", first.side, "type", first.type, "duration", first.duration == null ? "day" : first.duration,
                    "result", true, "order_cost", r2(cost), "margin_change", a.type.equals("cash") ? 0.0 : r2(Math.max(cost, 0)), "request_date", isoNow(),
                    "extended_hours", false, "class", cls, "strategy", spread ? "spread" : cls, "day_trades", 0,
                    "price", !Double.isNaN(net) ? net : Double.isNaN(first.price) ? 0.0 : first.price, "stop", Double.isNaN(first.stop) ? 0.0 : first.stop);
            if (first.option != null && !first.option.isBlank()) o.put("option_symbol", first.option);
            return m("order", o);
        }
        // The id is taken only once the order is actually placed.
        long oid = nextId++;
        String now = isoNow();
        List<Map<String, Object>> legMaps = new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            Leg l = legs.get(i);
            // Leg ids are oid×10 + position, so order 100050 has legs 1000501 and 1000502. In OTO
            // classes every leg after the first starts as pending.
            Map<String, Object> lm = m("id", oid * 10 + i + 1, "type", l.type, "symbol", l.symbol, "side", l.side, "quantity", l.qty,
                    "status", cls.startsWith("oto") && i > 0 ? "pending" : "open", "duration", l.duration == null ? "day" : l.duration,
                    "avg_fill_price", 0.0, "exec_quantity", 0, "last_fill_price", 0.0, "last_fill_quantity", 0, "remaining_quantity", Math.round(l.qty),
                    "create_date", now, "transaction_date", now, "class", Market.occ(l.instrument()) != null ? "option" : "equity");
            if (!Double.isNaN(l.price)) lm.put("price", l.price);
            if (!Double.isNaN(l.stop)) lm.put("stop_price", l.stop);
            if (Market.occ(l.instrument()) != null) lm.put("option_symbol", l.instrument());
            legMaps.add(lm);
        }
        Map<String, Object> o;
        // A single leg outside the spread and o-prefixed classes is stored flat, as its own leg
        // map with the order id and class swapped in.
        if (legs.size() == 1 && !spread && !cls.startsWith("o")) {
            o = legMaps.get(0);
            o.put("id", oid);
            o.put("class", cls);
        } else {
            // The parent's side for a spread follows the sign of the cost: a net debit is a buy
            // and a credit is a sell.
            o = m("id", oid, "type", spread ? first.type : cls, "symbol", first.symbol, "side", spread ? (cost >= 0 ? "buy" : "sell") : first.side,
                    "quantity", first.qty, "status", "open", "duration", first.duration == null ? "day" : first.duration, "avg_fill_price", 0.0,
                    "exec_quantity", 0, "last_fill_price", 0.0, "last_fill_quantity", 0, "remaining_quantity", Math.round(first.qty),
                    "create_date", now, "transaction_date", now, "class", cls, "num_legs", legs.size(), "strategy", spread ? "spread" : cls, "leg", legMaps);
            if (spread && !Double.isNaN(net)) o.put("price", net);
        }
        a.orders.add(o);
        // Only market orders fill at placement, and only when they have one leg or are spreads.
        // Everything else stays open, since nothing in this class fills limit or stop orders
        // later.
        if (first.type.equals("market") && (legs.size() == 1 || spread)) fill(a, o);
        // The reply only acknowledges the order. Clients read its details back through orders.
        return m("order", m("id", oid, "status", "ok", "partner_id", "rho-stub"));
    }

    /**
     * Fills every leg at the current market price rounded to cents, whatever price the leg
     * carries. Each leg goes through trade, and the parent summary is written only for multi-leg
     * orders.
     */
    @SuppressWarnings("unchecked")
    void fill(Account a, Map<String, Object> o) {
        long t = Market.now();
        double net = 0, total = 0;
        // A flat order is its own single leg, so the same loop fills both shapes.
        List<Map<String, Object>> legs = o.containsKey("leg") ? (List<Map<String, Object>>) o.get("leg") : List.of(o);
        for (Map<String, Object> l : legs) {
            String sym = l.containsKey("option_symbol") ? (String) l.get("option_symbol") : (String) l.get("symbol");
            // The quantity is read as Double because leg maps store the qty of a Leg, which is a
            // double.
            double qty = (Double) l.get("quantity"), px = r2(market.price(sym, t));
            boolean buy = ((String) l.get("side")).startsWith("buy");
            trade(a, sym, buy ? qty : -qty, px, Market.occ(sym) != null ? 0.35 * qty : 0);
            l.putAll(m("status", "filled", "avg_fill_price", px, "exec_quantity", Math.round(qty), "last_fill_price", px,
                    "last_fill_quantity", Math.round(qty), "remaining_quantity", 0, "transaction_date", isoNow()));
            net += (buy ? 1 : -1) * px * qty;
            total += qty;
        }
        // The average fill price is |net| divided by the mean quantity per leg. For example,
        // buying 1 at 2.00 and selling 1 at 0.80 gives net 1.20 over a mean of 1, so 1.20.
        // Math.max keeps the divisor at least 1.
        if (legs.size() > 1) o.putAll(m("status", "filled", "avg_fill_price", r2(Math.abs(net) / Math.max(1, total / legs.size())),
                "exec_quantity", o.get("quantity") instanceof Double q ? Math.round(q) : 0, "remaining_quantity", 0, "transaction_date", isoNow()));
    }

    /** A fill of signedQty (negative: sold) at px: cash, positions, closed positions and history follow. */
    void trade(Account a, String sym, double signedQty, double px, double commission) {
        // Fees apply only to sales. For example, selling 10 shares at 20 adds 200 − 0.01 to cash.
        double mult = mult(sym), fees = signedQty < 0 ? r2(-signedQty * px * mult * 0.0000278) : 0;
        a.cash += -signedQty * px * mult - commission - fees;
        String now = isoNow();
        // At most one position is kept per symbol, since fills merge into the one found here.
        Pos p = a.positions.stream().filter(x -> x.symbol.equals(sym)).findFirst().orElse(null);
        double q = signedQty;
        // An opposite-signed fill closes first. For example, with long 10 at cost 500, selling 4
        // at 60 closes 4 (basis 200, value 240, gain 40) and leaves 6 at cost 300. Selling 15
        // instead closes all 10, removes the position and opens a short of 5.
        if (p != null && Math.signum(p.qty) != Math.signum(q)) {
            double closeQty = Math.min(Math.abs(q), Math.abs(p.qty)), unitCost = p.cost / p.qty, basis = unitCost * closeQty, value = px * mult * closeQty;
            boolean wasLong = p.qty > 0;
            // For a closed short the quantity is negative, its cost is the buy-back value and its
            // proceeds are the original sale basis.
            a.closed.add(closedPosition(sym, wasLong ? closeQty : -closeQty, wasLong ? basis : value, wasLong ? value : basis, p.date, now));
            p.qty += Math.signum(q) * closeQty;
            p.cost = unitCost * p.qty;
            q -= Math.signum(q) * closeQty;
            if (p.qty == 0) { a.positions.remove(p); p = null; }
        }
        // Whatever remains either opens a new position dated now or adds to the existing
        // same-signed one.
        if (q != 0) {
            if (p == null) {
                p = new Pos();
                p.id = nextId++;
                p.symbol = sym;
                p.date = now;
                a.positions.add(p);
            }
            p.qty += q;
            // Adding signed quantity × price keeps cost signed like qty, which closing relies on
            // when it computes cost divided by qty.
            p.cost += q * px * mult;
        }
        Market.Occ occ = Market.occ(sym);
        // An equity description comes from the Market symbol table, so the symbol must be present
        // there.
        String desc = occ != null ? Market.describe(occ) : Market.str(market.symbols.get(sym), "description").toUpperCase(Locale.US);
        // The history amount equals the cash change made above.
        a.history.add(m("type", "trade", "amount", r2(-signedQty * px * mult - commission - fees), "date", now.substring(0, 19) + "Z",
                "trade", m("commission", r2(commission), "description", desc, "price", px, "quantity", signedQty, "symbol", sym, "trade_type", occ != null ? "Option" : "Equity")));
    }

    /**
     * Ids are compared as strings because requests carry them as text. Only parent or flat order
     * ids match, not leg ids.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> findOrder(Account a, String orderId) {
        for (Map<String, Object> o : a.orders) if (String.valueOf(o.get("id")).equals(orderId)) return o;
        throw new Refused(404, "Order " + orderId + " not found");
    }

    /**
     * Returns every order ever placed, including filled and canceled ones, in the order they were
     * placed.
     */
    synchronized Map<String, Object> orders(String id) {
        List<Object> list = new ArrayList<>(account(id).orders);
        return m("orders", list.isEmpty() ? "null" : m("order", one(list)));
    }

    /**
     * Only open orders change. A price or stop is parsed to a number, and stop is stored as
     * stop_price. Legs receive every change except type, so a multileg order keeps its leg types.
     */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> changeOrder(String id, String orderId, Map<String, String> p) {
        Account a = account(id);
        Map<String, Object> o = findOrder(a, orderId);
        if (!"open".equals(o.get("status"))) throw new Refused(200, "Order " + orderId + " is " + o.get("status") + " and cannot be changed");
        for (String k : new String[]{"type", "duration", "price", "stop"}) {
            String v = p.get(k);
            if (v == null || v.isBlank()) continue;
            Object value = k.equals("price") || k.equals("stop") ? (Object) parse(v) : v;
            o.put(k.equals("stop") ? "stop_price" : k, value);
            if (o.containsKey("leg") && !k.equals("type")) for (Map<String, Object> l : (List<Map<String, Object>>) o.get("leg")) l.put(k.equals("stop") ? "stop_price" : k, value);
        }
        o.put("transaction_date", isoNow());
        // Changing a non-o-class order to market fills it at once at the current price.
        if ("market".equals(o.get("type")) && !String.valueOf(o.get("class")).startsWith("o")) fill(a, o);
        return m("order", m("id", o.get("id"), "status", "ok", "partner_id", "rho-stub"));
    }

    /**
     * Cancelling needs an open order and marks the parent and all its legs as canceled. Orders
     * that are already filled or canceled are refused.
     */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> cancelOrder(String id, String orderId) {
        Map<String, Object> o = findOrder(account(id), orderId);
        if (!"open".equals(o.get("status"))) throw new Refused(200, "Order " + orderId + " is " + o.get("status") + " and cannot be canceled");
        o.put("status", "canceled");
        o.put("transaction_date", isoNow());
        if (o.containsKey("leg")) for (Map<String, Object> l : (List<Map<String, Object>>) o.get("leg")) l.put("status", "canceled");
        return m("order", m("id", o.get("id"), "status", "ok"));
    }

    // ---- watchlists ----
    Watchlist watchlist(String id) {
        // Turns an unknown watchlist id into a 404 for every watchlist call.
        Watchlist w = watchlists.get(id);
        if (w == null) throw new Refused(404, "Watchlist " + id + " not found");
        return w;
    }
    static Map<String, Object> full(Watchlist w) {
        List<Object> items = new ArrayList<>();
        // Item ids join the watchlist id and the lower-cased symbol, as in default-aapl.
        for (String s : w.symbols) items.add(m("symbol", s, "id", w.id + "-" + s.toLowerCase(Locale.US)));
        return m("watchlist", m("name", w.name, "id", w.id, "public_id", w.publicId, "items", items.isEmpty() ? "null" : m("item", one(items))));
    }
    synchronized Map<String, Object> watchlists() {
        List<Object> list = new ArrayList<>();
        for (Watchlist w : watchlists.values()) list.add(m("name", w.name, "id", w.id, "public_id", w.publicId));
        return m("watchlists", list.isEmpty() ? "null" : m("watchlist", one(list)));
    }
    synchronized Map<String, Object> getWatchlist(String id) { return full(watchlist(id)); }

    /**
     * A null list changes nothing. Otherwise the text is split on commas, upper-cased and trimmed,
     * with blanks and duplicates skipped, so " aapl, msft,,AAPL" adds AAPL and MSFT.
     */
    void addSymbols(Watchlist w, String symbols) {
        if (symbols == null) return;
        for (String s : symbols.toUpperCase(Locale.US).split(","))
            if (!s.isBlank() && !w.symbols.contains(s.trim())) w.symbols.add(s.trim());
    }
    synchronized Map<String, Object> createWatchlist(String name, String symbols) {
        if (name == null || name.isBlank()) throw new Refused(400, "A watchlist name is required");
        Watchlist w = new Watchlist();
        // The id is a slug of the name, so "My Tech!" becomes my-tech. Taken ids get -2, -3 and so
        // on appended to that slug.
        String base = name.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        w.id = base.isEmpty() ? "watchlist" : base;
        for (int i = 2; watchlists.containsKey(w.id); i++) w.id = base + "-" + i;
        w.name = name.trim();
        // Random rather than derived, unlike the public ids of seeded watchlists.
        w.publicId = "public-" + UUID.randomUUID().toString().substring(0, 10);
        addSymbols(w, symbols);
        watchlists.put(w.id, w);
        return full(w);
    }
    synchronized Map<String, Object> updateWatchlist(String id, String name, String symbols) {
        Watchlist w = watchlist(id);
        if (name != null && !name.isBlank()) w.name = name.trim();
        // Any non-null list replaces the symbols, so an empty string clears the watchlist.
        if (symbols != null) { w.symbols.clear(); addSymbols(w, symbols); }
        return full(w);
    }
    synchronized Map<String, Object> deleteWatchlist(String id) {
        // The lookup comes first so an unknown id gets 404 before the default rule is checked. The
        // reply is the remaining list.
        watchlist(id);
        if (id.equals("default")) throw new Refused(400, "The default watchlist cannot be deleted");
        watchlists.remove(id);
        return watchlists();
    }
    synchronized Map<String, Object> addToWatchlist(String id, String symbols) {
        Watchlist w = watchlist(id);
        addSymbols(w, symbols);
        return full(w);
    }
    synchronized Map<String, Object> removeFromWatchlist(String id, String symbol) {
        Watchlist w = watchlist(id);
        // Matches the upper-cased symbol exactly, with no trimming.
        w.symbols.remove(symbol.toUpperCase(Locale.US));
        return full(w);
    }

    // ---- OAuth ----
    synchronized String authorize(String clientId) {
        // The code is 16 hex characters and records the client id for token to compare later.
        if (clientId == null || clientId.isBlank()) throw new Refused(400, "client_id is required");
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        codes.put(code, clientId);
        return code;
    }
    /**
     * The client id is the decoded Basic text before the first colon, or all of it if there is no
     * colon.
     */
    synchronized Map<String, Object> token(String basicAuth, Map<String, String> p, boolean refresh) {
        String client = null;
        if (basicAuth != null && basicAuth.startsWith("Basic ")) {
            String kv = new String(Base64.getDecoder().decode(basicAuth.substring(6).trim()));
            client = kv.contains(":") ? kv.substring(0, kv.indexOf(':')) : kv;
        }
        if (client == null) throw new Refused(401, "Basic authorization with the client id is required");
        String refreshToken;
        // A refresh keeps the same refresh token, which stays valid for later refreshes by the
        // same client.
        if (refresh) {
            refreshToken = p.get("refresh_token");
            if (!"refresh_token".equals(p.get("grant_type")) || refreshToken == null || !client.equals(refreshTokens.get(refreshToken)))
                throw new Refused(401, "Invalid refresh token");
        } else {
            String code = p.get("code");
            if (!"authorization_code".equals(p.get("grant_type")) || code == null || !client.equals(codes.get(code)))
                throw new Refused(401, "Invalid authorization code");
            // The code can be used once, and exchanging it creates the refresh token that later
            // refreshes present.
            codes.remove(code);
            refreshToken = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refreshToken, client);
        }
        // A new access token is made on each call and is not recorded in this class.
        String access = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        return m("access_token", access, "refresh_token", refreshToken, "expires_in", 86399, "issued_at", isoNow(),
                "scope", "read write trade market stream", "status", "approved");
    }
}
