package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the venues API that logic/network/foursquare/FoursquareClient calls
 * (…/v2/venues/explore?ll=lat,lng&limit&offset&radius&query&intent…, …/v2/venues/search?… and
 * …/v2/venues/<id>?…). Venues are the named points of interest of stubs/data/town.osm, with id
 * "osm-<node id>". Explore/search answer {"meta","response":{"groups":[{"type","name","items":
 * [{"venue":…}]}]}}, nearest first, filtered by radius (when given) and by every word of query;
 * offset and limit page through them. A venue answers {"meta","response":{"venue":…}}.
 * The sign-in (/oauth2/access_token) answers a token; a request whose oauth_token it never gave
 * gets 401.
 */
final class FoursquareStub {

    private static final String TOKEN_PREFIX = "stub-token-";

    private final Town town;

    FoursquareStub(Town town) {
        this.town = town;
    }

    private boolean isVenue(Town.OsmNode n) {
        String[] main = Places.mainTag(n.tags);
        return n.tags.containsKey("name") && main != null && !main[0].equals("place") && !"crossing".equals(n.tag("highway"));
    }

    private JsonObject venue(Town.OsmNode n, double[] ll) {
        String[] main = Places.mainTag(n.tags);
        JsonObject v = new JsonObject();
        v.addProperty("id", "osm-" + n.id);
        v.addProperty("name", n.tag("name"));
        JsonObject contact = new JsonObject();
        if (n.tags.containsKey("phone")) contact.addProperty("phone", n.tag("phone"));
        v.add("contact", contact);
        JsonObject loc = new JsonObject();
        if (Places.hasAddress(n.tags)) loc.addProperty("address", n.tag("addr:street") + " " + n.tag("addr:housenumber"));
        loc.addProperty("city", town.placeName());
        loc.addProperty("lat", n.lat);
        loc.addProperty("lng", n.lon);
        if (ll != null) loc.addProperty("distance", Math.round(Town.distance(ll[0], ll[1], n.lat, n.lon)));
        v.add("location", loc);
        JsonArray cats = new JsonArray();
        JsonObject cat = new JsonObject();
        cat.addProperty("id", categoryId(main));
        String label = main[1].replace('_', ' ');
        cat.addProperty("name", label.substring(0, 1).toUpperCase(Locale.ROOT) + label.substring(1));
        cat.addProperty("shortName", cat.get("name").getAsString());
        cat.addProperty("primary", true);
        cats.add(cat);
        v.add("categories", cats);
        if (n.tags.containsKey("website")) v.addProperty("url", n.tag("website"));
        return v;
    }

    /** The service's top-level category id of the place's main tag (the ids res/xml/xml_fs_translations.xml names). */
    private static String categoryId(String[] main) {
        switch (main[0] + "=" + main[1]) {
            case "amenity=cafe": case "amenity=restaurant": case "shop=bakery": return "4d4b7105d754a06374d81259"; // Food
            case "amenity=cinema": case "tourism=museum": return "4d4b7104d754a06370d81259"; // Arts and entertainment
            case "amenity=school": return "4d4b7105d754a06372d81259"; // College and university
        }
        switch (main[0]) {
            case "shop": return "4d4b7105d754a06378d81259"; // Shop and service
            case "leisure": return "4d4b7105d754a06377d81259"; // Outdoors and recreation
            case "railway": case "public_transport": case "highway": return "4d4b7105d754a06379d81259"; // Travel and transport
            default: return "4d4b7105d754a06375d81259"; // Professional and other places
        }
    }

    private static JsonObject meta(int code) {
        JsonObject m = new JsonObject();
        m.addProperty("code", code);
        return m;
    }

