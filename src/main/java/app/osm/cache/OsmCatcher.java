/*
 * Gathers OpenStreetMap data for an area from a local tile cache, downloading missing or stale
 * grid cells through OverpassClient, and can speak a summary of the counts. getOsmFromTiles turns
 * a radius around a point into a range of GeoGrid cells and fetches or reuses each cell. It then
 * queries the cached nodes of the collected tiles that match the given tags. A singleton
 * registered on EventBus receives GpsEvents and prefetches a 500 metre area with an empty tag map,
 * so that call only fills the cache. Static fields hold the last prefetched position and time, and
 * the cells currently being handled.
 */
package app.osm.cache;

import android.graphics.Point;

import androidx.annotation.Nullable;

import br.zuq.osm.parser.model.OSM;

import de.greenrobot.event.EventBus;

import app.osm2.OverpassClient;

import app.storage.TileCacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.util3.LocationUtils;
import app.util3.GeoGrid;
import app.util3.AlertUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.events.GpsEvent;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.model.TileRecord;

import analytics.Analytics;

public class OsmCatcher {
    /**
     * These start at 0, so the first GpsEvent passes the time check. They change only after getOsm
     * returns without throwing.
     */
    private static double lastLatitude, lastLongitude;
    private static long lastGpsTime;
    /**
     * Created lazily in getOsmFromTiles. Each key is removed in a finally block, so no key
     * outlives the handling of its cell, even when an exception is thrown.
     */
    private static ArrayList<TileKey> processingTiles;
    private static OsmCatcher instance;

    public static OsmCatcher getInstance() {
        if (instance == null) {
            instance = new OsmCatcher();
        }
        return instance;
    }

    public static OSM getOsm(
            double latitude,
            double longitude,
            int radiusInMeters,
            Map<String, String> categoryTags
    ) {
        // Passes readValuesAloud as true. The spoken tile summary still also needs non-empty tags
        // and the preferences checked in getOsmFromTiles.
        return getOsmFromTiles(latitude, longitude, radiusInMeters, categoryTags, true);
    }


