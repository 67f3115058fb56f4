/*
 * Each endpoint parses its query parameters, calls route and renders the resulting Route in its
 * service's JSON shape. A Route holds the path nodes, the street of each edge and the steps made
 * by buildSteps. route rebuilds the graph from the town's highway ways on every call, dropping
 * segments near avoid points, and runs Dijkstra between the graph nodes nearest the two ends. It
 * returns null when the graph has no node to snap to or the target cannot be reached.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Stand-in for the three routing services of logic/network/tbt:
 * - valhalla2Move (YoursClient): GET …/valhalla2Move/?startLat&startLon&endLat&endLon&type&shortest
 *   [&avoidLon[]&avoidLat[]…] answers {"route":[{lat,lon,info,shape}…]}: maneuver points carry
 *   "N.instruction" and shape 0, the other path points "N." and shape 1.
 * - MapQuest directions (MapQuestClient): GET …/directions/v2/route?from=lat,lng&to=lat,lng
 *   answers {"route":{"shape":{"shapePoints":[…]},"legs":[{"maneuvers":[{narrative,startPoint}]}]}}.
 * - openrouteservice (ORSClient): GET …/v2/directions/foot-walking?start=lon,lat&end=lon,lat answers
 *   GeoJSON with features[0].geometry.coordinates and properties.segments[].steps[].
 * The route is a Dijkstra shortest path over the highway ways of stubs/data/town.osm, from the
 * way node nearest the start to the one nearest the end; its instructions come from the path's
 * changes of street and the turn angles there. Avoid points remove every path segment passing
 * within 20 m of them.
 */
final class RoutingStub {

    private static final double AVOID_RADIUS = 20;

    private final Town town;

    RoutingStub(Town town) {
        this.town = town;
    }

    /** One step of a computed route: it starts at node index "from" of the path. */
    static final class Step {
        int from;
        String instruction;
        double distance;
    }

    static final class Route {
        final List<Town.OsmNode> nodes = new ArrayList<>();
        final List<String> streets = new ArrayList<>();  // street of the edge leaving node i
        final List<Step> steps = new ArrayList<>();
        double length;
    }

    private static final class Edge {
        final long to;
        final double length;
        final Town.OsmWay way;

        Edge(long to, double length, Town.OsmWay way) {
            this.to = to;
            this.length = length;
            this.way = way;
        }
    }

    private static boolean allowed(String highway, String mode) {
        if (mode.equals("pedestrian")) return true;
        if (mode.equals("bicycle")) return !highway.equals("steps");
        return !(highway.equals("footway") || highway.equals("path") || highway.equals("steps") || highway.equals("pedestrian"));
    }

    private static double speed(String highway, String mode) {
        if (mode.equals("pedestrian")) return 5;
        if (mode.equals("bicycle")) return 15;
        switch (highway) {
            case "primary":
            case "secondary":
                return 50;
            case "tertiary":
                return 40;
            default:
                return 30;
        }
    }

    /** Metres from point p to segment a-b, on a local flat projection. */
    static double distanceToSegment(double lat, double lon, Town.OsmNode a, Town.OsmNode b) {
        double k = Math.cos(Math.toRadians(lat));
        double ax = (a.lon - lon) * k, ay = a.lat - lat, bx = (b.lon - lon) * k, by = b.lat - lat;
        double dx = bx - ax, dy = by - ay;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
        double px = ax + t * dx, py = ay + t * dy;
        return Math.sqrt(px * px + py * py) * 111195.0;
    }

