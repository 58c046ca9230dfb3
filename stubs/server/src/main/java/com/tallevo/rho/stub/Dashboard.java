/*
 * Stand-in: part of the one replacement server for the outside servers the app calls (the broker API,
 * its stream, the account dashboard API and the market-data API), for running and testing on this
 * machine. This file holds the account dashboard side: ACH profiles, transfers, the bank-link token
 * calls, documents (statements, tax forms, trade confirmations) with small generated PDF files, and
 * the dashboard preferences. It works on the accounts the broker side keeps.
 */
package com.tallevo.rho.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.tallevo.rho.stub.Market.str;
import static com.tallevo.rho.stub.StubServer.m;
import static com.tallevo.rho.stub.StubServer.r2;

final class Dashboard {
    /** A refusal answered as {"errors":[msg]}, the shape the app's funding models read. */
    static final class Refused extends RuntimeException {
        final int status;
        Refused(int status, String msg) { super(msg); this.status = status; }
    }
    static final Pattern DOC = Pattern.compile(".*/documents/([^/]+)/(STATEMENT|TAX|CONFIRM)/(\\d{4}-\\d{2}-\\d{2})\\.pdf");

    final Broker broker;
    Dashboard(Broker broker) { this.broker = broker; }

    Broker.Account account(String id) {
        Broker.Account a = broker.accounts.get(id);
        if (a == null) throw new Refused(404, "Account " + id + " not found");
        return a;
    }

    List<Map<String, Object>> achProfiles(String id) {
        synchronized (broker) { return new ArrayList<>(account(id).achProfiles); }
    }

    Map<String, Object> newAchProfile(String id, JsonObject body) {
        synchronized (broker) {
            Broker.Account a = account(id);
            String routing = str(body, "bankRoutingNumber"), number = str(body, "bankAccount"), method = str(body, "method");
            if (routing.isBlank() || number.isBlank()) throw new Refused(400, "bankRoutingNumber and bankAccount are required");
            if (!a.achProfiles.isEmpty()) throw new Refused(400, "An ACH profile already exists for account " + id);
            String now = Broker.isoNow();
            Map<String, Object> p = m("id", (int) broker.nextId++, "status", method.equals("PLAID") ? "APPROVED" : "PENDING", "approvalMethod", method,
                    "bankRoutingNumber", routing, "bankAccount", number, "bankAccountType", str(body, "bankAccountType"),
                    "bankAccountOwnerName", str(body, "bankAccountOwnerName"), "nickname", str(body, "nickname"), "createdAt", now, "updatedAt", now);
            a.achProfiles.add(p);
            Map<String, Object> answer = m("requestId", UUID.randomUUID().toString(), "account", id, "method", method);
            answer.putAll(p);
            return answer;
        }
    }

    List<Map<String, Object>> transactions(String id, int limit) {
        synchronized (broker) {
            List<Map<String, Object>> list = new ArrayList<>(account(id).transfers);
            list.sort(Comparator.comparing((Map<String, Object> t) -> (String) t.get("createdAt")).reversed());
            return new ArrayList<>(list.subList(0, Math.min(list.size(), limit <= 0 ? list.size() : limit)));
        }
    }