    /**
     * The sign-in (…/oauth2/access_token?client_id&client_secret&grant_type): a client that names
     * itself gets {"access_token":…}; without client_id, 400 {"error":"invalid_request"}.
     */
    void token(HttpExchange ex) throws IOException {
        String clientId = Http.param(Http.query(ex), "client_id");
        JsonObject root = new JsonObject();
        if (clientId == null || clientId.isBlank()) {
            root.addProperty("error", "invalid_request");
            Http.json(ex, 400, root.toString());
            return;
        }
        // Here the token is just the client id with a fixed prefix, and client_secret, grant_type
        // and any authorization code are never checked, unlike the real sign-in, which validates
        // them before granting a token.
        root.addProperty("access_token", TOKEN_PREFIX + clientId);
        Http.json(ex, 200, root.toString());
    }

    void handle(HttpExchange ex) throws IOException {
        String token = Http.param(Http.query(ex), "oauth_token");
        // A request with no oauth_token is served as if signed in, even without client_id and
        // client_secret, whereas the real v2 API refuses requests that carry neither kind of
        // credential.
        if (token != null && !token.startsWith(TOKEN_PREFIX)) {
            // A token this sign-in never gave is refused, as the service does: 401 invalid_auth.
            JsonObject root = new JsonObject();
            JsonObject m = meta(401);
            m.addProperty("errorType", "invalid_auth");
            root.add("meta", m);
            root.add("response", new JsonObject());
            Http.json(ex, 401, root.toString());
            return;
        }
        String path = ex.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.equals("explore") || last.equals("search")) {
            list(ex);
        } else {
            single(ex, last);
        }
    }

    private void list(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        double[] ll = Http.pair(Http.param(q, "ll"));
        if (ll == null) {
            JsonObject root = new JsonObject();
            root.add("meta", meta(400));
            Http.json(ex, 400, root.toString());
            return;
        }
        Double radius = Http.number(Http.param(q, "radius"));
        Double limitD = Http.number(Http.param(q, "limit"));
        Double offsetD = Http.number(Http.param(q, "offset"));
        int limit = limitD == null ? 30 : limitD.intValue();
        int offset = offsetD == null ? 0 : offsetD.intValue();
        String query = Http.param(q, "query");
        String[] words = query == null || query.isBlank() ? new String[0] : query.toLowerCase(Locale.ROOT).split("\\s+");

        List<Town.OsmNode> found = new ArrayList<>();
        for (Town.OsmNode n : town.nodes.values()) {
            if (!isVenue(n)) continue;
            if (radius != null && Town.distance(ll[0], ll[1], n.lat, n.lon) > radius) continue;
            String hay = (n.tag("name") + " " + String.join(" ", n.tags.values())).toLowerCase(Locale.ROOT).replace('_', ' ');
            boolean all = true;
            for (String w : words) if (!hay.contains(w)) all = false;
            if (all) found.add(n);
        }
        // Explore results are ranked purely by distance here, while the real explore endpoint
        // orders them by its own recommendations, so the order the app sees can differ from the
        // live service.
        found.sort(Comparator.comparingDouble(n -> Town.distance(ll[0], ll[1], n.lat, n.lon)));
        JsonArray items = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            JsonObject item = new JsonObject();
            item.add("venue", venue(found.get(i), ll));
            items.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", "Recommended Places");
        group.addProperty("name", "recommended");
        group.add("items", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject response = new JsonObject();
        response.addProperty("totalResults", found.size());
        response.add("groups", groups);
        JsonObject root = new JsonObject();
        root.add("meta", meta(200));
        root.add("response", response);
        Http.json(ex, 200, root.toString());
    }

    private void single(HttpExchange ex, String id) throws IOException {
        Town.OsmNode n = null;
        if (id.startsWith("osm-")) {
            try {
                n = town.nodes.get(Long.parseLong(id.substring(4)));
            } catch (NumberFormatException ignored) {
            }
        }
        JsonObject root = new JsonObject();
        if (n == null || !isVenue(n)) {
            root.add("meta", meta(400));
            root.add("response", new JsonObject());
            Http.json(ex, 400, root.toString());
            return;
        }
        JsonObject response = new JsonObject();
        response.add("venue", venue(n, null));
        root.add("meta", meta(200));
        root.add("response", response);
        Http.json(ex, 200, root.toString());
    }
}
