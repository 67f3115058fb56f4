/*
 * Starts one plain-HTTP JDK server per imitated web service on the loopback address, each on a
 * port the system picks. Unlike the real services, which sit at fixed remote addresses, the base
 * URLs therefore change with every start. settings() must be read after start() to point the app's
 * clients at the current ports.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the local stand-ins for the web services the app calls. start() (idempotent)
 * starts one JDK HttpServer per service on 127.0.0.1, each on a free port, all answering from
 * stubs/data/town.osm (relative to the working directory, the project root). settings() gives
 * the preference keys the app's clients read, with the URL each must hold to reach its stand-in.
 */
public final class StubServers {

    private static StubServers instance;

    private final Map<String, HttpServer> servers = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Town town;

    private StubServers() throws IOException {
        town = Town.get();
        OverpassStub overpass = new OverpassStub(town);
        NominatimStub nominatim = new NominatimStub(town);
        TileStub tiles = new TileStub(town);
        RoutingStub routing = new RoutingStub(town);
        W3wStub w3w = new W3wStub(new File(town.file.getParentFile(), "w3w-words.txt"));
        FoursquareStub foursquare = new FoursquareStub(town);
        DatabaseStub databases = new DatabaseStub(town);

        server("overpass").createContext("/overpass_api/interpreter", guard(overpass::handle));
        HttpServer n = server("nominatim");
        n.createContext("/search.php", guard(nominatim::search));
        n.createContext("/reverse.php", guard(nominatim::reverse));
        n.createContext("/nominatim/reverse.php", guard(nominatim::reverse));
        server("tiles").createContext("/mbtiles/", guard(tiles::handle));
        HttpServer r = server("routing");
        r.createContext("/valhalla2Move/", guard(routing::valhalla));
        r.createContext("/directions/v2/route", guard(routing::mapQuest));
        r.createContext("/v2/directions/", guard(routing::ors));
        HttpServer w = server("w3w");
        w.createContext("/v2/forward", guard(w3w::forward));
        w.createContext("/v2/reverse", guard(w3w::reverse));
        HttpServer f = server("foursquare");
        f.createContext("/v2/venues/", guard(foursquare::handle));
        f.createContext("/oauth2/access_token", guard(foursquare::token));
        server("databases").createContext("/", guard(databases::handle));
        server("maptiles").createContext("/tiles/", guard(new RasterTileStub()::handle));
        for (HttpServer s : servers.values()) s.start();
    }

    private HttpServer server(String name) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.setExecutor(executor);
        servers.put(name, s);
        return s;
    }

    private interface Handler {
        void handle(com.sun.net.httpserver.HttpExchange ex) throws IOException;
    }

    /** An exception in a stand-in becomes a 500 answer instead of a dropped connection. */
    private static HttpHandler guard(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Http.sendText(ex, 500, "text/plain", String.valueOf(e));
                } catch (IOException ignored) {
                }
            } finally {
                ex.close();
            }
        };
    }

    /** Starts the stand-ins once per JVM (class loader) and returns them. */
    public static synchronized StubServers start() {
        if (instance == null) {
            try {
                instance = new StubServers();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            for (HttpServer s : instance.servers.values()) s.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** http://127.0.0.1:<port> of one stand-in: overpass, nominatim, tiles, routing, w3w, foursquare, databases, maptiles. */
    public String baseUrl(String service) {
        HttpServer s = servers.get(service);
        if (s == null) throw new IllegalArgumentException("no stand-in named " + service);
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    public String overpassUrl() {
        return baseUrl("overpass") + "/overpass_api/interpreter";
    }

    public String nominatimSearchUrl() {
        return baseUrl("nominatim") + "/search.php?";
    }

    public String nominatimReverseUrl() {
        return baseUrl("nominatim") + "/reverse.php?";
    }

    public String tilesUrl() {
        return baseUrl("tiles") + "/mbtiles/";
    }

    public String valhallaUrl() {
        return baseUrl("routing") + "/valhalla2Move/?";
    }

    public String mapQuestUrl() {
        return baseUrl("routing") + "/directions/v2/route?key=YOUR_MAPQUEST_API_KEY&";
    }

    public String orsUrl() {
        return baseUrl("routing") + "/v2/directions/foot-walking?api_key=YOUR_ORS_API_KEY&";
    }

    public String w3wUrl() {
        return baseUrl("w3w") + "/v2/";
    }

    public String foursquareUrl() {
        return baseUrl("foursquare") + "/v2/venues/";
    }

    public String databasesUrl() {
        return baseUrl("databases");
    }

    /** Base URL of the raster map tiles (placeholder PNGs), to which the map appends z/x/y.png. */
    public String mapTilesUrl() {
        return baseUrl("maptiles") + "/tiles/";
    }

    /** Preference key -> value that points the app's client at its stand-in. */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("overpass_url", overpassUrl());
        m.put("nominatim_search_url", nominatimSearchUrl());
        m.put("nominatim_reverse_url", nominatimReverseUrl());
        m.put("tiles_url", tilesUrl());
        m.put("valhalla_url", valhallaUrl());
        m.put("mapquest_url", mapQuestUrl());
        m.put("ors_url", orsUrl());
        m.put("w3w_url", w3wUrl());
        m.put("foursquare_url", foursquareUrl());
        m.put("databases_url", databasesUrl());
        m.put("map_tiles_url", mapTilesUrl());
        return m;
    }

    public Town town() {
        return town;
    }
}