    @Nullable
    public static synchronized OSM getOsmFromTiles(
            double latitude,
            double longitude,
            int radiusInMeters,
            Map<String, String> categoryTags,
            boolean readValuesAloud
    ) {
        if (processingTiles == null) {
            processingTiles = new ArrayList<>();
        }
        boolean cacheEnabled = PrefsUtils.getBoolean("cache_osm_enabled");
        // The counters are zeroed first and overwritten with the totals after the loop, so an
        // exception inside the loop leaves them at 0.
        Analytics.setCounter("OSMCatcher, maxTiles", 0);
        Analytics.setCounter("OSMCatcher, cachedTiles", 0);
        Analytics.setCounter("OSMCatcher, downloadedTiles", 0);
        Analytics.setCounter("OSMCatcher, errors", 0);

        // The radius becomes a bounding box, and its entries at index pairs (1,0) and (3,2) are
        // passed to GeoGrid, giving the two corner cells of the area.
        double[] cellBounds = LocationUtils.calculateBoundingBoxPoints(radiusInMeters, latitude, longitude);
        Point pMin = GeoGrid.getCellPoint(cellBounds[1], cellBounds[0]);
        Point pMax = GeoGrid.getCellPoint(cellBounds[3], cellBounds[2]);

        ArrayList<Long> tileIds = new ArrayList<>();
        int errors = 0;
        int maxTiles = 0;
        int downloadedTiles = 0;
        int cachedTiles = 0;
        double[] tileBounds;
        TileRecord tile;
        OSM tileOSMl;
        // Visits every cell with x from pMax.x to pMin.x and y from pMin.y to pMax.y, both ranges
        // inclusive.
        for (int tileX = pMax.x; tileX <= pMin.x; tileX++) {
            for (int tileY = pMin.y; tileY <= pMax.y; tileY++) {
                // A cell already listed is skipped entirely and is not counted in maxTiles.
                if (processingTiles.contains(new TileKey(tileX, tileY))) {
                    continue;
                }
                processingTiles.add(new TileKey(tileX, tileY));
                try {

                tileBounds = GeoGrid.getCellBounds(tileX, tileY);
                tile = TileCacheHelper.getTile(tileX, tileY);

                if (tile == null) { // not in DB - download
                    tileOSMl = OverpassClient.getOsm(tileBounds);
                    if (tileOSMl == null) {
                        ++errors;
                    } else {// new tile was downloaded, save in cache
                        // The new row id keys the saved nodes and joins tileIds, so the tag query
                        // below can see this cell.
                        long tileId = TileCacheHelper.insertTile(tileX, tileY);
                        TileCacheHelper.saveTileNodes((int) tileId, tileOSMl.getNodes());
                        tileIds.add(tileId);
                        ++downloadedTiles;
                    }
                } else if (System.currentTimeMillis() - tile.getLastDownloadTime() < 2 * 7 * 24 * 60 * 60 * 1000l && tile.getVersion() == 9) {
                    // tile downloaded within the last two weeks (2 * 7 * 24 * 60 * 60 * 1000l) with version 9: use it
                    tileIds.add(tile.getId());
                    ++cachedTiles;
                } else {// old version outdated delete from db, download
                    // The stale tile is deleted before the download, so a failed download leaves
                    // this cell absent from the cache and counted only as an error.
                    TileCacheHelper.deleteTile(tile.getId());
                    tileOSMl = OverpassClient.getOsm(tileBounds);
                    if (tileOSMl == null) {
                        ++errors;
                    } else {// new tile was downloaded, save in cache
                        long tileId = TileCacheHelper.insertTile(tileX, tileY);
                        TileCacheHelper.saveTileNodes((int) tileId, tileOSMl.getNodes());
                        tileIds.add(tileId);
                        ++downloadedTiles;
                    }
                }
                // Counts each handled cell whatever its outcome. For example, 4 cells with 3 fresh
                // and 1 failed download give maxTiles 4, cachedTiles 3, downloadedTiles 0 and
                // errors 1.
                ++maxTiles;
                } finally {
                    processingTiles.remove(new TileKey(tileX, tileY));
                }
            }
        }

        Analytics.setCounter("OSMCatcher, maxTiles", maxTiles);
        Analytics.setCounter("OSMCatcher, cachedTiles", cachedTiles);
        Analytics.setCounter("OSMCatcher, downloadedTiles", downloadedTiles);
        Analytics.setCounter("OSMCatcher, errors", errors);

        String messageToSpeak = "";
        if (errors > 0) {
            Analytics.log("OSMCacher", "getOSMFromTiles, errors: " + errors);
            messageToSpeak += String.format(SAMove.getString2(R.string.couldn_download_d_tiles), errors);
        }

        // With no tags, as in the GPS prefetch, no node query runs and null is returned. Only
        // download errors are spoken: the error text, then the from text, then maxTiles.
        if (categoryTags.size() <= 0) {
            if (errors > 0) {
                Analytics.log("OSMCacher", "getOSMFromTiles, 0 category nodes, downloadedTiles: " + errors);
                AlertUtils.sayMessageWithContext(SAMove.getAppContext(), messageToSpeak + " " + SAMove.getString2(R.string.from) + " " + maxTiles);
            }
        } else {
            // Only nodes of tiles gathered in this call are searched. The HashSet keeps one of any
            // nodes that are equal by their equals.
            HashSet matchingTilesNodes = new HashSet<>(TileCacheHelper.getNodesMatchingTags(tileIds, categoryTags));
            OSM categoryOSM = new OSM(matchingTilesNodes, null, null);

            // The count summary is spoken only with caching on, readValuesAloud set, the voice
            // preference on, and at least one download or error. The result is returned either
            // way.
            if (cacheEnabled && readValuesAloud && PrefsUtils.getBoolean("tile_counter_voice_messeges")) {
                if (downloadedTiles > 0 || errors > 0) {
                    Analytics.log("OSMCacher", "getOSMFromTiles, has nodes, downloadedTiles: " + errors);
                    String messageToSpeak2 = String.format(SAMove.getString2(R.string.downloaded_d_tiles), downloadedTiles, maxTiles, cachedTiles);
                    messageToSpeak2 += " " + messageToSpeak;
                    AlertUtils.sayMessageWithContext(SAMove.getAppContext(), messageToSpeak2);
                }
            }
            return categoryOSM;
        }
        return null;
    }




    public static void register() {
        // Always uses the singleton, and the isRegistered check means repeated calls leave a
        // single registration.
        if (!EventBus.getDefault().isRegistered(OsmCatcher.getInstance())) {
            EventBus.getDefault().register(OsmCatcher.getInstance());
        }
    }

    /**
     * Loads the tiles around a new GPS position into the cache, at most once every 10 seconds.
     */
    public void onEvent(GpsEvent event) {
        // Needs more than 10000 ms since the last successful prefetch, and both coordinates
        // changed. A move that changes only one coordinate is ignored.
        if (PrefsUtils.getBoolean("cache_osm_enabled") && System.currentTimeMillis() - lastGpsTime > 10000 && // at least 10 seconds has passed
                event.getLatitude() != lastLatitude &&
                event.getLongitude() != lastLongitude) {
            try {
                // The returned value is discarded, because with an empty tag map the call only
                // fills the tile cache.
                getOsm(event.getLatitude(), event.getLongitude(), 500, new HashMap<String, String>());
                lastGpsTime = System.currentTimeMillis();
                lastLatitude = event.getLatitude();
                lastLongitude = event.getLongitude();
            } catch (Exception e) {
                // only an undeclared IOException is swallowed, anything else propagates
                if (!(e instanceof IOException)) {
                    throw e;
                }
                e.printStackTrace();
            }

        }
    }

    /**
     * Cell coordinates used as keys in processingTiles. ArrayList contains and remove match the
     * fresh instances created there through equals.
     */
    private static class TileKey {
        int tileX, tileY;

        TileKey(int tileX, int tileY) {
            this.tileX = tileX;
            this.tileY = tileY;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof TileKey) {
                TileKey t = (TileKey)o;
                return t.tileX == tileX && t.tileY == tileY;
            }
            return false;
        }
    }
}
