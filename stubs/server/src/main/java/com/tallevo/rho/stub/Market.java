/*
 * Stand-in: part of the one replacement server for the outside servers the app calls (the broker API,
 * its stream, the account dashboard API and the market-data API), for running and testing on this
 * machine. This file holds the market side: every price is a smooth, seeded function of symbol and
 * time around the symbol's base price from seed.json, so quotes, series, option chains, movers and
 * crypto prices are computed, repeatable and agree with each other.
 */
package com.tallevo.rho.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.tallevo.rho.stub.StubServer.m;
import static com.tallevo.rho.stub.StubServer.r2;

final class Market {
    static final ZoneId ET = ZoneId.of("America/New_York");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter OCC_DATE = DateTimeFormatter.ofPattern("yyMMdd");
    static final Pattern OCC = Pattern.compile("([A-Z.]{1,6})(\\d{6})([CP])(\\d{8})");
    static final double RATE = 0.04;

    final Map<String, JsonObject> symbols = new LinkedHashMap<>();
    final Map<String, JsonObject> cryptos = new LinkedHashMap<>();
    final List<String> sectors = new ArrayList<>();

    Market(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("symbols")) symbols.put(str(e.getAsJsonObject(), "symbol"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("cryptos")) cryptos.put(str(e.getAsJsonObject(), "symbol"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("sectors")) sectors.add(e.getAsString());
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static double num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsDouble() : 0; }
    static long now() { return Instant.now().getEpochSecond(); }

    // ---- the price model ----
    static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
        z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
        return z ^ (z >>> 31);
    }
    /** A repeatable number in [-1, 1] for a key and a step. */
    static double rnd(String key, long k) { return (mix(key.hashCode() * 0x9E3779B97F4A7C15L + k) >>> 11) / (double) (1L << 53) * 2 - 1; }
    static double noise(String key, double u) {
        long i = (long) Math.floor(u);
        double f = u - i, s = f * f * (3 - 2 * f);
        return rnd(key, i) * (1 - s) + rnd(key, i + 1) * s;
    }
    static double wave(String key, double base, long t) {
        double d = t / 86400.0, p = rnd(key, -1) * Math.PI, q = rnd(key, -2) * Math.PI, w = rnd(key, -3) * Math.PI;
        double x = 0.06 * Math.sin(2 * Math.PI * d / 61 + p) + 0.025 * Math.sin(2 * Math.PI * d / 7.3 + q)
                + 0.008 * Math.sin(2 * Math.PI * t / 5400.0 + w) + 0.004 * noise(key, t / 300.0) + 0.0015 * noise(key + "~", t / 20.0);
        return base * Math.exp(x);
    }

    record Occ(String root, LocalDate expiry, boolean call, double strike) {}
    static Occ occ(String s) {
        Matcher mt = OCC.matcher(s == null ? "" : s);
        if (!mt.matches()) return null;
        return new Occ(mt.group(1), LocalDate.parse(mt.group(2), OCC_DATE), mt.group(3).equals("C"), Integer.parseInt(mt.group(4)) / 1000.0);
    }
    static String occSymbol(String root, LocalDate exp, boolean call, double strike) {
        return String.format(Locale.US, "%s%s%s%08d", root, exp.format(OCC_DATE), call ? "C" : "P", Math.round(strike * 1000));
    }

    boolean known(String sym) {
        Occ o = occ(sym);
        return o != null ? symbols.containsKey(o.root) : symbols.containsKey(sym) || cryptos.containsKey(sym);
    }

    /** The price of a stock, fund, crypto or option at time t (epoch seconds). */
    double price(String sym, long t) {
        Occ o = occ(sym);
        if (o != null) return Math.max(0.01, bs(o, price(o.root, t), t)[0]);
        JsonObject s = symbols.containsKey(sym) ? symbols.get(sym) : cryptos.get(sym);
        return wave(sym, s == null ? 100 : num(s, "price"), t);
    }

