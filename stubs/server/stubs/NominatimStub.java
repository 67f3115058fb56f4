package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Nominatim geocoder that app/osm2/NominatimClient calls: text search
 * (search.php?format=json&addressdetails=1&limit=N&q=…[&viewbox=lon,lat,lon,lat&bounded=1]
 * [&exclude_place_ids=a, b]) answers a JSON array; reverse lookup
 * (reverse.php?…&lat=…&lon=…) answers one JSON object, the nearest element with a house number.
 * Results come from stubs/data/town.osm. place_id is the OSM id times ten, plus 1 for ways.
 */
final class NominatimStub {

    private final Town town;

    NominatimStub(Town town) {
        this.town = town;
    }

    private static final class Candidate {
        final String osmType;
        final long osmId;
        final double lat;
        final double lon;
        final Map<String, String> tags;

        Candidate(String osmType, long osmId, double lat, double lon, Map<String, String> tags) {
            this.osmType = osmType;
            this.osmId = osmId;
            this.lat = lat;
            this.lon = lon;
            this.tags = tags;
        }

        long placeId() {
            return osmId * 10 + (osmType.equals("way") ? 1 : 0);
        }
    }

    private List<Candidate> candidates() {
        List<Candidate> list = new ArrayList<>();
        for (Town.OsmNode n : town.nodes.values()) {
            if (n.tags.containsKey("name") || Places.hasAddress(n.tags)) {
                list.add(new Candidate("node", n.id, n.lat, n.lon, n.tags));
            }
        }
        for (Town.OsmWay w : town.ways.values()) {
            if (!w.tags.containsKey("name") && !Places.hasAddress(w.tags)) continue;
            double[] c;
            if (w.isClosed()) {
                c = town.center(w);
            } else {
                // a street is placed at its middle node
                Town.OsmNode mid = town.wayNodes(w).get(w.nodeIds.size() / 2);
                c = new double[]{mid.lat, mid.lon};
            }
            list.add(new Candidate("way", w.id, c[0], c[1], w.tags));
        }
        return list;
    }

    private JsonObject toJson(Candidate c) {
        String[] main = Places.mainTag(c.tags);
        JsonObject o = new JsonObject();
        o.addProperty("place_id", String.valueOf(c.placeId()));
        o.addProperty("osm_type", c.osmType);
        o.addProperty("osm_id", String.valueOf(c.osmId));
        o.addProperty("lat", String.valueOf(c.lat));
        o.addProperty("lon", String.valueOf(c.lon));
        o.addProperty("class", main == null ? "place" : main[0]);
        o.addProperty("type", main == null ? "house" : main[1]);
        Map<String, String> address = Places.address(town, c.tags, main);
        JsonObject a = new JsonObject();
        StringBuilder display = new StringBuilder();
        for (Map.Entry<String, String> e : address.entrySet()) {
            a.addProperty(e.getKey(), e.getValue());
            if (display.length() > 0) display.append(", ");
            display.append(e.getValue());
        }
        o.addProperty("display_name", display.toString());
        o.add("address", a);
        return o;
    }

    private static Set<Long> excluded(Map<String, List<String>> q) {
        Set<Long> ids = new HashSet<>();
        String s = Http.param(q, "exclude_place_ids");
        if (s == null) return ids;
        for (String part : s.split(",")) {
            try {
                ids.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    /** {minLat, minLon, maxLat, maxLon} from viewbox=lon1,lat1,lon2,lat2 when bounded=1. */
    private static double[] bounds(Map<String, List<String>> q) {
        String vb = Http.param(q, "viewbox");
        // Without bounded=1 the viewbox is ignored entirely, whereas Nominatim still uses it to
        // prefer results inside the box.
        if (vb == null || !"1".equals(Http.param(q, "bounded"))) return null;
        String[] p = vb.split(",");
        if (p.length != 4) return null;
        double lon1 = Double.parseDouble(p[0]), lat1 = Double.parseDouble(p[1]);
        double lon2 = Double.parseDouble(p[2]), lat2 = Double.parseDouble(p[3]);
        return new double[]{Math.min(lat1, lat2), Math.min(lon1, lon2), Math.max(lat1, lat2), Math.max(lon1, lon2)};
    }

    private static boolean inBounds(double[] b, Candidate c) {
        return b == null || (c.lat >= b[0] && c.lat <= b[2] && c.lon >= b[1] && c.lon <= b[3]);
    }

    private static int limit(Map<String, List<String>> q, int def) {
        Double l = Http.number(Http.param(q, "limit"));
        // No upper bound is applied to the limit here, while Nominatim caps it at 40 results.
        return l == null ? def : Math.max(1, l.intValue());
    }

    void search(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        String text = Http.param(q, "q");
        JsonArray out = new JsonArray();
        if (text != null && !text.isBlank()) {
            String[] words = text.toLowerCase(Locale.ROOT).split("[\\s,]+");
            Set<Long> excluded = excluded(q);
            double[] b = bounds(q);
            List<Candidate> found = new ArrayList<>();
            List<Integer> scores = new ArrayList<>();
            for (Candidate c : candidates()) {
                if (excluded.contains(c.placeId()) || !inBounds(b, c)) continue;
                String name = c.tags.getOrDefault("name", "").toLowerCase(Locale.ROOT);
                StringBuilder hay = new StringBuilder(name);
                for (String v : c.tags.values()) hay.append(' ').append(v.toLowerCase(Locale.ROOT));
                hay.append(' ').append(town.placeName().toLowerCase(Locale.ROOT));
                List<String> hayWords = List.of(hay.toString().split("[\\s,]+"));
                int score = 0;
                boolean all = true;
                for (String w : words) {
                    if (w.isEmpty()) continue;
                    // Only lowercasing is applied before this exact whole-word match, while
                    // Nominatim also strips accents and expands abbreviations, so such queries
                    // find less here than against the service.
                    if (hayWords.contains(w)) {
                        score += name.contains(w) ? 2 : 1;
                    } else {
                        all = false;
                        break;
                    }
                }
                if (all && score > 0) {
                    found.add(c);
                    scores.add(score);
                }
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < found.size(); i++) order.add(i);
            order.sort(Comparator.<Integer>comparingInt(i -> -scores.get(i)).thenComparingLong(i -> found.get(i).placeId()));
            int limit = limit(q, 10);
            for (int i = 0; i < order.size() && i < limit; i++) out.add(toJson(found.get(order.get(i))));
        }
        Http.json(ex, 200, out.toString());
    }

    void reverse(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        Double lat = Http.number(Http.param(q, "lat"));
        Double lon = Http.number(Http.param(q, "lon"));
        if (lat == null || lon == null) {
            Http.json(ex, 400, "{\"error\":\"lat and lon are required\"}");
            return;
        }
        Set<Long> excluded = excluded(q);
        double[] b = bounds(q);
        Candidate best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Candidate c : candidates()) {
            if (!Places.hasAddress(c.tags) || excluded.contains(c.placeId()) || !inBounds(b, c)) continue;
            double d = Town.distance(lat, lon, c.lat, c.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        if (best == null) {
            Http.json(ex, 200, "{\"error\":\"Unable to geocode\"}");
        } else {
            Http.json(ex, 200, toJson(best).toString());
        }
    }
}