    Route route(double startLat, double startLon, double endLat, double endLon, String mode, boolean shortest,
                List<double[]> avoid) {
        Map<Long, List<Edge>> graph = new HashMap<>();
        for (Town.OsmWay w : town.ways.values()) {
            String hw = w.tag("highway");
            if (hw == null || !allowed(hw, mode)) continue;
            List<Town.OsmNode> ns = town.wayNodes(w);
            for (int i = 0; i + 1 < ns.size(); i++) {
                Town.OsmNode a = ns.get(i), b = ns.get(i + 1);
                boolean blocked = false;
                for (double[] p : avoid) {
                    if (distanceToSegment(p[0], p[1], a, b) < AVOID_RADIUS) blocked = true;
                }
                if (blocked) continue;
                double len = Town.distance(a.lat, a.lon, b.lat, b.lon);
                double cost = shortest ? len : len / speed(hw, mode);
                // Every segment gets an edge in both directions regardless of oneway tags, so car
                // routes may use one-way streets against traffic, which real routing engines do
                // not allow.
                graph.computeIfAbsent(a.id, k -> new ArrayList<>()).add(new Edge(b.id, cost, w));
                graph.computeIfAbsent(b.id, k -> new ArrayList<>()).add(new Edge(a.id, cost, w));
            }
        }
        // Start and end snap to the nearest graph node, not onto the nearest segment as the real
        // routing engines do.
        Long source = nearest(graph.keySet(), startLat, startLon);
        Long target = nearest(graph.keySet(), endLat, endLon);
        if (source == null || target == null) return null;

        Map<Long, Double> dist = new HashMap<>();
        Map<Long, Long> prev = new HashMap<>();
        Map<Long, Town.OsmWay> prevWay = new HashMap<>();
        Set<Long> done = new HashSet<>();
        PriorityQueue<double[]> queue = new PriorityQueue<>((x, y) -> Double.compare(x[0], y[0]));
        dist.put(source, 0.0);
        queue.add(new double[]{0, source});
        while (!queue.isEmpty()) {
            double[] top = queue.poll();
            long u = (long) top[1];
            if (!done.add(u)) continue;
            if (u == target) break;
            for (Edge e : graph.getOrDefault(u, List.of())) {
                double nd = top[0] + e.length;
                if (nd < dist.getOrDefault(e.to, Double.MAX_VALUE)) {
                    dist.put(e.to, nd);
                    prev.put(e.to, u);
                    prevWay.put(e.to, e.way);
                    queue.add(new double[]{nd, e.to});
                }
            }
        }
        if (!dist.containsKey(target)) return null;
        LinkedList<Long> ids = new LinkedList<>();
        LinkedList<Town.OsmWay> ways = new LinkedList<>();
        for (Long at = target; at != null; at = prev.get(at)) {
            ids.addFirst(at);
            if (prevWay.containsKey(at)) ways.addFirst(prevWay.get(at));
        }
        Route r = new Route();
        for (Long id : ids) r.nodes.add(town.nodes.get(id));
        for (Town.OsmWay w : ways) r.streets.add(w.tags.getOrDefault("name", w.tag("highway")));
        buildSteps(r);
        return r;
    }

    private Long nearest(Set<Long> ids, double lat, double lon) {
        Long best = null;
        double bestD = Double.MAX_VALUE;
        for (Long id : ids) {
            Town.OsmNode n = town.nodes.get(id);
            double d = Town.distance(lat, lon, n.lat, n.lon);
            if (d < bestD) {
                bestD = d;
                best = id;
            }
        }
        return best;
    }