    Map<String, Object> newTransaction(String id, JsonObject body) {
        synchronized (broker) {
            Broker.Account a = account(id);
            String action = str(body, "action").toUpperCase(Locale.US);
            double amount = body.has("amount") ? body.get("amount").getAsDouble() : 0;
            int profileId = body.has("achProfile") ? body.get("achProfile").getAsInt() : -1;
            Map<String, Object> profile = a.achProfiles.stream().filter(p -> ((Number) p.get("id")).intValue() == profileId).findFirst().orElse(null);
            if (!action.equals("DEPOSIT") && !action.equals("WITHDRAWAL")) throw new Refused(400, "Action must be DEPOSIT or WITHDRAWAL");
            if (amount <= 0) throw new Refused(400, "Amount must be greater than zero");
            if (profile == null) throw new Refused(400, "ACH profile " + profileId + " does not belong to account " + id);
            if (!"APPROVED".equals(profile.get("status"))) throw new Refused(400, "ACH profile " + profileId + " is not approved");
            if (action.equals("DEPOSIT") && a.transfers.stream().anyMatch(t -> "DEPOSIT".equals(t.get("action")) && Broker.today(java.time.Instant.parse((String) t.get("createdAt")).atZone(Market.ET).toLocalDate())))
                throw new Refused(400, "Only one deposit per account per day is allowed");
            if (action.equals("WITHDRAWAL")) {
                double available = broker.buyingPower(a, false) / (a.type.equals("cash") ? 1 : 2);
                for (Map<String, Object> t : a.transfers)
                    if ("PENDING".equals(t.get("status")) && "WITHDRAWAL".equals(t.get("action"))) available -= (Double) t.get("amount");
                if (amount > Math.min(available, a.cash)) throw new Refused(400, String.format(Locale.US, "Insufficient funds: $%.2f available", Math.max(0, Math.min(available, a.cash))));
            }
            String now = Broker.isoNow();
            int tid = (int) broker.nextId++;
            Map<String, Object> t = m("id", tid, "account", id, "action", action, "achProfileId", profileId, "amount", r2(amount), "status", "PENDING",
                    "createdAt", now, "updatedAt", now, "achTransferId", "ACH" + tid, "type", str(body, "type").isBlank() ? "ACH" : str(body, "type"), "apexStatus", "PENDING");
            a.transfers.add(t);
            return t;
        }
    }

    static Map<String, Object> plaidLink(JsonObject body) {
        if (str(body, "androidPackageName").isBlank()) throw new Refused(400, "androidPackageName is required");
        return m("requestId", UUID.randomUUID().toString(), "linkToken", "link-sandbox-" + UUID.randomUUID(),
                "expiration", Broker.ISO_MS.format(java.time.Instant.now().plusSeconds(4 * 3600)));
    }

    /** The answer of a public-token exchange: the bank accounts, their ACH numbers and their owner. */
    Map<String, Object> tokenExchange(JsonObject body) {
        // Any non-blank public token is accepted, and the answer is always the same two accounts
        // (checking and savings) with fixed balances, numbers and owner details. Only the ids
        // change: they come from the token's hash, so a given token always gets the same item and
        // account ids. A live token exchange checks the token before answering.
        String pub = str(body, "publicToken");
        if (pub.isBlank()) throw new Refused(400, "publicToken is required");
        String seed = Long.toString(Math.abs(Market.mix(pub.hashCode())), 36), itemId = "item-" + seed;
        Map<String, Object> item = m("availableProducts", List.of("balance", "identity"), "billedProducts", List.of("auth"),
                "institutionId", "ins_109508", "itemId", itemId, "webhook", "", "consentExpirationTime", null, "error", null);
        List<Object> accounts = new ArrayList<>(), ach = new ArrayList<>(), identities = new ArrayList<>();
        String[][] kinds = {{"checking", "Plaid Checking", "0000", "110.00"}, {"savings", "Plaid Saving", "1111", "210.00"}};
        for (String[] k : kinds) {
            String accountId = k[0] + "-" + seed;
            Map<String, Object> balances = m("available", Double.parseDouble(k[3]) - 10, "current", Double.parseDouble(k[3]), "isoCurrencyCode", "USD",
                    "limit", null, "unofficialCurrencyCode", null, "lastUpdatedDatetime", null);
            accounts.add(m("accountId", accountId, "type", "depository", "subtype", k[0], "name", k[1], "mask", k[2],
                    "officialName", "Plaid " + k[0] + " account", "verificationStatus", null, "balances", balances));
            ach.add(m("accountId", accountId, "account", "1111222233" + k[2], "routing", "011401533", "wireRouting", "021000021"));
            identities.add(m("accountId", accountId, "type", "depository", "itemId", itemId, "name", k[1], "mask", k[2], "officialName", "Plaid " + k[0] + " account",
                    "verificationStatus", null, "balances", balances, "owners", List.of(m(
                            "addresses", List.of(m("primary", "true", "data", m("street", "2992 Cameron Road", "city", "Malakoff", "region", "NY", "postalCode", "14236", "country", "US"))),
                            "emails", List.of(m("primary", true, "data", "accountholder0@example.com", "type", "primary")),
                            "names", List.of(str(broker.user, "name")),
                            "phoneNumbers", List.of(m("primary", true, "data", "1112223333", "type", "home"))))));
        }
        return m("tokenExchange", m("requestId", UUID.randomUUID().toString(), "accessToken", "access-sandbox-" + UUID.randomUUID(), "itemId", itemId),
                "auth", m("requestId", UUID.randomUUID().toString(), "item", item, "accounts", accounts, "numbers", m("ach", ach)),
                "identity", m("requestId", UUID.randomUUID().toString(), "item", item, "accounts", identities));
    }

