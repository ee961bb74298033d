/*
 * Stand-in for the three public web services that prirelia.data.MarketDataFetcher reads
 * (exchange rates, crypto prices, solar-wind readings), for machines that cannot reach them.
 * Serves on loopback, computing every reply from stubs/market-data.properties (re-read on each
 * request) and from the request itself.
 *
 * Run from the project root:  java stubs/MarketStub.java [port]   (default port 8089)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Properties;
import java.util.StringJoiner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MarketStub {

    private static final Path DATA = Path.of("stubs", "market-data.properties");
    private static final String[] WIND = {"bx_gsm", "by_gsm", "bz_gsm", "lon_gsm", "lat_gsm", "bt"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v6/latest/", MarketStub::rates);
        server.createContext("/api/v3/simple/price", MarketStub::prices);
        server.createContext("/products/solar-wind/mag-7-day.json", MarketStub::solarWind);
        server.start();
        System.out.println("[MarketStub] http://127.0.0.1:" + port + " (data: " + DATA.toAbsolutePath() + ")");
    }

    /** /v6/latest/BASE: every rate of the file, against BASE. */
    private static void rates(HttpExchange ex) throws IOException {
        Properties p = load();
        String base = ex.getRequestURI().getPath().substring("/v6/latest/".length()).toUpperCase();
        double perBase = rate(p, base);
        if (Double.isNaN(perBase)) {
            reply(ex, 404, "{\"result\":\"error\",\"error-type\":\"unsupported-code\"}");
            return;
        }
        StringJoiner rates = new StringJoiner(",", "{", "}");
        rates.add("\"EUR\":" + 1.0 / perBase);
        for (String key : p.stringPropertyNames())
            if (key.startsWith("rate."))
                rates.add("\"" + key.substring(5) + "\":" + rate(p, key.substring(5)) / perBase);
        // The reply carries only result, base_code and rates. The public exchange-rate service
        // also sends update times and other fields.
        reply(ex, 200, "{\"result\":\"success\",\"base_code\":\"" + base + "\",\"rates\":" + rates + "}");
    }

    /** /api/v3/simple/price?ids=a,b&vs_currencies=x,y: each known coin in each known currency. */
    private static void prices(HttpExchange ex) throws IOException {
        Properties p = load();
        String ids = "", currencies = "";
        String query = ex.getRequestURI().getQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("ids=")) ids = pair.substring(4);
            if (pair.startsWith("vs_currencies=")) currencies = pair.substring(14);
        }
        StringJoiner coins = new StringJoiner(",", "{", "}");
        for (String coin : ids.split(",")) {
            String eur = p.getProperty("coin." + coin.trim());
            if (eur == null) continue;
            StringJoiner values = new StringJoiner(",", "{", "}");
            for (String cur : currencies.split(",")) {
                double perEur = rate(p, cur.trim().toUpperCase());
                if (!Double.isNaN(perEur))
                    values.add("\"" + cur.trim().toLowerCase() + "\":" + Double.parseDouble(eur) * perEur);
            }
            coins.add("\"" + coin.trim() + "\":" + values);
        }
        reply(ex, 200, coins.toString());
    }

    /** A header row, then one row a minute for the last five minutes, newest last. */
    private static void solarWind(HttpExchange ex) throws IOException {
        Properties p = load();
        StringJoiner rows = new StringJoiner(",", "[", "]");
        StringJoiner header = new StringJoiner(",", "[", "]").add("\"time_tag\"");
        for (String w : WIND) header.add("\"" + w + "\"");
        rows.add(header.toString());
        DateTimeFormatter tag = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00.000");
        LocalDateTime now = LocalDateTime.now();
        // Only the last five minutes come back, each with the same values from the file. The
        // public solar-wind feed covers seven days of one-minute readings that change.
        for (int ago = 4; ago >= 0; ago--) {
            StringJoiner row = new StringJoiner(",", "[", "]").add("\"" + now.minusMinutes(ago).format(tag) + "\"");
            for (String w : WIND) row.add("\"" + p.getProperty("wind." + w, "null") + "\"");
            rows.add(row.toString());
        }
        reply(ex, 200, rows.toString());
    }

    /** Units of the currency for 1 EUR, NaN when the file does not list it. */
    private static double rate(Properties p, String currency) {
        if (currency.equals("EUR")) return 1.0;
        String v = p.getProperty("rate." + currency);
        return v == null ? Double.NaN : Double.parseDouble(v);
    }

    private static Properties load() throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        System.out.println("[MarketStub] " + code + " " + ex.getRequestURI());
    }
}
