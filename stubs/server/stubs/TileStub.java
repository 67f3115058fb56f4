package stubs;

import com.sun.net.httpserver.HttpExchange;

import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.IUserDataConverter;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.JtsAdapter;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.MvtEncoder;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.UserDataKeyValueMapConverter;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.model.JtsLayer;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.model.JtsMvt;
import io.github.sebasbaumh.mapbox.vectortile.build.MvtLayerParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;

/**
 * Stand-in for the vector tile server that app/osm2/TileDownloader fetches from
 * (AppUtils.buildTileUrl: …/mbtiles/<layer>/<z>/<x>/<y>.pbf). Each tile is a Mapbox Vector Tile
 * encoded with mapbox-vector-tile-java from stubs/data/town.osm, in the layers and attribute
 * names app/osm2/TileProcessing reads: every feature has "class" (the OSM key of its main tag)
 * and "subclass" (its value) plus the element's own tags.
 * - transportation_name: named highway ways (lines)
 * - building / landcover: closed ways with building / leisure (polygons)
 * - highway_crossing: highway=crossing nodes
 * - bus_stations: highway=bus_stop nodes; train: railway nodes
 * - poi: other nodes with a main tag
 * - housenumber: every element with addr:street and addr:housenumber (points)
 * The body is the gzip of the tile, sent without Content-Encoding, because the app writes the
 * bytes to a file and un-gzips that file itself (TileFiles.decompressGzip).
 */
final class TileStub {

    private static final double HALF = 20037508.342789244;
    private static final Pattern PATH = Pattern.compile(".*/mbtiles/([^/]+)/(\\d+)/(\\d+)/(\\d+)\\.pbf$");

    private final Town town;
    private final GeometryFactory factory = new GeometryFactory();

    TileStub(Town town) {
        this.town = town;
    }

