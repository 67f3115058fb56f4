package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the what3words v2 API that logic/network/w3w/W3WClient calls:
 * GET …/v2/reverse?coords=lat,lng&…&lang=…  and  GET …/v2/forward?addr=w1.w2.w3&…&lang=….
 * It uses a grid code of its own (not the real algorithm): the box around the town
 * (lat 52.2200–52.2400, lon 20.9950–21.0250) is cut into cells of 0.00003° × 0.00005° (about 3 m);
 * a cell's index is scrambled by a fixed multiplier modulo 80³ and written in base 80 with the
 * words of stubs/data/w3w-words.txt. Forward gives the cell's centre, so codes round-trip.
 * The answer has "words", "geometry" {lat, lng}, "map" and "status" {code, message}. Codes: 200 ok,
 * 103 when the last lang parameter is not "en" (the client then stores "en" and asks again),
 * 300 for an address that is not three words or a position outside the grid, 102 for an unknown
 * word.
 */
final class W3wStub {

    static final double MIN_LAT = 52.2200, MIN_LON = 20.9950;
    static final double CELL_LAT = 0.00003, CELL_LON = 0.00005;
    static final int ROWS = 667, COLS = 600;
    private static final long MULTIPLIER = 7919;

    private final List<String> words = new ArrayList<>();
    private final long size;
    private final long inverse;

    W3wStub(File wordFile) throws IOException {
        for (String line : Files.readAllLines(wordFile.toPath(), StandardCharsets.UTF_8)) {
            String w = line.trim();
            if (!w.isEmpty() && !w.startsWith("#")) words.add(w);
        }
        long n = words.size();
        size = n * n * n;
        inverse = BigInteger.valueOf(MULTIPLIER).modInverse(BigInteger.valueOf(size)).longValue();
    }

    /** Three words of the cell holding the position, or null outside the grid. */
    String encode(double lat, double lon) {
        long row = (long) Math.floor((lat - MIN_LAT) / CELL_LAT);
        long col = (long) Math.floor((lon - MIN_LON) / CELL_LON);
        if (row < 0 || row >= ROWS || col < 0 || col >= COLS) return null;
        long code = Math.floorMod((row * COLS + col) * MULTIPLIER, size);
        int n = words.size();
        return words.get((int) (code / ((long) n * n))) + "." + words.get((int) (code / n % n)) + "." + words.get((int) (code % n));
    }

    /** Centre {lat, lon} of the cell the words name; null for a code outside the grid. */
    double[] decode(int w1, int w2, int w3) {
        int n = words.size();
        long code = ((long) w1 * n + w2) * n + w3;
        long index = BigInteger.valueOf(code).multiply(BigInteger.valueOf(inverse)).mod(BigInteger.valueOf(size)).longValue();
        if (index >= (long) ROWS * COLS) return null;
        long row = index / COLS, col = index % COLS;
        return new double[]{MIN_LAT + (row + 0.5) * CELL_LAT, MIN_LON + (col + 0.5) * CELL_LON};
    }

    private static JsonObject status(int code, String message) {
        JsonObject s = new JsonObject();
        s.addProperty("code", code);
        s.addProperty("message", message);
        return s;
    }

    private static double round6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    private JsonObject answer(HttpExchange ex, String w, double[] position) {
        JsonObject o = new JsonObject();
        o.addProperty("words", w);
        JsonObject g = new JsonObject();
        g.addProperty("lat", round6(position[0]));
        g.addProperty("lng", round6(position[1]));
        o.add("geometry", g);
        o.addProperty("language", "en");
        o.addProperty("map", "http://" + ex.getRequestHeaders().getFirst("Host") + "/map/" + w);
        o.add("status", status(200, "OK"));
        return o;
    }

    private static boolean languageOk(Map<String, List<String>> q) {
        return "en".equals(Http.param(q, "lang"));
    }

    void reverse(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        JsonObject o = new JsonObject();
        if (!languageOk(q)) {
            o.add("status", status(103, "language not supported: " + Http.param(q, "lang")));
            Http.json(ex, 200, o.toString());
            return;
        }
        double[] c = Http.pair(Http.param(q, "coords"));
        String w = c == null ? null : encode(c[0], c[1]);
        if (w == null) {
            o.add("status", status(300, "position outside the grid"));
        } else {
            o = answer(ex, w, decode(indexOf(w.split("\\.")[0]), indexOf(w.split("\\.")[1]), indexOf(w.split("\\.")[2])));
        }
        Http.json(ex, 200, o.toString());
    }

    private int indexOf(String word) {
        return words.indexOf(word.toLowerCase(Locale.ROOT));
    }

    void forward(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        JsonObject o = new JsonObject();
        if (!languageOk(q)) {
            o.add("status", status(103, "language not supported: " + Http.param(q, "lang")));
            Http.json(ex, 200, o.toString());
            return;
        }
        String addr = Http.param(q, "addr");
        String[] parts = addr == null ? new String[0] : addr.trim().split("\\.");
        if (parts.length != 3) {
            o.add("status", status(300, "not a three word address"));
            Http.json(ex, 200, o.toString());
            return;
        }
        int a = indexOf(parts[0]), b = indexOf(parts[1]), c = indexOf(parts[2]);
        if (a < 0 || b < 0 || c < 0) {
            o.add("status", status(102, "unknown word"));
            Http.json(ex, 200, o.toString());
            return;
        }
        double[] p = decode(a, b, c);
        if (p == null) {
            o.add("status", status(300, "address outside the grid"));
        } else {
            o = answer(ex, String.join(".", parts).toLowerCase(Locale.ROOT), p);
        }
        Http.json(ex, 200, o.toString());
    }
}