    private static String compass(double bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(bearing / 45.0) % 8];
    }

    /** Turn text for a change of heading in degrees, -180..180, positive = clockwise. */
    static String turn(double delta) {
        double a = Math.abs(delta);
        String side = delta > 0 ? "right" : "left";
        if (a < 20) return "Continue";
        if (a < 60) return "Turn slightly " + side;
        if (a < 135) return "Turn " + side;
        return "Turn sharp " + side;
    }

    private static void buildSteps(Route r) {
        List<Town.OsmNode> n = r.nodes;
        if (n.size() < 2) {
            Step s = new Step();
            s.from = 0;
            s.instruction = "You have arrived at your destination";
            r.steps.add(s);
            return;
        }
        Step first = new Step();
        first.from = 0;
        first.instruction = "Head " + compass(Town.bearing(n.get(0).lat, n.get(0).lon, n.get(1).lat, n.get(1).lon))
                + " on " + r.streets.get(0);
        r.steps.add(first);
        for (int i = 1; i < n.size() - 1; i++) {
            if (r.streets.get(i).equals(r.streets.get(i - 1))) continue;
            double in = Town.bearing(n.get(i - 1).lat, n.get(i - 1).lon, n.get(i).lat, n.get(i).lon);
            double out = Town.bearing(n.get(i).lat, n.get(i).lon, n.get(i + 1).lat, n.get(i + 1).lon);
            double delta = ((out - in + 540) % 360) - 180;
            Step s = new Step();
            s.from = i;
            s.instruction = turn(delta) + " onto " + r.streets.get(i);
            r.steps.add(s);
        }
        Step last = new Step();
        last.from = n.size() - 1;
        last.instruction = "You have arrived at your destination";
        r.steps.add(last);
        for (int k = 0; k < r.steps.size(); k++) {
            Step s = r.steps.get(k);
            int to = k + 1 < r.steps.size() ? r.steps.get(k + 1).from : s.from;
            for (int i = s.from; i < to; i++) {
                s.distance += Town.distance(n.get(i).lat, n.get(i).lon, n.get(i + 1).lat, n.get(i + 1).lon);
            }
            r.length += s.distance;
        }
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    // ---------------------------------------------------------------- valhalla2Move

    void valhalla(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        Double sLat = Http.number(Http.param(q, "startLat")), sLon = Http.number(Http.param(q, "startLon"));
        Double eLat = Http.number(Http.param(q, "endLat")), eLon = Http.number(Http.param(q, "endLon"));
        if (sLat == null || sLon == null || eLat == null || eLon == null) {
            Http.json(ex, 400, "{\"error\":\"startLat, startLon, endLat and endLon are required\"}");
            return;
        }
        List<double[]> avoid = new ArrayList<>();
        List<String> aLat = q.getOrDefault("avoidLat[]", List.of()), aLon = q.getOrDefault("avoidLon[]", List.of());
        for (int i = 0; i < Math.min(aLat.size(), aLon.size()); i++) {
            avoid.add(new double[]{Double.parseDouble(aLat.get(i)), Double.parseDouble(aLon.get(i))});
        }
        String type = Http.param(q, "type");
        Route r = route(sLat, sLon, eLat, eLon, type == null ? "pedestrian" : type,
                "1".equals(Http.param(q, "shortest")), avoid);
        if (r == null) {
            Http.json(ex, 404, "{\"error\":\"no route found\"}");
            return;
        }
        JsonArray route = new JsonArray();
        int number = 0;
        int stepIndex = 0;
        for (int i = 0; i < r.nodes.size(); i++) {
            number++;
            JsonObject p = new JsonObject();
            p.addProperty("lat", r.nodes.get(i).lat);
            p.addProperty("lon", r.nodes.get(i).lon);
            if (stepIndex < r.steps.size() && r.steps.get(stepIndex).from == i) {
                Step s = r.steps.get(stepIndex++);
                p.addProperty("info", number + "." + s.instruction
                        + (s.distance > 0 ? ", " + Math.round(s.distance) + " m" : ""));
                p.addProperty("shape", 0);
            } else {
                p.addProperty("info", number + ".");
                p.addProperty("shape", 1);
            }
            route.add(p);
        }
        JsonObject root = new JsonObject();
        root.add("route", route);
        root.addProperty("length", round(r.length));
        Http.json(ex, 200, root.toString());
    }

    // ---------------------------------------------------------------- MapQuest

    void mapQuest(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        // No key parameter is checked here, although the real MapQuest API rejects requests
        // without one.
        double[] from = Http.pair(Http.param(q, "from"));
        double[] to = Http.pair(Http.param(q, "to"));
        JsonObject root = new JsonObject();
        JsonObject info = new JsonObject();
        if (from == null || to == null) {
            info.addProperty("statuscode", 400);
            root.add("info", info);
            root.add("route", new JsonObject());
            Http.json(ex, 400, root.toString());
            return;
        }
        String rt = Http.param(q, "routeType");
        String mode = rt == null || rt.equalsIgnoreCase("pedestrian") ? "pedestrian"
                : rt.equalsIgnoreCase("bicycle") ? "bicycle" : "auto";
        Route r = route(from[0], from[1], to[0], to[1], mode, "shortest".equalsIgnoreCase(rt), List.of());
        if (r == null) {
            info.addProperty("statuscode", 402);
            root.add("info", info);
            root.add("route", new JsonObject());
            Http.json(ex, 200, root.toString());
            return;
        }
        JsonArray shapePoints = new JsonArray();
        for (Town.OsmNode n : r.nodes) {
            shapePoints.add(n.lat);
            shapePoints.add(n.lon);
        }
        JsonArray maneuvers = new JsonArray();
        for (Step s : r.steps) {
            JsonObject m = new JsonObject();
            m.addProperty("narrative", s.instruction + ".");
            // Any unit parameter is ignored, so maneuver distances come out in kilometres and
            // route.distance in metres, whereas MapQuest reports both in miles by default.
            m.addProperty("distance", Math.round(s.distance) / 1000.0);
            JsonObject sp = new JsonObject();
            sp.addProperty("lat", r.nodes.get(s.from).lat);
            sp.addProperty("lng", r.nodes.get(s.from).lon);
            m.add("startPoint", sp);
            maneuvers.add(m);
        }
        JsonObject leg = new JsonObject();
        leg.add("maneuvers", maneuvers);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject shape = new JsonObject();
        shape.add("shapePoints", shapePoints);
        JsonObject route = new JsonObject();
        route.add("shape", shape);
        route.add("legs", legs);
        route.addProperty("distance", round(r.length));
        info.addProperty("statuscode", 0);
        root.add("route", route);
        root.add("info", info);
        Http.json(ex, 200, root.toString());
    }

    // ---------------------------------------------------------------- openrouteservice

    void ors(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = Http.query(ex);
        // No api_key or Authorization header is checked here, although the real openrouteservice
        // rejects requests without one.
        double[] start = Http.pair(Http.param(q, "start"));
        double[] end = Http.pair(Http.param(q, "end"));
        if (start == null || end == null) {
            Http.json(ex, 400, "{\"error\":\"start and end are required as lon,lat\"}");
            return;
        }
        String path = ex.getRequestURI().getPath();
        String mode = path.contains("driving") ? "auto" : path.contains("cycling") ? "bicycle" : "pedestrian";
        // Routing here always uses pure length (shortest is true), while the real service's
        // default preference is recommended; the mode comes only from the profile name in the
        // path.
        Route r = route(start[1], start[0], end[1], end[0], mode, true, List.of());
        if (r == null) {
            Http.json(ex, 404, "{\"error\":\"no route found\"}");
            return;
        }
        JsonArray coordinates = new JsonArray();
        for (Town.OsmNode n : r.nodes) {
            JsonArray c = new JsonArray();
            c.add(n.lon);
            c.add(n.lat);
            coordinates.add(c);
        }
        JsonArray steps = new JsonArray();
        for (int k = 0; k < r.steps.size(); k++) {
            Step s = r.steps.get(k);
            int to = k + 1 < r.steps.size() ? r.steps.get(k + 1).from : s.from;
            // Steps carry only distance, instruction and way_points; real openrouteservice steps
            // also have duration, type and name, and its segments a duration.
            JsonObject o = new JsonObject();
            o.addProperty("distance", round(s.distance));
            o.addProperty("instruction", s.instruction);
            JsonArray wp = new JsonArray();
            wp.add(s.from);
            wp.add(to);
            o.add("way_points", wp);
            steps.add(o);
        }
        JsonObject segment = new JsonObject();
        segment.addProperty("distance", round(r.length));
        segment.add("steps", steps);
        JsonArray segments = new JsonArray();
        segments.add(segment);
        JsonObject properties = new JsonObject();
        properties.add("segments", segments);
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "LineString");
        geometry.add("coordinates", coordinates);
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.add("geometry", geometry);
        feature.add("properties", properties);
        JsonArray features = new JsonArray();
        features.add(feature);
        JsonObject root = new JsonObject();
        root.addProperty("type", "FeatureCollection");
        root.add("features", features);
        Http.json(ex, 200, root.toString());
    }
}
