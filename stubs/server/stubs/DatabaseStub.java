package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the download host of the point databases that src/main/res/raw/add_bases_list.xml
 * lists (https://databases.example/<name>.sql.zip, fetched by
 * app/databaselist/DatabaseDownloadFragment). GET /<name>.sql.zip answers a zip holding one
 * "<name>.sql": a SQLite file in the app's point-database format (DatabaseManager.createDatabase:
 * tables POINT and PARAMETER, db_version 2, type "database"), built from stubs/data/town.osm:
 * - a name with "crossing": the highway=crossing nodes, named after their street and the nearest
 *   crossing street;
 * - a name with "transport" or "stop": bus stops and stations;
 * - a name with "point" or "sample": every named point of interest.
 */
final class DatabaseStub {

    private final Town town;

    DatabaseStub(Town town) {
        this.town = town;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (!file.endsWith(".sql.zip")) {
            Http.sendText(ex, 404, "text/plain", "no such database");
            return;
        }
        String name = file.substring(0, file.length() - ".sql.zip".length());
        List<Object[]> points = points(name.toLowerCase(Locale.ROOT));
        if (points == null) {
            Http.sendText(ex, 404, "text/plain", "no such database");
            return;
        }
        Http.send(ex, 200, "application/zip", zip(name + ".sql", database(points)));
    }

    /** POINT rows {name, latitude, longitude, category, accuracy, osmid, name_norm, id}; null if unknown. */
    List<Object[]> points(String name) {
        List<Object[]> rows = new ArrayList<>();
        for (Town.OsmNode n : town.nodes.values()) {
            String[] main = Places.mainTag(n.tags);
            String label = null;
            String category = null;
            if (name.contains("crossing")) {
                if ("crossing".equals(n.tag("highway"))) {
                    label = crossingName(n);
                    category = "crossing";
                }
            } else if (name.contains("transport") || name.contains("stop")) {
                if (("bus_stop".equals(n.tag("highway")) || n.tags.containsKey("railway")) && n.tags.containsKey("name")) {
                    label = n.tag("name");
                    category = main[1];
                }
            } else if (name.contains("point") || name.contains("sample")) {
                if (main != null && n.tags.containsKey("name") && !main[0].equals("place")) {
                    label = n.tag("name");
                    category = main[1];
                }
            } else {
                return null;
            }
            if (label != null) {
                rows.add(new Object[]{label, n.lat, n.lon, category, "-1", String.valueOf(n.id), normalize(label),
                        (long) rows.size() + 1});
            }
        }
        return rows;
    }

    static String normalize(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private String crossingName(Town.OsmNode n) {
        String street = null;
        Town.OsmWay way = null;
        for (Town.OsmWay w : town.ways.values()) {
            if (w.nodeIds.contains(n.id) && w.tags.containsKey("name")) {
                street = w.tag("name");
                way = w;
                break;
            }
        }
        if (street == null) return "Crossing";
        // the nearest node of this street shared with another named street
        String other = null;
        double best = Double.MAX_VALUE;
        for (Long id : way.nodeIds) {
            for (Town.OsmWay w : town.ways.values()) {
                if (w == way || !w.nodeIds.contains(id) || !w.tags.containsKey("name")) continue;
                Town.OsmNode j = town.nodes.get(id);
                double d = Town.distance(n.lat, n.lon, j.lat, j.lon);
                if (d < best) {
                    best = d;
                    other = w.tag("name");
                }
            }
        }
        return "Crossing of " + street + (other == null ? "" : " near " + other);
    }

    static byte[] database(List<Object[]> points) {
        SqliteFile.Table point = new SqliteFile.Table("POINT",
                "CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  )",
                7, -1);
        point.rows.addAll(points);
        SqliteFile.Table parameter = new SqliteFile.Table("PARAMETER",
                "CREATE TABLE PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  )", -1, 0);
        // sorted by name: the autoindex entries must be in key order
        parameter.rows.add(new Object[]{"db_version", "2"});
        parameter.rows.add(new Object[]{"type", "database"});
        return SqliteFile.write(List.of(point, parameter));
    }

    static byte[] zip(String entryName, byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(data);
            zip.closeEntry();
        }
        return bos.toByteArray();
    }
}