    void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            Http.sendText(ex, 404, "text/plain", "no such tile");
            return;
        }
        int z = Integer.parseInt(m.group(2));
        int x = Integer.parseInt(m.group(3));
        int y = Integer.parseInt(m.group(4));
        if (z > 22 || x >= (1 << z) || y >= (1 << z)) {
            Http.sendText(ex, 404, "text/plain", "no such tile");
            return;
        }
        Http.send(ex, 200, "application/octet-stream", gzip(encode(z, x, y)));
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        }
        return bos.toByteArray();
    }

    private static double mercX(double lon) {
        return lon * HALF / 180.0;
    }

    private static double mercY(double lat) {
        return Math.log(Math.tan((90 + lat) * Math.PI / 360.0)) / (Math.PI / 180.0) * HALF / 180.0;
    }

    private Coordinate coord(Town.OsmNode n) {
        return new Coordinate(mercX(n.lon), mercY(n.lat));
    }

    /** The tile as MVT bytes (not gzipped). */
    @SuppressWarnings("unchecked")
    byte[] encode(int z, int x, int y) {
        double size = 2 * HALF / (1 << z);
        Envelope tile = new Envelope(-HALF + x * size, -HALF + (x + 1) * size, HALF - (y + 1) * size, HALF - y * size);
        Envelope clip = new Envelope(tile);
        clip.expandBy(size / 16);
        MvtLayerParams params = MvtLayerParams.DEFAULT;
        Map<String, List<Geometry>> layers = new LinkedHashMap<>();

        for (Town.OsmWay w : town.ways.values()) {
            List<Town.OsmNode> nodes = town.wayNodes(w);
            Coordinate[] cs = new Coordinate[nodes.size()];
            for (int i = 0; i < cs.length; i++) cs[i] = coord(nodes.get(i));
            String layer = null;
            Geometry g = null;
            if (w.tags.containsKey("highway") && w.tags.containsKey("name")) {
                layer = "transportation_name";
                g = factory.createLineString(cs);
            } else if (w.isClosed() && w.tags.containsKey("building")) {
                layer = "building";
                g = factory.createPolygon(cs);
            } else if (w.isClosed() && (w.tags.containsKey("leisure") || w.tags.containsKey("landuse"))) {
                layer = "landcover";
                g = factory.createPolygon(cs);
            }
            if (layer != null) add(layers, layer, g, attributes(w.tags), w.id, tile, clip, params);
            if (Places.hasAddress(w.tags) && w.isClosed()) {
                Geometry centre = factory.createPolygon(cs).getCentroid();
                add(layers, "housenumber", centre, addressAttributes(w.tags), w.id, tile, clip, params);
            }
        }
        for (Town.OsmNode n : town.nodes.values()) {
            if (n.tags.isEmpty()) continue;
            Geometry p = factory.createPoint(coord(n));
            String layer = null;
            String[] main = Places.mainTag(n.tags);
            if ("crossing".equals(n.tag("highway"))) layer = "highway_crossing";
            else if ("bus_stop".equals(n.tag("highway"))) layer = "bus_stations";
            else if (n.tags.containsKey("railway")) layer = "train";
            else if (main != null && !main[0].equals("place") && !main[0].equals("highway")) layer = "poi";
            if (layer != null) add(layers, layer, p, attributes(n.tags), n.id, tile, clip, params);
            if (Places.hasAddress(n.tags)) add(layers, "housenumber", p, addressAttributes(n.tags), n.id, tile, clip, params);
        }
        List<JtsLayer> list = new ArrayList<>();
        for (Map.Entry<String, List<Geometry>> e : layers.entrySet()) {
            list.add(new JtsLayer(e.getKey(), e.getValue(), params.getExtent()));
        }
        UserDataKeyValueMapConverter tags = new UserDataKeyValueMapConverter();
        // the id goes into the feature's id field, the other entries become its tags
        IUserDataConverter converter = (userData, props, feature) -> {
            Map<String, Object> attrs = new LinkedHashMap<>((Map<String, Object>) userData);
            Object id = attrs.remove(VectorTileIds.ID_KEY);
            if (id instanceof Number) feature.setId(((Number) id).longValue());
            tags.addTags(attrs, props, feature);
        };
        return MvtEncoder.encode(new JtsMvt(list), params, converter);
    }

    private void add(Map<String, List<Geometry>> layers, String layer, Geometry g, Map<String, Object> attrs, long id,
                     Envelope tile, Envelope clip, MvtLayerParams params) {
        if (!clip.intersects(g.getEnvelopeInternal())) return;
        if (g instanceof Point) {
            // a point belongs to exactly one tile: x in [minX, maxX), y in (minY, maxY]
            Coordinate c = g.getCoordinate();
            if (c.x < tile.getMinX() || c.x >= tile.getMaxX() || c.y <= tile.getMinY() || c.y > tile.getMaxY()) return;
        }
        Geometry t = JtsAdapter.createTileGeom(g, tile, clip, factory, params, geom -> true);
        if (t == null || t.isEmpty()) return;
        attrs.put(VectorTileIds.ID_KEY, id);
        t.setUserData(attrs);
        layers.computeIfAbsent(layer, k -> new ArrayList<>()).add(t);
    }

    private static Map<String, Object> attributes(Map<String, String> tags) {
        Map<String, Object> a = new LinkedHashMap<>();
        String[] main = Places.mainTag(tags);
        if (main != null) {
            a.put("class", main[0]);
            a.put("subclass", main[1]);
        }
        a.putAll(tags);
        return a;
    }

    private static Map<String, Object> addressAttributes(Map<String, String> tags) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("addr:street", tags.get("addr:street"));
        a.put("addr:housenumber", tags.get("addr:housenumber"));
        return a;
    }

    /** Slippy tile x of a longitude at zoom z. */
    static int tileX(double lon, int z) {
        return (int) Math.floor((lon + 180) / 360 * (1 << z));
    }

    /** Slippy tile y of a latitude at zoom z. */
    static int tileY(double lat, int z) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << z));
    }
}