    double iv(Occ o, double spot) {
        return num(symbols.get(o.root), "iv") * (1 + 0.5 * Math.abs(Math.log(o.strike / spot)));
    }
    static double cdf(double x) {
        double t = 1 / (1 + 0.2316419 * Math.abs(x)), d = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI);
        double p = d * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        return x >= 0 ? 1 - p : p;
    }
    /** Black-Scholes: {price, delta, gamma, theta, vega, rho, phi, iv}. */
    double[] bs(Occ o, double s, long t) {
        double k = o.strike, v = iv(o, s);
        double years = Math.max(expiryClose(o.expiry) - t, 600) / (365.0 * 86400), sq = Math.sqrt(years);
        double d1 = (Math.log(s / k) + (RATE + v * v / 2) * years) / (v * sq), d2 = d1 - v * sq, disc = Math.exp(-RATE * years);
        double pdf = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
        double gamma = pdf / (s * v * sq), vega = s * pdf * sq / 100, decay = -s * pdf * v / (2 * sq);
        if (o.call) return new double[]{s * cdf(d1) - k * disc * cdf(d2), cdf(d1), gamma, (decay - RATE * k * disc * cdf(d2)) / 365,
                vega, k * years * disc * cdf(d2) / 100, -years * s * cdf(d1) / 100, v};
        return new double[]{k * disc * cdf(-d2) - s * cdf(-d1), cdf(d1) - 1, gamma, (decay + RATE * k * disc * cdf(-d2)) / 365,
                vega, -k * years * disc * cdf(-d2) / 100, years * s * cdf(-d1) / 100, v};
    }

    // ---- sessions (weekdays, 9:30-16:00 New York time) ----
    static long at(LocalDate d, int h, int min) { return d.atTime(h, min).atZone(ET).toEpochSecond(); }
    static long expiryClose(LocalDate d) { return at(d, 16, 0); }
    /**
     * Exchange holidays are not skipped: every Monday to Friday counts here as a full 9:30 to
     * 16:00 session, whereas US exchanges close on market holidays and close early on some half
     * days, so sessionDay, prevDay, the series and the clock still treat those days as trading
     * days.
     */
    static boolean weekday(LocalDate d) { return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY; }
    static LocalDate prevDay(LocalDate d) { do d = d.minusDays(1); while (!weekday(d)); return d; }
    static LocalDate today() { return LocalDate.now(ET); }
    /** The latest weekday whose session has opened by time t. */
    static LocalDate sessionDay(long t) {
        LocalDate d = Instant.ofEpochSecond(t).atZone(ET).toLocalDate();
        while (!weekday(d) || at(d, 9, 30) > t) d = d.minusDays(1);
        return d;
    }
    static String etTime(long t) { return LocalDateTime.ofInstant(Instant.ofEpochSecond(t), ET).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME); }

    Map<String, Object> clock() {
        long t = now();
        LocalDate d = today();
        int min = LocalTime.now(ET).getHour() * 60 + LocalTime.now(ET).getMinute();
        String state = !weekday(d) ? "closed" : min < 240 ? "closed" : min < 570 ? "premarket" : min < 960 ? "open" : min < 1200 ? "postmarket" : "closed";
        return m("clock", m("date", d.format(DAY), "description", "Market is " + state, "state", state, "timestamp", t));
    }

    double[] dayRange(String sym, LocalDate d, long until) {
        long from = at(d, 9, 30), to = Math.min(until, at(d, 16, 0));
        double hi = price(sym, from), lo = hi;
        for (long t = from; t <= to; t += 900) { double p = price(sym, t); hi = Math.max(hi, p); lo = Math.min(lo, p); }
        double p = price(sym, to);
        return new double[]{price(sym, from), Math.max(hi, p), Math.min(lo, p), p};
    }
    long avgVolume(String sym) {
        Occ o = occ(sym);
        if (o != null) return 200 + Math.round(1800 * (rnd(sym, 7) + 1));
        return symbols.containsKey(sym) ? symbols.get(sym).get("volume").getAsLong() : 1_000_000;
    }
    long dayVolume(String sym, LocalDate d, double fraction) {
        return Math.round(avgVolume(sym) * (1 + 0.3 * rnd(sym, d.toEpochDay())) * Math.max(0, Math.min(1, fraction)));
    }

    /** A quote as the app's Quote model reads it; null for an unknown symbol. */
    Map<String, Object> quote(String sym, boolean greeks) {
        if (!known(sym) || cryptos.containsKey(sym)) return null;
        long t = now();
        LocalDate d = sessionDay(t);
        double last = r2(price(sym, t)), prev = r2(price(sym, at(prevDay(d), 16, 0)));
        double[] day = dayRange(sym, d, t);
        double hi52 = last, lo52 = last;
        Occ o = occ(sym);
        for (int i = 1; i <= (o != null ? 60 : 365); i++) { double p = price(sym, t - i * 86400L); hi52 = Math.max(hi52, p); lo52 = Math.min(lo52, p); }
        double spread = o != null ? Math.max(0.05, r2(last * 0.02)) : Math.max(0.01, r2(last * 0.0002));
        long ms = t * 1000, vol = dayVolume(sym, d, (t - at(d, 9, 30)) / 23400.0);
        JsonObject s = symbols.get(o != null ? o.root : sym);
        Map<String, Object> q = m("symbol", sym, "description", o != null ? describe(o) : str(s, "description"),
                "exch", o != null ? "Z" : str(s, "exchange"), "type", o != null ? "option" : str(s, "type"),
                "last", last, "change", r2(last - prev), "volume", vol, "open", r2(day[0]), "high", r2(Math.max(day[1], last)),
                "low", r2(Math.min(day[2], last)), "close", r2(day[3]), "bid", r2(Math.max(0, last - spread / 2)), "ask", r2(last + spread / 2),
                "change_percentage", r2((last - prev) / prev * 100), "average_volume", avgVolume(sym), "last_volume", 100 + Math.round(400 * (rnd(sym, t) + 1)),
                "trade_date", ms, "prevclose", prev, "week_52_high", r2(hi52), "week_52_low", r2(lo52),
                "bidsize", 1 + Math.round(20 * (rnd(sym, t + 1) + 1)), "bidexch", "Q", "bid_date", ms,
                "asksize", 1 + Math.round(20 * (rnd(sym, t + 2) + 1)), "askexch", "Q", "ask_date", ms,
                "root_symbols", o != null ? o.root : sym, "peRatio", o != null ? 0.0 : r2(22 + 10 * rnd(sym, 3)),
                "week52High", r2(hi52), "week52Low", r2(lo52));
        if (o == null) {
            q.putAll(m("open_interest", 0, "underlying", "", "strike", 0.0, "contract_size", 0.0, "expiration_date", "", "expiration_type", "", "option_type", ""));
            return q;
        }
        boolean standard = o.expiry.getDayOfMonth() >= 15 && o.expiry.getDayOfMonth() <= 21;
        q.putAll(m("open_interest", (int) (500 + 4000 * (rnd(sym, 11) + 1)), "underlying", o.root, "strike", o.strike, "contract_size", 100.0,
                "expiration_date", o.expiry.format(DAY), "expiration_type", standard ? "standard" : "weeklys", "option_type", o.call ? "call" : "put"));
        if (greeks) {
            double[] g = bs(o, price(o.root, t), t);
            q.put("greeks", m("delta", r4(g[1]), "gamma", r4(g[2]), "theta", r4(g[3]), "vega", r4(g[4]), "rho", r4(g[5]), "phi", r4(g[6]),
                    "bid_iv", r4(g[7] - 0.005), "mid_iv", r4(g[7]), "ask_iv", r4(g[7] + 0.005), "smv_vol", r4(g[7]), "updated_at", etTime(t).replace('T', ' ')));
        }
        return q;
    }
    static double r4(double v) { return Math.round(v * 10000) / 10000.0; }
    static String describe(Occ o) {
        return String.format(Locale.US, "%s %s $%.2f %s", o.root, o.expiry.format(DateTimeFormatter.ofPattern("MMM d yyyy", Locale.US)), o.strike, o.call ? "Call" : "Put");
    }

    Map<String, Object> quotes(String list, boolean greeks) {
        List<Object> found = new ArrayList<>(), missing = new ArrayList<>();
        for (String s : list == null ? new String[0] : list.toUpperCase(Locale.US).split(",")) {
            if (s.isBlank()) continue;
            Map<String, Object> q = quote(s.trim(), greeks);
            if (q != null) found.add(q); else missing.add(s.trim());
        }
        Map<String, Object> body = m();
        if (!found.isEmpty()) body.put("quote", StubServer.one(found));
        if (!missing.isEmpty()) body.put("unmatched_symbols", m("symbol", StubServer.one(missing)));
        return m("quotes", body);
    }

    // ---- series ----
    static Long parseTime(String s, boolean end) {
        if (s == null || s.isBlank()) return null;
        s = s.trim().replace('T', ' ');
        if (s.length() == 10) return at(LocalDate.parse(s), end ? 23 : 0, end ? 59 : 0);
        return LocalDateTime.parse(s.length() == 16 ? s + ":00" : s.substring(0, 19), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ET).toEpochSecond();
    }

    Map<String, Object> timesales(String sym, String interval, String start, String end, String filter) {
        if (!known(sym)) return m("series", null);
        long now = now(), step = "15min".equals(interval) ? 900 : "5min".equals(interval) ? 300 : 60;
        boolean all = !"open".equals(filter);
        Long from = parseTime(start, false), to = parseTime(end, true);
        long until = Math.min(now, to == null ? now : to);
        if (from == null) from = all ? at(sessionDay(now), 4, 0) : at(sessionDay(now), 9, 30);
        List<Object> data = new ArrayList<>();
        for (LocalDate d = Instant.ofEpochSecond(from).atZone(ET).toLocalDate(); at(d, 0, 0) < until && data.size() < 6000; d = d.plusDays(1)) {
            if (!weekday(d)) continue;
            for (long t = Math.max(from, all ? at(d, 4, 0) : at(d, 9, 30)); t < Math.min(until, all ? at(d, 20, 0) : at(d, 16, 0)); t += step) {
                double o = price(sym, t), c = price(sym, Math.min(t + step, now)), mid = price(sym, t + step / 2);
                double h = Math.max(Math.max(o, c), mid), l = Math.min(Math.min(o, c), mid);
                data.add(m("time", etTime(t), "timestamp", t, "price", r2(c), "open", r2(o), "high", r2(h), "low", r2(l), "close", r2(c),
                        "volume", Math.round(avgVolume(sym) * step / 23400.0 * (1 + 0.5 * rnd(sym, t))), "vwap", r4((o + h + l + c) / 4)));
            }
        }
        return m("series", data.isEmpty() ? null : m("data", StubServer.one(data)));
    }

    Map<String, Object> history(String sym, String interval, String start, String end) {
        if (!known(sym)) return m("history", null);
        long now = now();
        LocalDate last = sessionDay(now), to = end == null ? last : LocalDate.parse(end.substring(0, 10));
        LocalDate from = start == null ? to.minusYears(1) : LocalDate.parse(start.substring(0, 10));
        Map<LocalDate, double[]> bars = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(last); d = d.plusDays(1)) {
            if (!weekday(d)) continue;
            LocalDate key = "weekly".equals(interval) ? d.minusDays(d.getDayOfWeek().getValue() - 1) : "monthly".equals(interval) ? d.withDayOfMonth(1) : d;
            double[] r = dayRange(sym, d, now), b = bars.get(key);
            double v = dayVolume(sym, d, d.equals(last) ? (now - at(d, 9, 30)) / 23400.0 : 1);
            if (b == null) bars.put(key, new double[]{r[0], r[1], r[2], r[3], v, d.toEpochDay()});
            else { b[1] = Math.max(b[1], r[1]); b[2] = Math.min(b[2], r[2]); b[3] = r[3]; b[4] += v; }
        }
        List<Object> days = new ArrayList<>();
        for (double[] b : bars.values())
            days.add(m("date", LocalDate.ofEpochDay((long) b[5]).format(DAY), "open", r2(b[0]), "high", r2(b[1]), "low", r2(b[2]), "close", r2(b[3]), "volume", (long) b[4]));
        return m("history", days.isEmpty() ? null : m("day", StubServer.one(days)));
    }

    // ---- lookup and options ----
    Map<String, Object> lookup(String q, String types) {
        String needle = q == null ? "" : q.trim().toUpperCase(Locale.US);
        List<Object> found = new ArrayList<>();
        for (JsonObject s : symbols.values()) {
            if (types != null && !types.isBlank() && !List.of(types.split(",")).contains(str(s, "type"))) continue;
            if (!needle.isEmpty() && (str(s, "symbol").startsWith(needle) || str(s, "description").toUpperCase(Locale.US).contains(needle)))
                found.add(m("symbol", str(s, "symbol"), "exchange", str(s, "exchange"), "type", str(s, "type"), "description", str(s, "description")));
        }
        return m("securities", found.isEmpty() ? null : m("security", StubServer.one(found)));
    }

    List<LocalDate> expirations(String sym) {
        List<LocalDate> out = new ArrayList<>();
        if (!symbols.containsKey(sym)) return out;
        LocalDate d = today();
        if (now() >= expiryClose(d)) d = d.plusDays(1);
        while (d.getDayOfWeek() != DayOfWeek.FRIDAY) d = d.plusDays(1);
        // Only the next six Fridays are offered, counted from the coming Friday (or the one after,
        // once 16:00 New York time on that Friday has passed), so there are no monthly, quarterly
        // or longer-dated expiries beyond that window, which listed equity options also have; a
        // symbol not in seed.json gets an empty list.
        for (int i = 0; i < 6; i++) out.add(d.plusWeeks(i));
        return out;
    }
    static double strikeStep(double p) { return p < 100 ? 1 : p < 500 ? 5 : 10; }

    Map<String, Object> chain(String sym, String expiration, boolean greeks) {
        if (!symbols.containsKey(sym) || expiration == null) return m("options", null);
        LocalDate exp = LocalDate.parse(expiration);
        if (exp.getDayOfWeek() != DayOfWeek.FRIDAY || now() >= expiryClose(exp)) return m("options", null);
        double s = price(sym, now()), step = strikeStep(s), mid = Math.round(s / step) * step;
        List<Object> list = new ArrayList<>();
        // The strikes are re-centred on the current price at each call: 21 strikes, from ten steps
        // below to ten above the spot rounded to the step, each as a call and a put, so 42
        // contracts. A real chain keeps a fixed set of strikes that the exchange has listed, so
        // its strikes do not shift as the price moves.
        for (int i = -10; i <= 10; i++)
            for (boolean call : new boolean[]{true, false}) list.add(quote(occSymbol(sym, exp, call, mid + i * step), greeks));
        return m("options", m("option", list));
    }

    // ---- market data (IEX style) ----
    Map<String, Object> iexQuote(String sym) {
        Map<String, Object> q = quote(sym, false);
        JsonObject s = symbols.get(sym);
        return m("symbol", sym, "companyName", str(s, "description"), "primaryExchange", str(s, "exchange"), "latestPrice", q.get("last"),
                "change", q.get("change"), "changePercent", r4((Double) q.get("change_percentage") / 100), "latestVolume", q.get("volume"),
                "avgTotalVolume", q.get("average_volume"), "open", q.get("open"), "high", q.get("high"), "low", q.get("low"), "previousClose", q.get("prevclose"));
    }

    List<Object> marketList(String name) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String s : symbols.keySet()) all.add(iexQuote(s));
        Comparator<Map<String, Object>> byChange = Comparator.comparingDouble(q -> (Double) q.get("changePercent"));
        switch (name) {
            case "gainers" -> { all.removeIf(q -> (Double) q.get("changePercent") <= 0); all.sort(byChange.reversed()); }
            case "losers" -> { all.removeIf(q -> (Double) q.get("changePercent") >= 0); all.sort(byChange); }
            default -> all.sort(Comparator.comparingLong(q -> -(Long) q.get("latestVolume")));
        }
        return new ArrayList<>(all.subList(0, Math.min(10, all.size())));
    }

    List<Object> sectorPerformance() {
        long t = now();
        List<Object> out = new ArrayList<>();
        for (String name : sectors) {
            double p = wave("sector:" + name, 100, t), prev = wave("sector:" + name, 100, at(prevDay(sessionDay(t)), 16, 0));
            out.add(m("type", "sector", "name", name, "performance", r4(p / prev - 1), "lastUpdated", t * 1000));
        }
        return out;
    }

    List<Object> crypto() {
        long t = now();
        List<Object> out = new ArrayList<>();
        for (JsonObject c : cryptos.values()) {
            String sym = str(c, "symbol");
            double p = price(sym, t), open = price(sym, t - 86400);
            // High and low are not a traded range: they are 1% beyond the larger and the smaller
            // of the current price and the price 24 hours earlier, and previousClose is that
            // 24-hours-earlier price. The volume is a random number from rnd, not traded volume.
            out.add(m("symbol", sym, "companyName", str(c, "name"), "primaryExchange", "CRYPTO", "sector", "cryptocurrency", "latestPrice", r2(p),
                    "latestUpdate", t * 1000, "open", r2(open), "high", r2(Math.max(p, open) * 1.01), "low", r2(Math.min(p, open) * 0.99),
                    "previousClose", r2(open), "change", r2(p - open), "changePercent", r4(p / open - 1), "latestVolume", Math.round(20000 * (rnd(sym, t / 60) + 1.5)),
                    "bidPrice", r2(p * 0.9995), "askPrice", r2(p * 1.0005)));
        }
        return out;
    }

    Map<String, Object> batch(String sym, String types, String server) {
        JsonObject s = symbols.get(sym);
        if (s == null) return null;
        long t = now();
        List<String> want = List.of((types == null ? "" : types).split(","));
        Map<String, Object> out = m();
        List<Object> peers = new ArrayList<>(), news = new ArrayList<>(), dividends = new ArrayList<>(), venues = new ArrayList<>();
        for (JsonObject p : symbols.values())
            if (!str(p, "symbol").equals(sym) && str(p, "sector").equals(str(s, "sector")) && !str(s, "sector").isEmpty()) peers.add(str(p, "symbol"));
        LocalDate d = sessionDay(t);
        // Headlines are built from the symbol's own computed closes, one for each of the last
        // three sessions, stamped 16:05. They carry a fixed source name and a link back to this
        // server instead of real articles.
        for (int i = 0; i < 3; i++, d = prevDay(d)) {
            double c = price(sym, at(d, 16, 0)), pc = price(sym, at(prevDay(d), 16, 0)), pct = (c / pc - 1) * 100;
            news.add(m("headline", String.format(Locale.US, "%s %s %.2f%% to $%.2f", str(s, "description"), pct >= 0 ? "rises" : "falls", Math.abs(pct), c),
                    "source", "Market Wire", "datetime", at(d, 16, 5) * 1000, "url", server + "/news/" + sym + "/" + d.format(DAY),
                    "summary", String.format(Locale.US, "%s closed at $%.2f on %s.", sym, c, d.format(DAY)), "related", sym));
        }
        double div = num(s, "dividend");
        // Every payer gets one fixed schedule: the seed amount, paid on the 15th of February, May,
        // August and November, with the ex-date seven days earlier. At most four payments are
        // listed, none after today. Company-declared dates and amounts are not used.
        for (LocalDate pay = today().withDayOfMonth(15); div > 0 && dividends.size() < 4; pay = pay.minusMonths(1))
            if (pay.getMonthValue() % 3 == 2 && !pay.isAfter(today()))
                dividends.add(m("paymentDate", pay.format(DAY), "exDate", pay.minusDays(7).format(DAY), "amount", div, "frequency", "quarterly"));
        long vol = dayVolume(sym, sessionDay(t), 1);
        String[] names = {"NASDAQ", "NYSE Arca", "Cboe BZX", "IEX", "Off Exchange"};
        double left = 1;
        for (int i = 0; i < names.length; i++) {
            double share = i == names.length - 1 ? left : r4(left * (0.25 + 0.1 * (rnd(sym, 20 + i) + 1)));
            left -= share;
            venues.add(m("venueName", names[i], "volume", Math.round(vol * share), "marketPercent", r4(share), "date", sessionDay(t).format(DAY)));
        }
        String desc = str(s, "description") + (str(s, "type").equals("etf") ? " is an exchange-traded fund." : " is a company in the " + str(s, "industry") + " industry.");
        if (want.contains("company")) out.put("company", m("symbol", sym, "companyName", str(s, "description"), "CEO", str(s, "ceo"), "industry", str(s, "industry"),
                "sector", str(s, "sector"), "exchange", exchangeName(str(s, "exchange")), "description", desc, "website", "", "issueType", str(s, "type").equals("etf") ? "et" : "cs",
                "tags", List.of(str(s, "sector").isEmpty() ? "Fund" : str(s, "sector"), str(s, "industry"))));
        if (want.contains("logo")) out.put("logo", m("url", server + "/logo/" + sym + ".png"));
        if (want.contains("news")) out.put("news", news);
        if (want.contains("dividends")) out.put("dividends", dividends);
        if (want.contains("peers")) out.put("peers", peers);
        if (want.contains("volume-by-venue")) out.put("volume-by-venue", venues);
        if (want.contains("quote")) out.put("quote", iexQuote(sym));
        return out;
    }
    static String exchangeName(String code) {
        return switch (code) { case "Q" -> "NASDAQ"; case "N" -> "New York Stock Exchange"; case "P" -> "NYSE Arca"; default -> code; };
    }

    List<Object> splits(String sym, String range) {
        JsonObject s = symbols.get(sym);
        List<Object> out = new ArrayList<>();
        if (s == null || !s.has("splits")) return out;
        Matcher mt = Pattern.compile("(\\d+)([ymd])").matcher(range == null ? "5y" : range);
        LocalDate since = !mt.matches() ? today().minusYears(5) : today().minus(Long.parseLong(mt.group(1)),
                mt.group(2).equals("y") ? ChronoUnit.YEARS : mt.group(2).equals("m") ? ChronoUnit.MONTHS : ChronoUnit.DAYS);
        for (JsonElement e : s.getAsJsonArray("splits")) {
            JsonObject sp = e.getAsJsonObject();
            if (LocalDate.parse(str(sp, "date")).isBefore(since)) continue;
            int to = sp.get("to").getAsInt(), fr = sp.get("for").getAsInt();
            out.add(m("date", str(sp, "date"), "exDate", str(sp, "date"), "toFactor", to, "forFactor", fr, "fromFactor", fr, "ratio", r4((double) fr / to),
                    "description", to + "-for-" + fr + " split"));
        }
        return out;
    }
}