    // ---- documents ----
    static LocalDate date(String s, LocalDate fallback) {
        if (s == null || s.isBlank()) return fallback;
        s = s.trim();
        return s.matches("\\d{1,2}/\\d{1,2}/\\d{4}.*") ? LocalDate.parse(s.split(" ")[0], DateTimeFormatter.ofPattern("M/d/yyyy")) : LocalDate.parse(s.substring(0, 10));
    }

    List<Map<String, Object>> documents(String id, String type, String start, String end, String server) {
        synchronized (broker) {
            Broker.Account a = account(id);
            LocalDate today = LocalDate.now(Market.ET), opened = LocalDate.parse(a.opened);
            LocalDate from = date(start, opened), to = date(end, today);
            TreeSet<LocalDate> dates = new TreeSet<>(Comparator.reverseOrder());
            List<Map<String, Object>> out = new ArrayList<>();
            switch (type == null ? "" : type.toUpperCase(Locale.US)) {
                case "STATEMENT" -> {
                    for (YearMonth ym = YearMonth.from(opened); ym.isBefore(YearMonth.from(today)); ym = ym.plusMonths(1)) dates.add(ym.atEndOfMonth());
                }
                case "TAX" -> {
                    for (int y = opened.getYear(); y < today.getYear(); y++) dates.add(LocalDate.of(y + 1, 2, 15));
                }
                case "CONFIRM" -> {
                    for (Map<String, Object> h : a.history) if ("trade".equals(h.get("type"))) dates.add(LocalDate.parse(h.get("date").toString().substring(0, 10)));
                }
                default -> throw new Refused(400, "type must be STATEMENT, TAX or CONFIRM");
            }
            for (LocalDate d : dates)
                if (!d.isBefore(from) && !d.isAfter(to) && !d.isAfter(today))
                    out.add(m("documentDate", d.toString(), "documentType", type.toUpperCase(Locale.US), "documentDescription", describe(type.toUpperCase(Locale.US), d),
                            "url", server + "/documents/" + id + "/" + type.toUpperCase(Locale.US) + "/" + d + ".pdf"));
            return out;
        }
    }

    static String describe(String type, LocalDate d) {
        return switch (type) {
            case "STATEMENT" -> "Monthly Statement - " + d.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
            case "TAX" -> "Form 1099 - " + (d.getYear() - 1);
            default -> "Trade Confirmation - " + d;
        };
    }

    /** The PDF of a document this server listed, or null when the url names none. */
    byte[] download(String url) {
        // The PDF is not stored. It is built on request from the account's fields, the user's name
        // and, for confirmations, that day's trades. Any url of this shape that names a known
        // account gets a file, even for a date that documents() would not list.
        Matcher mt = DOC.matcher(url == null ? "" : url);
        if (!mt.matches()) return null;
        synchronized (broker) {
            Broker.Account a = broker.accounts.get(mt.group(1));
            if (a == null) return null;
            LocalDate d = LocalDate.parse(mt.group(3));
            List<String> lines = new ArrayList<>(List.of(describe(mt.group(2), d), "Account " + a.number + " (" + a.classification + ", " + a.type + ")",
                    str(broker.user, "name"), "Date " + d));
            if (mt.group(2).equals("CONFIRM"))
                for (Map<String, Object> h : a.history)
                    if ("trade".equals(h.get("type")) && h.get("date").toString().startsWith(d.toString())) {
                        @SuppressWarnings("unchecked") Map<String, Object> t = (Map<String, Object>) h.get("trade");
                        lines.add(String.format(Locale.US, "%s %s @ %s, amount %s", t.get("quantity"), t.get("symbol"), t.get("price"), h.get("amount")));
                    }
            return pdf(lines);
        }
    }

    /** A minimal valid one-page PDF showing the given lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 720 Td 18 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    Map<String, Object> preferences() {
        synchronized (broker) { return m("accountOrder", new ArrayList<>(broker.accounts.keySet())); }
    }
}
