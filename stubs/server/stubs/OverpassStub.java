/*
 * Requests reach handle, which takes the query text from the POST body or from the data parameter
 * and passes it to run. run tokenizes the query, applies the global settings and then executes
 * statements one by one; each statement stores an ElementSet in the map of named sets. Every out
 * statement appends to the shared XML buffer or JSON array, and run wraps that buffer or array
 * once the statements are done. The interpreter state lives in fields, so run is synchronized and
 * resets those fields on every call.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Stand-in for the Overpass API interpreter that app/osm2/OverpassClient posts to
 * (…/overpass_api/interpreter?server=N). The POSTed body is Overpass QL as OverpassQueryBuilder
 * writes it; this interprets the subset of the language those queries use and evaluates it over
 * stubs/data/town.osm:
 * settings ([out:json]), node/way queries with bbox "(s,w,n,e)", recurse "(w)", tag filters
 * ["k"], [!"k"], ["k"="v"], ["k"!="v"], ["k"~"re"], ["k"!~"re"]; unions "( … );", "._", the
 * recursions ">", ">>", "<", "<<", and "out" with body/skel/ids/tags/center/geom. The answer is
 * OSM XML by default and Overpass-style JSON ("elements") after [out:json].
 */
final class OverpassStub {

    private final Town town;

    OverpassStub(Town town) {
        this.town = town;
    }

    void handle(HttpExchange ex) throws IOException {
        String query;
        if ("POST".equals(ex.getRequestMethod())) {
            query = new String(Http.body(ex), StandardCharsets.UTF_8);
            // form-encoded posts carry the query as data=…
            if (query.startsWith("data=")) query = Http.decode(query.substring(5));
        } else {
            query = Http.param(Http.query(ex), "data");
        }
        if (query == null) {
            Http.sendText(ex, 400, "text/plain", "no query");
            return;
        }
        try {
            Result result = run(query);
            if (result.json) Http.json(ex, 200, result.text);
            else Http.sendText(ex, 200, "application/osm3s+xml", result.text);
        } catch (IllegalArgumentException e) {
            Http.sendText(ex, 400, "text/plain", "parse error: " + e.getMessage());
        }
    }

    static final class Result {
        final boolean json;
        final String text;

        Result(boolean json, String text) {
            this.json = json;
            this.text = text;
        }
    }

    /** A set of elements: node ids and way ids. */
    static final class ElementSet {
        final Set<Long> nodes = new TreeSet<>();
        final Set<Long> ways = new TreeSet<>();

        ElementSet copy() {
            ElementSet s = new ElementSet();
            s.nodes.addAll(nodes);
            s.ways.addAll(ways);
            return s;
        }

        void addAll(ElementSet other) {
            nodes.addAll(other.nodes);
            ways.addAll(other.ways);
        }
    }

    // ---------------------------------------------------------------- tokenizer

    private static List<String> tokenize(String q) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        int n = q.length();
        while (i < n) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '/' && i + 1 < n && q.charAt(i + 1) == '/') {
                while (i < n && q.charAt(i) != '\n') i++;
            } else if (c == '/' && i + 1 < n && q.charAt(i + 1) == '*') {
                int end = q.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 2;
            } else if (c == '"' || c == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < n && q.charAt(i) != c) {
                    if (q.charAt(i) == '\\' && i + 1 < n) i++;
                    sb.append(q.charAt(i));
                    i++;
                }
                i++;
                tokens.add("\"" + sb);
            } else if ("()[];,:".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else if (q.startsWith("!~", i) || q.startsWith("!=", i) || q.startsWith("->", i)
                    || q.startsWith("<<", i) || q.startsWith(">>", i)) {
                tokens.add(q.substring(i, i + 2));
                i += 2;
            } else if ("~=!<>".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else if (c == '.') {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(q.charAt(j)) || q.charAt(j) == '_')) j++;
                tokens.add(q.substring(i, j));
                i = j;
            } else if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '+') {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(q.charAt(j)) || "_.-".indexOf(q.charAt(j)) >= 0)) j++;
                tokens.add(q.substring(i, j));
                i = j;
            } else {
                throw new IllegalArgumentException("unexpected character '" + c + "' at " + i);
            }
        }
        return tokens;
    }

    // ---------------------------------------------------------------- interpreter

    private List<String> tokens;
    private int pos;
    private Map<String, ElementSet> sets;
    private StringBuilder jsonOut;
    private JsonArray elements;
    private StringBuilder xmlOut;
    private boolean json;

    synchronized Result run(String query) {
        tokens = tokenize(query);
        pos = 0;
        sets = new HashMap<>();
        sets.put("_", new ElementSet());
        json = false;
        elements = new JsonArray();
        xmlOut = new StringBuilder();
        // global settings: [out:json][timeout:25];
        if (peek("[")) {
            while (peek("[")) {
                expect("[");
                String name = next();
                expect(":");
                String value = unquote(next());
                expect("]");
                // Only the out setting is read here; timeout, maxsize and a global [bbox:…] are
                // parsed and then ignored, whereas the real service applies a global bbox to every
                // query that has none of its own.
                if (name.equals("out")) json = value.equals("json");
            }
            expect(";");
        }
        while (pos < tokens.size()) {
            statement();
        }
        if (json) {
            JsonObject root = new JsonObject();
            root.addProperty("version", 0.6);
            root.addProperty("generator", "stubs OverpassStub");
            root.add("elements", elements);
            return new Result(true, root.toString());
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<osm version=\"0.6\" generator=\"stubs OverpassStub\">\n" + xmlOut + "</osm>\n";
        return new Result(false, xml);
    }

    private boolean peek(String t) {
        return pos < tokens.size() && tokens.get(pos).equals(t);
    }

    private String next() {
        if (pos >= tokens.size()) throw new IllegalArgumentException("unexpected end of query");
        return tokens.get(pos++);
    }

    private void expect(String t) {
        String got = next();
        if (!got.equals(t)) throw new IllegalArgumentException("expected '" + t + "' but got '" + got + "'");
    }

    private static String unquote(String t) {
        return t.startsWith("\"") ? t.substring(1) : t;
    }

    private ElementSet current() {
        return sets.get("_");
    }

    /** Runs one statement; its result becomes "_" (or the named set after "->"). */
    private void statement() {
        String t = next();
        ElementSet result;
        if (t.equals("(")) {
            ElementSet input = current().copy();
            ElementSet union = new ElementSet();
            while (!peek(")")) {
                statement();
                union.addAll(current());
            }
            expect(")");
            sets.put("_", input);
            result = union;
        } else if (t.startsWith(".")) {
            ElementSet from = sets.get(t.substring(1));
            result = from == null ? new ElementSet() : from.copy();
            if (peek(">") || peek(">>") || peek("<") || peek("<<")) {
                result = recurse(next(), result);
            } else if (peek("out")) {
                next();
                out(result);
                return;
            }
        } else if (t.equals(">") || t.equals(">>") || t.equals("<") || t.equals("<<")) {
            result = recurse(t, current());
        } else if (t.equals("out")) {
            out(current());
            return;
        } else if (t.equals("node") || t.equals("way") || t.equals("nwr") || t.equals("rel") || t.equals("relation")) {
            result = query(t);
        } else {
            throw new IllegalArgumentException("unknown statement '" + t + "'");
        }
        String target = "_";
        if (peek("->")) {
            next();
            target = next().substring(1);
        }
        expect(";");
        sets.put(target, result);
    }

    private ElementSet recurse(String op, ElementSet input) {
        ElementSet r = new ElementSet();
        if (op.startsWith(">")) {
            for (Long w : input.ways) r.nodes.addAll(town.ways.get(w).nodeIds);
            if (op.equals(">>")) r.ways.addAll(input.ways);
            if (op.equals(">>")) r.nodes.addAll(input.nodes);
        } else {
            for (Town.OsmWay w : town.ways.values()) {
                for (Long id : w.nodeIds) {
                    if (input.nodes.contains(id)) {
                        r.ways.add(w.id);
                        break;
                    }
                }
            }
        }
        return r;
    }

    private interface Filter {
        boolean test(Map<String, String> tags);
    }

    private ElementSet query(String type) {
        double[] bbox = null;
        ElementSet recurseFrom = null;
        List<Filter> filters = new ArrayList<>();
        while (peek("(") || peek("[")) {
            if (peek("(")) {
                next();
                List<String> inner = new ArrayList<>();
                while (!peek(")")) inner.add(next());
                next();
                inner.removeIf(s -> s.equals(","));
                if (inner.size() == 4) {
                    bbox = new double[4];
                    for (int i = 0; i < 4; i++) bbox[i] = Double.parseDouble(inner.get(i));
                } else if (inner.size() == 1 && (inner.get(0).equals("w") || inner.get(0).equals("r") || inner.get(0).equals("bn") || inner.get(0).equals("bw"))) {
                    ElementSet in = current();
                    recurseFrom = new ElementSet();
                    // The (r) and (bw) filters are accepted but leave recurseFrom empty, so the
                    // query matches nothing, while the real service resolves relation members and
                    // referencing relations.
                    if (inner.get(0).equals("w")) {
                        for (Long w : in.ways) recurseFrom.nodes.addAll(town.ways.get(w).nodeIds);
                    } else if (inner.get(0).equals("bn")) {
                        recurseFrom = recurse("<", in);
                    }
                } else {
                    // Any other parenthesised filter, such as (around:…) or (id:…), ends in a 400
                    // parse error here, though the real service supports them.
                    throw new IllegalArgumentException("unsupported filter (" + String.join(",", inner) + ")");
                }
            } else {
                next();
                filters.add(tagFilter());
            }
        }
        ElementSet r = new ElementSet();
        // Only nodes and ways are ever collected, so rel and relation give an empty set and nwr
        // gives no relations, unlike the real service.
        boolean nodes = type.equals("node") || type.equals("nwr");
        boolean ways = type.equals("way") || type.equals("nwr");
        if (nodes) {
            for (Town.OsmNode n : town.nodes.values()) {
                if (recurseFrom != null && !recurseFrom.nodes.contains(n.id)) continue;
                if (bbox != null && !inside(bbox, n.lat, n.lon)) continue;
                if (matches(filters, n.tags)) r.nodes.add(n.id);
            }
        }
        if (ways) {
            for (Town.OsmWay w : town.ways.values()) {
                if (recurseFrom != null && !recurseFrom.ways.contains(w.id)) continue;
                if (bbox != null && !wayInBox(bbox, w)) continue;
                if (matches(filters, w.tags)) r.ways.add(w.id);
            }
        }
        return r;
    }

    private Filter tagFilter() {
        boolean negatedKey = false;
        if (peek("!")) {
            next();
            negatedKey = true;
        }
        String key = unquote(next());
        if (peek("]")) {
            next();
            boolean neg = negatedKey;
            return tags -> tags.containsKey(key) != neg;
        }
        String op = next();
        String value = unquote(next());
        boolean ignoreCase = false;
        if (peek(",")) {
            next();
            ignoreCase = next().equals("i");
        }
        expect("]");
        switch (op) {
            case "=":
                return tags -> value.equals(tags.get(key));
            case "!=":
                return tags -> !value.equals(tags.get(key));
            case "~": {
                Pattern p = Pattern.compile(value, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
                return tags -> tags.containsKey(key) && p.matcher(tags.get(key)).find();
            }
            case "!~": {
                Pattern p = Pattern.compile(value, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
                return tags -> !tags.containsKey(key) || !p.matcher(tags.get(key)).find();
            }
            default:
                throw new IllegalArgumentException("unsupported operator " + op);
        }
    }

    private static boolean matches(List<Filter> filters, Map<String, String> tags) {
        for (Filter f : filters) if (!f.test(tags)) return false;
        return true;
    }

    /** bbox is Overpass's (south, west, north, east). */
    private static boolean inside(double[] b, double lat, double lon) {
        return lat >= b[0] && lat <= b[2] && lon >= b[1] && lon <= b[3];
    }

    private boolean wayInBox(double[] b, Town.OsmWay w) {
        List<Town.OsmNode> list = town.wayNodes(w);
        for (Town.OsmNode n : list) if (inside(b, n.lat, n.lon)) return true;
        for (int i = 0; i + 1 < list.size(); i++) {
            if (segmentCrossesBox(b, list.get(i), list.get(i + 1))) return true;
        }
        return false;
    }

    /** Liang–Barsky clipping of the segment against the box. */
    private static boolean segmentCrossesBox(double[] b, Town.OsmNode p, Town.OsmNode q) {
        double x0 = p.lon, y0 = p.lat, dx = q.lon - p.lon, dy = q.lat - p.lat;
        double t0 = 0, t1 = 1;
        double[] pp = {-dx, dx, -dy, dy};
        double[] qq = {x0 - b[1], b[3] - x0, y0 - b[0], b[2] - y0};
        for (int i = 0; i < 4; i++) {
            if (pp[i] == 0) {
                if (qq[i] < 0) return false;
            } else {
                double t = qq[i] / pp[i];
                if (pp[i] < 0) t0 = Math.max(t0, t);
                else t1 = Math.min(t1, t);
            }
        }
        return t0 <= t1;
    }

    // ---------------------------------------------------------------- output

    private void out(ElementSet set) {
        Set<String> modes = new LinkedHashSet<>();
        while (!peek(";")) modes.add(next());
        expect(";");
        boolean ids = modes.contains("ids");
        boolean skel = modes.contains("skel");
        boolean tagsOnly = modes.contains("tags");
        boolean center = modes.contains("center");
        boolean geom = modes.contains("geom");
        for (Long id : set.nodes) {
            Town.OsmNode n = town.nodes.get(id);
            if (json) {
                JsonObject o = new JsonObject();
                o.addProperty("type", "node");
                o.addProperty("id", n.id);
                // Coordinates are dropped only for out tags, so out ids still prints a node's lat
                // and lon here in both JSON and XML, whereas the real service then sends just the
                // type and id.
                if (!tagsOnly) {
                    o.addProperty("lat", n.lat);
                    o.addProperty("lon", n.lon);
                }
                if (!ids && !skel && !n.tags.isEmpty()) o.add("tags", tagsJson(n.tags));
                elements.add(o);
            } else {
                xmlOut.append("  <node id=\"").append(n.id).append('"');
                if (!tagsOnly) xmlOut.append(" lat=\"").append(n.lat).append("\" lon=\"").append(n.lon).append('"');
                if (ids || skel || n.tags.isEmpty()) {
                    xmlOut.append("/>\n");
                } else {
                    xmlOut.append(">\n");
                    appendTagsXml(n.tags);
                    xmlOut.append("  </node>\n");
                }
            }
        }
        for (Long id : set.ways) {
            Town.OsmWay w = town.ways.get(id);
            if (json) {
                JsonObject o = new JsonObject();
                o.addProperty("type", "way");
                o.addProperty("id", w.id);
                if (center) {
                    double[] c = town.center(w);
                    JsonObject co = new JsonObject();
                    co.addProperty("lat", c[0]);
                    co.addProperty("lon", c[1]);
                    o.add("center", co);
                }
                if (!ids && !tagsOnly) {
                    JsonArray nd = new JsonArray();
                    for (Long ref : w.nodeIds) nd.add(ref);
                    o.add("nodes", nd);
                }
                if (geom) {
                    JsonArray g = new JsonArray();
                    for (Town.OsmNode n : town.wayNodes(w)) {
                        JsonObject p = new JsonObject();
                        p.addProperty("lat", n.lat);
                        p.addProperty("lon", n.lon);
                        g.add(p);
                    }
                    o.add("geometry", g);
                }
                if (!ids && !skel && !w.tags.isEmpty()) o.add("tags", tagsJson(w.tags));
                elements.add(o);
            } else {
                xmlOut.append("  <way id=\"").append(w.id).append("\">\n");
                if (center) {
                    double[] c = town.center(w);
                    xmlOut.append("    <center lat=\"").append(c[0]).append("\" lon=\"").append(c[1]).append("\"/>\n");
                }
                if (!ids && !tagsOnly) {
                    for (Town.OsmNode n : town.wayNodes(w)) {
                        xmlOut.append("    <nd ref=\"").append(n.id).append('"');
                        if (geom) xmlOut.append(" lat=\"").append(n.lat).append("\" lon=\"").append(n.lon).append('"');
                        xmlOut.append("/>\n");
                    }
                }
                if (!ids && !skel) appendTagsXml(w.tags);
                xmlOut.append("  </way>\n");
            }
        }
    }

    private static JsonObject tagsJson(Map<String, String> tags) {
        JsonObject t = new JsonObject();
        for (Map.Entry<String, String> e : tags.entrySet()) t.addProperty(e.getKey(), e.getValue());
        return t;
    }

    private void appendTagsXml(Map<String, String> tags) {
        for (Map.Entry<String, String> e : tags.entrySet()) {
            xmlOut.append("    <tag k=\"").append(xml(e.getKey())).append("\" v=\"").append(xml(e.getValue())).append("\"/>\n");
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
