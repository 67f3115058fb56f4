/*
 * Loads zoom-14 vector map tiles around a position, from local storage or the network, and turns
 * their features into address entries (points, areas, crossings) within a radius. loadTiles reads
 * the crossing preferences and starts getTiles on the IO dispatcher. getTiles first asks
 * layerCache whether the cached result still applies, then handles the centre tile, flood-fills
 * the rectangle of tiles covering the radius and splits it into chunks for a fixed thread pool.
 * Each worker builds a tile's entries with buildTileAddresses, filters them by distance from
 * userLat/userLon, saves downloaded tiles and reports partial results on the main thread. The last
 * worker to finish stores the sorted full list in layerCache and passes it to onFinished; the
 * cache, user position, download counters and latest pool are object-wide, so each load overwrites
 * what the previous one left.
 */
package app.osm2

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import java.io.Closeable
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asinh
import kotlin.math.atan
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sinh
import kotlin.math.tan
import app.util3.AlertUtils
import app.util3.Septuple
import app.util3.StreetDescriber
import app.util3.TileFiles
import no.ecc.vectortile.VectorTileDecoder
import okhttp3.OkHttpClient
import org.locationtech.jts.geom.Geometry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.enums.RenderDirections
import pl.com.tt.seeingasistantmove.models.TileAddress
import pl.com.tt.seeingasistantmove.models.osm.CrossingsIds
import pl.com.tt.seeingasistantmove.models.tracked_points.MonitorCategory
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import app.util3.NotificationsManager
import app.util3.DirectionsState
import app.util3.LocationUtils
import app.util3.TileFiles.isPrefEnabled
import app.util3.TileFiles.isTileMissing
import app.util3.TileFiles.toLatLng
import pl.com.tt.seeingasistantmove.models.osm.CrossingsIds.Companion.isNotAlreadyAdded
import java.util.concurrent.atomic.AtomicInteger

object TileProcessing {

    /**
     * Layer names as they appear in a decoded feature's layerName; partitionByType and the filters
     * in buildTileAddresses compare against value.
     */
    enum class OsmLayer(val value: String) {
        TRANSPORTATION_NAME("transportation_name"),
        LANDUSE("landuse"),
        LANDCOVER("landcover"),
        POI("poi"),
        HOUSE_NUMBER("housenumber"),
        BUILDING("building"),
        TRANSPORTATION("transportation"),
        PUBLIC_TRANSPORT("public_transport"),
        BUS_STATION("bus_stations"),
        TRAIN("train"),
        HIGHWAY_CROSSING("highway_crossing")
    }

    /**
     * Picks which vertex of a geometry Geometry.getLatLon converts: the first, the one at size /
     * 2, the last, or the one at offset.
     */
    enum class SearchPosition {
        START,
        MIDDLE,
        END,
        CUSTOM;


        /**
         * Added to the chosen index; the setter is private to the enum and nothing in the enum
         * changes it, so it stays 0 and CUSTOM always means the first vertex.
         */
        var offset = 0
            private set

        /**
         * Used by addCrossingAddresses to take a street's far end once its near end is known;
         * MIDDLE and CUSTOM both map to MIDDLE.
         */
        val opposite: SearchPosition
            get() = when (this) {
                START -> END
                END -> START
                else -> MIDDLE
            }

    }

    /**
     * Attribute keys, some also used as attribute values: containsValue(HIGHWAY.key), for example,
     * tests that some attribute equals highway.
     */
    enum class OsmTag(val key: String) {
        NAME_LATIN("name"),
        SUBCLASS("subclass"),
        CLASS("class"),
        NETWORK("network"),
        HOUSE_NUMBER("addr:housenumber"),
        REF("ref"),
        LOCAL_REF("local_ref"),
        TOWARDS("towards"),
        BUS_STATION("bus_stop"),
        TRAM_STATION("tram_stop"),
        STATION("station"),
        PLATFORM("platform"),
        SUBWAY_ENTRANCE("subway_entrance"),
        STREET("addr:street"),
        CROSSING("crossing"),
        TRAFFIC_SIGNALS("traffic_signals:sound"),
        HIGHWAY("highway"),
        TRAFFIC_VIBRATION("traffic_signals:vibration"),
        TACTILE_PAVING("tactile_paving"),
        TUNNEL("tunnel"),
        ELEVATOR("elevator"),
        STEPS("steps"),
        RAILWAY("railway"),
        CROSSING_ISLAND("crossing:island"),
        BRIDGE("bridge"),
        TRAM_CROSSING("tram_crossing"),
        FOOTWAY("footway")


    }

    /**
     * Result of the last load plus the settings it was made with; getTiles asks it whether a
     * reload is needed, workers ask it which tiles are already covered, and the last worker stores
     * the sorted list in it.
     */
    private val layerCache = DirectionsState()
    /**
     * User position of the current load, written at the start of getTiles and read by
     * updateDistances from every worker thread; a load started meanwhile replaces it for both.
     */
    private var userLat: Double = 0.0
    private var userLon: Double = 0.0

    private val httpClient = OkHttpClient()
    private val tileLoader = TileDownloader(httpClient)

    /**
     * Upper bound on workers, starting at the processor count; getTiles overwrites it with the
     * minimum of itself and the tile count, so a small load also lowers the bound for the loads
     * after it.
     */
    private var threadCount: Int = Runtime.getRuntime().availableProcessors()


    /**
     * Dispatcher of the most recent load's pool; only shutdown reads it, and it is assigned only
     * when getTiles reaches the worker stage, so before that shutdown just clears the cache.
     */
    private lateinit var executors: CloseableExecutor

    /**
     * Returns a tile's features and whether they came from the network. A non-empty storage copy
     * is used as is; an empty one sends the request to the downloader, whose byte and request
     * counters feed reportDownloadStats. The caller must save network results itself.
     */
    private fun getLayers(i: Int, j: Int): Pair<List<VectorTileDecoder.Feature>, Boolean> {
        val zoom = 14

        val fromStorage = TileFiles.loadTile(i, j, zoom)

        return if (fromStorage.isEmpty()) {
            Log.d("TileProcessing", "getLayers: USING -> NETWORK $i, $j")
            val downloaded = tileLoader.getTileFeatures(i, j, zoom)
            Pair(downloaded, true)
        } else {
            Log.d("TileProcessing", "getLayers: USING -> STORAGE $i, $j")
            Pair(fromStorage, false)
        }
    }



    // Slippy-map tile indices of a position at the given zoom, clamped to the valid range
    private fun latLonToTile(lat: Double, lon: Double, zoom: Int): Pair<Int, Int> {
        val latRad = Math.toRadians(lat)
        val n = 1 shl zoom
        var x = floor((lon + 180) / 360 * n).toInt()
        // Web Mercator row: at lat 0 and lon 0 with zoom 14, n = 16384 and both x and y come out
        // as 8192; latitudes beyond the projection's range give rows outside 0..n-1, which the
        // clamp below pulls back.
        var y = floor((1.0 - asinh(tan(latRad)) / Math.PI) / 2 * n).toInt()
        x = x.coerceIn(0, n - 1)
        y = y.coerceIn(0, n - 1)
        return x to y
    }


    /**
     * Number of tiles in the rectangle spanned by the two corner tiles from getTileBounds. The
     * loop runs n + 1 times and one is subtracted, so the result is n: corners (8190, 5460) and
     * (8192, 5462) give 3 × 3 = 9.
     */
    fun countTiles(lat: Double, lon: Double, radius: Double): Int {
        val bounds = getTileBounds(lat, lon, radius)
        val xRange = abs(bounds[0] - bounds[2]) + 1
        val yRange = abs(bounds[1] - bounds[3]) + 1
        val n = xRange * yRange
        var finalCount = 0
        for (i in 0..n){
            finalCount++
        }
        return finalCount - 1
    }

    /**
     * Speaks the request count and the megabytes downloaded since resetCounters, only when at
     * least one request was made and the preference is on. Bytes become MB with one decimal:
     * 2,345,678 bytes gives 2.345678, then 23 after ×10 and rounding, then 2.3.
     */
    private fun reportDownloadStats() {
        val counters = TileDownloader
        val requestCount = counters.requestCount
        if (requestCount > 0 && "tile_counter_voice_messeges".isPrefEnabled()) {
            var tempCount = (counters.totalBytes) / 1_000_000.0
            if (tempCount < 0) tempCount = 1.0
            else tempCount = (tempCount * 10).roundToInt() / 10.0

            AlertUtils.sayMessageWithContext(
                SAMove.getAppContext(),
                SAMove.getString2(R.string.downloaded_d_tiles_sucessfully).format(requestCount) + " - $tempCount Mb"

            )
        }
    }
    /**
     * Steps one tile toward a rectangle edge. collectTiles passes the tile's y as x and its x as
     * y, so the returned pair is (new x, new y): RIGHT lowers x, LEFT raises x, TOP lowers y and
     * BOTTOM raises y, matching the tests in getOutwardDirections.
     */
    private fun neighbourTile(dir: RenderDirections, x: Int, y: Int): Pair<Int, Int> =
        when (dir) {
            RenderDirections.RIGHT -> y - 1 to x
            RenderDirections.LEFT -> y + 1 to x
            RenderDirections.TOP -> y to x - 1
            RenderDirections.BOTTOM -> y to x + 1
        }

    /**
     * Runs one load on the caller's coroutine, IO when started by loadTiles. The flags go on to
     * layerCache.update and buildTileAddresses; point holds the monitoring rules as a category id
     * plus tag map. onUpdate receives each tile's entries on the main thread, and onFinished the
     * complete sorted list.
     */
    private suspend fun getTiles(
        lat: Double,
        lon: Double,
        radius: Double,
        withAddress: Boolean,
        withAddressNames: Boolean,
        helpOnSingleCrossing: Boolean,
        helpOnMultipleCrossings: Boolean,
        helpOnNonCroppedCrossings: Boolean,
        spatialMarkers: Boolean,
        entranceTips: Boolean,
        locationAlerts: Boolean,
        pedestrianGuidance: Boolean,
        markedCrossing: Boolean,
        unmarkedCrossing: Boolean,
        streetNameCrossing: Boolean,
        lightsCrossing: Boolean,
        vibrationCrossing: Boolean,
        soundsCrossing: Boolean,
        pavingCrossing: Boolean,
        islandCrossing: Boolean,
        point: List<Pair<Int, Map<String, String>?>>?,
        onUpdate: (List<TileAddress>, Boolean) -> Unit,
        onFinished: (List<TileAddress>) -> Unit
    ) {

        // Set before any worker starts, because updateDistances measures from these fields, not
        // from the arguments.
        userLat = lat
        userLon = lon
        // Zeroes the download counters so the final statistics cover only this load.
        resetCounters()
        val center = latLonToTile(lat, lon, 14)
        // When the cache update returns true nothing is loaded: stats are reported and onFinished
        // gets the cached tiles.
        if (layerCache.update(radius, @Suppress("UNCHECKED_CAST") (point as List<Pair<Int, Map<String, String>>>?), center.first, center.second, withAddress, withAddressNames, helpOnNonCroppedCrossings, spatialMarkers, entranceTips, locationAlerts, pedestrianGuidance, helpOnSingleCrossing, helpOnMultipleCrossings, lat, lon, markedCrossing, unmarkedCrossing, streetNameCrossing, lightsCrossing, vibrationCrossing, soundsCrossing, pavingCrossing, islandCrossing)) {
            // Callbacks run on the main thread; notifyTiles refreshes the cached entries'
            // distances before onFinished receives the list.
            withContext(Dispatchers.Main) {
                reportDownloadStats()
                notifyTiles(radius, onFinished)
            }
            return
        }

        // Two corner tiles of the radius box, laid out as x, y, x, y.
        val bounds = getTileBounds(lat, lon, radius)
        // Filled by collectTiles and then split among the workers; collectTiles always adds the
        // centre tile first, so it is never empty.
        val visited = mutableListOf<TileIndex>()

        // Synchronized because every worker appends to it concurrently.
        val collectedAddresses = Collections.synchronizedList(mutableListOf<TileAddress>())
        // Centre tile features; used below only when withAddress is set, otherwise the worker loop
        // loads the centre tile on its own.
        val (layers, layersFromNetwork) = getLayers(center.first, center.second)



        if (withAddress) {
            val addresses = buildTileAddresses(
                center.first, center.second,
                withAddressNames, layers, point,
                helpOnNonCroppedCrossings,
                spatialMarkers, entranceTips, locationAlerts, pedestrianGuidance,
                markedCrossing, unmarkedCrossing, streetNameCrossing,
                lightsCrossing, vibrationCrossing, soundsCrossing, pavingCrossing, islandCrossing
            )
            // Drops entries farther than radius from the user position before they are collected
            // and reported.
            updateDistances(addresses, radius)
            collectedAddresses.addAll(addresses)
            // The loop below skips this tile, so a downloaded centre tile is written here.
            if (layersFromNetwork) TileFiles.saveTile(center.first, center.second, 14, layers)

            withContext(Dispatchers.Main) {
                // The second argument is true only here, when the centre tile came from the
                // network; worker updates always pass false.
                onUpdate(addresses, layersFromNetwork)
            }
        }



        // Flood fill from the centre over every tile inside the bounds, each tile added once.
        collectTiles(center.first, center.second, bounds, visited)

        if (visited.size>1){
            // Tiles for which isTileMissing compares lower come first; the sort is stable, so
            // tiles with equal results keep their flood-fill order.
            visited.sortWith(TileOrderComparator())
        }
        // threadsFinishedCounter counts chunks that hold tiles, units counts workers already done.
        // Both are shared by the workers.
        val threadsFinishedCounter = AtomicInteger()
        val units = AtomicInteger()

        // visited holds at least the centre tile, so this never lowers threadCount to 0.
        threadCount = minOf(threadCount, visited.size)
        val executorService = Executors.newFixedThreadPool(threadCount)
        // The workers keep this load's own pool, which the last of them shuts down; a load that
        // starts meanwhile replaces the field.
        val dispatcher = executorService.wrapExecutor()
        executors = dispatcher

        // A worker with an empty chunk is not counted, so the final check waits only for
        // workers that had tiles. All workers are counted before any of them starts.
        if (visited.size / threadCount != 0) threadsFinishedCounter.set(threadCount)

        // Splits visited into consecutive chunks, the last worker taking the remainder. Since
        // threadCount never exceeds visited.size, chunkSize is at least 1 and no chunk is empty.
        // With 10 tiles and 4 workers, chunkSize is 2: workers 0–2 take [0,2), [2,4), [4,6) and
        // worker 3 takes [6,10).
        repeat(threadCount) { threadIndex ->
            val chunkSize = visited.size / threadCount
            val startIdx = threadIndex * chunkSize
            val endIdx = if (threadIndex == threadCount - 1) visited.size else startIdx + chunkSize
            // Each worker gets its own scope on the pool, not a child of the caller's job, so
            // cancelling the caller does not stop it; tile work runs on the pool and callbacks on
            // Dispatchers.Main.
            CoroutineScope(dispatcher).launch {
                for (i in startIdx until endIdx) {
                    val tile = visited[i]
                    // Tiles already in layerCache are skipped and produce no update, and so is the
                    // centre tile when its addresses were collected above.
                    if (!layerCache.isTileCached(tile.tileX, tile.tileY) && !(withAddress && tile == TileIndex(center.first, center.second))) {
                        // Tile features, and whether they were downloaded and so must be saved
                        // below.
                        val (geoms, fromNetwork) = getLayers(tile.tileX, tile.tileY)
                        val addrs = buildTileAddresses(
                            tile.tileX,
                            tile.tileY,
                            withAddressNames,
                            geoms,
                            point,
                            helpOnNonCroppedCrossings,
                            spatialMarkers,
                            entranceTips,
                            locationAlerts,
                            pedestrianGuidance,
                            markedCrossing,
                            unmarkedCrossing,
                            streetNameCrossing,
                            lightsCrossing,
                            vibrationCrossing,
                            soundsCrossing,
                            pavingCrossing,
                            islandCrossing
                        )
                        updateDistances(addrs, radius)
                        // Only entries within the radius reach the shared list that the final step
                        // sorts.
                        collectedAddresses.addAll(addrs)

                        if (fromNetwork) {
                            // Only downloaded tiles are written; storage copies are left as they
                            // are.
                            TileFiles.saveTile(tile.tileX, tile.tileY, 14, geoms)
                        }
                        withContext(Dispatchers.Main) {
                            onUpdate(addrs.toMutableList(), false)
                        }
                    }
                }
                // The worker whose end makes every counted worker done delivers the full list
                // sorted by distance, then the stats.
                if (units.incrementAndGet() == threadsFinishedCounter.get()) {
                    withContext(Dispatchers.Main) {
                        onUpdate(emptyList<TileAddress>(), false)

                        // Every counted worker has finished appending at this point, so the sort
                        // sees all in-range entries of this load.
                        layerCache.tiles = collectedAddresses.sortedBy { it.distance }
                        onFinished(layerCache.tiles)



                        reportDownloadStats()
                    }
                    // The pool accepts no new tasks after this; its threads end once the running
                    // work returns.
                    executorService.shutdown()
                }
            }
        }
    }

    private fun resetCounters() {
        val counters = TileDownloader
        counters.requestCount = 0
        counters.totalBytes = 0
    }

    /**
     * Depth-first fill: adds the tile, then recurses into each neighbour toward the bounds, and
     * the contains check stops revisits. Recursion can be as deep as the number of tiles. From (5,
     * 5) with bounds 4, 4, 6, 6, all nine tiles of the 3 × 3 block end up in visited.
     */
    private fun collectTiles(x: Int, y: Int, bounds: IntArray, visited: MutableList<TileIndex>) {
        if (!visited.contains(TileIndex(x, y))) {
            visited.add(TileIndex(x, y))
            val directions = getOutwardDirections(bounds, x, y)
            for (dir in directions) {
                val (nx, ny) = neighbourTile(dir, y, x)
                collectTiles(nx, ny, bounds, visited)
            }
        }
    }

    /**
     * Entry point: picks the crossing-detail preferences, the _monit set when alertsTrafficLights
     * is true and the plain set otherwise, then starts getTiles on the IO dispatcher. Returns at
     * once; results arrive through the callbacks on the main thread.
     */
    fun loadTiles(
        lat: Double,
        lon: Double,
        radius: Double,
        withAddress: Boolean,
        withAddressNames: Boolean,
        helpOnSingleCrossing: Boolean,
        helpOnMultipleCrossings: Boolean,
        helpOnNonCroppedCrossings: Boolean,
        spatialMarkers: Boolean,
        entranceTips: Boolean,
        locationAlerts: Boolean,
        pedestrianGuidance: Boolean,
        alertsTrafficLights: Boolean,
        point: List<Pair<Int, Map<String, String>?>>?,
        onUpdate: (List<TileAddress>, Boolean) -> Unit,
        onFinished: (List<TileAddress>) -> Unit
    ) {

        var markedCrossing: Boolean = PrefsUtils.getBoolean("marked_crossing")
        var unmarkedCrossing: Boolean = PrefsUtils.getBoolean("unmarked_crossing")
        var streetNameCrossing: Boolean = PrefsUtils.getBoolean("street_name_crossing")
        var lightsCrossing: Boolean = PrefsUtils.getBoolean("lights_crossing")
        var vibrationCrossing: Boolean = PrefsUtils.getBoolean("vibrations_crossing")
        var soundsCrossing: Boolean = PrefsUtils.getBoolean("sounds_crossing")
        var pavingCrossing: Boolean = PrefsUtils.getBoolean("paving_crossing")
        var islandCrossing: Boolean = PrefsUtils.getBoolean("island_crossing")

        if (alertsTrafficLights){
            markedCrossing = PrefsUtils.getBoolean("marked_crossing_monit")
            unmarkedCrossing = PrefsUtils.getBoolean("unmarked_crossing_monit")
            streetNameCrossing = PrefsUtils.getBoolean("street_name_crossing_monit")
            lightsCrossing = PrefsUtils.getBoolean("lights_crossing_monit")
            vibrationCrossing = PrefsUtils.getBoolean("vibrations_crossing_monit")
            soundsCrossing = PrefsUtils.getBoolean("sounds_crossing_monit")
            pavingCrossing = PrefsUtils.getBoolean("paving_crossing_monit")
            islandCrossing = PrefsUtils.getBoolean("island_crossing_monit")
        }
        CoroutineScope(Dispatchers.IO).launch {
            getTiles(lat, lon, radius, withAddress, withAddressNames, helpOnSingleCrossing, helpOnMultipleCrossings, helpOnNonCroppedCrossings, spatialMarkers, entranceTips, locationAlerts, pedestrianGuidance, markedCrossing, unmarkedCrossing, streetNameCrossing, lightsCrossing, vibrationCrossing, soundsCrossing, pavingCrossing, islandCrossing, point, onUpdate, onFinished)
        }
    }

    /**
     * Splits features into those whose layerName is one of types and the rest, keeping input order
     * in both lists.
     */
    private fun partitionByType(
        layers: List<VectorTileDecoder.Feature>,
        vararg types: String
    ): Pair<MutableList<VectorTileDecoder.Feature>, MutableList<VectorTileDecoder.Feature>> {
        val matched = mutableListOf<VectorTileDecoder.Feature>()
        val remaining = mutableListOf<VectorTileDecoder.Feature>()
        for (f in layers) {
            if (types.any { it == f.layerName }) matched += f
            else remaining += f
        }
        return matched to remaining
    }

    /**
     * True when some rule's tag map has exactly one entry and that entry's key is key; a null
     * list, null maps and maps with more entries give false.
     */
    private fun hasSingleTagKey(key: String, point: List<Pair<Int, Map<String, String>?>>? ): Boolean {
        for ((_, tags) in point ?: emptyList()) {
            if (tags != null && tags.size == 1 && tags.containsKey(key)) return true
        }
        return false
    }
    /**
     * True when any rule has category id catId; a null list gives false.
     */
    private fun containsCategory(catId: Int, point: List<Pair<Int, Map<String, String>?>>?): Boolean = point?.any { it.first == catId } ?: false

    /**
     * Directions still leading toward the rectangle's edges: RIGHT while x is above bounds[0], TOP
     * while y is above bounds[1], LEFT while x is below bounds[2], BOTTOM while y is below
     * bounds[3]. A one-tile rectangle yields none, which ends the recursion.
     */
    private fun getOutwardDirections(bounds: IntArray, x: Int, y: Int): List<RenderDirections> {
        val dirs = ArrayList<RenderDirections>(4)
        if (x > bounds[0]) dirs.add(RenderDirections.RIGHT)
        if (y > bounds[1]) dirs.add(RenderDirections.TOP)
        if (x < bounds[2]) dirs.add(RenderDirections.LEFT)
        if (y < bounds[3]) dirs.add(RenderDirections.BOTTOM)
        return dirs
    }

    /**
     * Empty text when the name attribute is missing or not a String.
     */
    private fun getNameLatin(f: VectorTileDecoder.Feature) =
        f.attributes[OsmTag.NAME_LATIN.key] as? String ?: ""

    /**
     * Empty when any attribute value is one of the listed road or service words; otherwise the
     * distinct values joined by commas, so class park and subclass park give park.
     */
    private fun describeTagValues(f: VectorTileDecoder.Feature): String {
        val keyword = f.attributes.values.any { it in listOf("secondary", "steps", "services", "service", "minor") }
        return if (keyword) "" else f.attributes.values.toSet().joinToString(", ")
    }

    /**
     * Name of the street nearest to f by JTS geometry distance; ties keep the earlier street, and
     * a null or empty list gives empty text.
     */
    private fun nearestName(streets: List<VectorTileDecoder.Feature>?, f: VectorTileDecoder.Feature): String {
        var closest: VectorTileDecoder.Feature? = null
        var minDist = Double.MAX_VALUE
        streets?.forEach {
            val d = f.geometry.distance(it.geometry)
            if (d < minDist) {
                minDist = d; closest = it
            }
        }
        return closest?.let { it.attributes[OsmTag.NAME_LATIN.key].toString() }
            ?: ""
    }

    /**
     * Suffix naming the nearest street, plus a direction from StreetDescriber when useDir is set.
     * With nearest false or no streets the result is empty; callers pass helpOnNonCroppedCrossings
     * as nearest and locationAlerts as useDir.
     */
    private fun buildStationLabel(
        x: Int, y: Int,
        streets: List<VectorTileDecoder.Feature>?,
        f: VectorTileDecoder.Feature,
        nearest: Boolean,
        useDir: Boolean
    ): String {
        var closest: VectorTileDecoder.Feature? = null
        if (streets != null && nearest) {
            var min = Double.MAX_VALUE
            for (street in streets) {
                val d = f.geometry.distance(street.geometry)
                if (d < min) {
                    min = d; closest = street
                }
            }
        }
        val dir = if (useDir && nearest && closest != null)
            StreetDescriber.describeDirection(x, y, f, closest)
        else ""
        return closest?.let { ", ${it.attributes[OsmTag.NAME_LATIN.key]} $dir " } ?: ""
    }

    /**
     * House-number suffix from the nearest feature that has addr:housenumber. The test reads as
     * (poi_address on and nominatim) or (poi_address_nominatim on and not nominatim); callers pass
     * pedestrianGuidance as nominatim. When the test passes but no feature has a number, the
     * suffix still appears, with an empty number and the house_number text in place of the street.
     */
    private fun buildHouseNumberSuffix(streets: List<VectorTileDecoder.Feature>, f: VectorTileDecoder.Feature, nominatim: Boolean): String {
        val cfg = "poi_address"
        val cfgNom = "poi_address_nominatim"
        if (cfg.isPrefEnabled() && nominatim || cfgNom.isPrefEnabled() && !nominatim) {
            var nearest: VectorTileDecoder.Feature? = null
            var min = Double.MAX_VALUE
            streets.forEach {
                val d = f.geometry.distance(it.geometry)
                if (d < min && it.attributes.containsKey(OsmTag.HOUSE_NUMBER.key)) {
                    min = d; nearest = it
                }
            }
            val num = nearest?.attributes?.get(OsmTag.HOUSE_NUMBER.key) as? String ?: ""
            val street = (nearest?.attributes?.get(OsmTag.STREET.key) as? String)
                ?: SAMove.getString2(R.string.house_number)
            return ", ${SAMove.getString2(R.string.address_for_OSM)} $street $num"
        }
        return ""
    }

    /**
     * Lat/lon of one vertex of f, the first unless pos says otherwise.
     */
    private fun getFeatureLatLon(
        f: VectorTileDecoder.Feature,
        x: Int,
        y: Int,
        pos: SearchPosition = SearchPosition.START
    ) = f.geometry.getLatLon(x, y, pos)

    private fun getPolygonLatLngs(f: VectorTileDecoder.Feature, x: Int, y: Int) = toLatLngs(f.geometry, x, y)

    /**
     * Converts every vertex from tile-local units (extent 256) at zoom 14 (2^14 = 16384 tiles per
     * side) to LatLng. For tile x 8192 and c.x 128, lon = 8192.5 / 16384 × 360 − 180 ≈ 0.011. An
     * empty geometry yields the single point (0, 0).
     */
    private fun toLatLngs(geom: Geometry, x: Int, y: Int): java.util.ArrayList<LatLng> {
        val list = java.util.ArrayList<LatLng>()
        if (geom.coordinates.isEmpty()) list.add(0, LatLng(0.0, 0.0))
        geom.coordinates.forEach { c ->
            val lon = (x + c.x / 256) / 16384.0 * 360.0 - 180.0
            val lat = Math.toDegrees(atan(sinh(Math.PI * (1 - 2.0 * (y + c.y / 256) / 16384.0))))
            list.add(LatLng(lat, lon))
        }
        return list
    }

    /**
     * Areas pass their polygon to setLatLngAndDistanceToArea; other types measure from their own
     * lat/lon, and the distance is rounded to an integer.
     */
    private fun updateAddressDistance(addr: TileAddress, lat: Double, lon: Double) {
        if (addr.type == TileAddress.Type.AREA)
            addr.setLatLngAndDistanceToArea(addr.areaTypeCoordinates, lat, lon)
        else
            addr.distance = LocationUtils.calculateDistance(Point(lat, lon), Point(addr.lat, addr.lon)).roundToInt()
    }

    /**
     * Refreshes each entry's distance from the stored user position and removes, in place, entries
     * farther than radius. When the caller passes a copy, the distances change on the shared entry
     * objects but the removals happen only in the copy.
     */
    private fun updateDistances(addresses: MutableList<TileAddress>, radius: Double) {
        synchronized(addresses) {
            val close = mutableListOf<TileAddress>()
            for (addr in addresses) {
                updateAddressDistance(addr, userLat, userLon)
                if (addr.distance <= radius) close += addr
            }
            addresses.retainAll(close)

        }
    }

    /**
     * Builds all entries of one tile. Rules whose tag map is just 16, 6 or 18 turn on house
     * numbers, street crossings and areas; the categories looked up for 8 and 19 turn on street
     * collection, and 19 also turns on crossing features. Entries are appended as house numbers,
     * points, areas, crossing features, then street crossings.
     */
    private fun buildTileAddresses(
        x: Int, y: Int,
        withNames: Boolean,
        layers: List<VectorTileDecoder.Feature>,
        point: List<Pair<Int, Map<String, String>?>>?,
        helpOnNonCroppedCrossings: Boolean,
        spatialMarkers: Boolean,
        entranceTips: Boolean,
        locationAlerts: Boolean,
        pedestrianGuidance: Boolean,
        markedCrossing: Boolean,
        unmarkedCrossing: Boolean,
        streetNameCrossing: Boolean,
        lightsCrossing: Boolean,
        vibrationCrossing: Boolean,
        soundsCrossing: Boolean,
        pavingCrossing: Boolean,
        islandCrossing: Boolean
    ): MutableList<TileAddress> {
        val result = mutableListOf<TileAddress>()
        // Point candidates: the POI, public transport, bus station, train and transportation
        // layers.
        val (pois, _) = partitionByType(
            layers,
            OsmLayer.POI.value,
            OsmLayer.PUBLIC_TRANSPORT.value,
            OsmLayer.BUS_STATION.value,
            OsmLayer.TRAIN.value,
            OsmLayer.TRANSPORTATION.value
        )
        val singleCrossing = hasSingleTagKey("16", point)
        val multipleCrossing = hasSingleTagKey("6", point)
        val nonCropped = containsCategory(MonitorCategory.getStaticCategoriesNameById(8), point)
        val areaPlacesAddress = hasSingleTagKey("18", point)
        val highwayCrossing = containsCategory(MonitorCategory.getStaticCategoriesNameById(19), point)
        // LineStrings of the highway_crossing layer, used to merge the crossing features that lie
        // on one line.
        val crossing = if (highwayCrossing) {
            layers.filter { it.layerName == OsmLayer.HIGHWAY_CROSSING.value && it.geometry.geometryType == "LineString" }.toMutableList()
        } else null
        val highwayCrossingFiltered = if (highwayCrossing) {
            // Features marking a crossing, footway, steps, elevator or railway crossing, by
            // attribute keys or values.
            layers.filter { feat ->
                val a = feat.attributes
                a.containsValue(OsmTag.CROSSING.key)
                        || a.containsKey(OsmTag.CROSSING.key)
                        || a.containsValue(OsmTag.FOOTWAY.key)
                        || (a.containsValue(OsmTag.FOOTWAY.key)
                        && (a.containsKey("tunnel") || a.containsKey("bridge")))
                        || a.containsValue("steps")
                        || a.containsValue("elevator")
                        || (a.containsValue("railway")
                        && (a.containsValue("tram_crossing") || a.containsKey("crossing")))
            }.toMutableList()
        } else null
        var streets: MutableList<VectorTileDecoder.Feature>? = null
        var areas: MutableList<VectorTileDecoder.Feature>? = null
        // Polygons and lines from the house-number layer or carrying a class attribute, excluding
        // street-name and land-use layers.
        if (areaPlacesAddress) {
            areas = mutableListOf()
            layers.filter {
                (it.geometry.geometryType.startsWith("Polygon") || it.geometry.geometryType.startsWith("LineString")) &&
                    (it.layerName == OsmLayer.HOUSE_NUMBER.value || it.attributes.containsKey(OsmTag.CLASS.key)) &&
                    it.layerName != OsmLayer.TRANSPORTATION_NAME.value && it.layerName != OsmLayer.LANDUSE.value }.toMutableList().forEach { areas.add(it) }}

        if (singleCrossing || multipleCrossing || nonCropped || highwayCrossing ) {
            val (namedStreets, _) = partitionByType(
                layers,
                OsmLayer.TRANSPORTATION_NAME.value,
                OsmLayer.TRANSPORTATION.value
            )
            streets = mutableListOf()
            // Each street's geometry gets srid = position in the partition + 1, which stays on the
            // geometry object. Kept streets need a name with at least one Latin letter, some
            // attribute equal to highway and none equal to platform: a name of 12 fails, Main St
            // passes.
            namedStreets
                .mapIndexed { i, street ->
                    street.geometry.srid = i + 1
                    street
                }
                .filter { street ->
                    street.attributes.containsKey(OsmTag.NAME_LATIN.key)
                            && street.attributes.containsValue(OsmTag.HIGHWAY.key)
                            && !street.attributes.containsValue(OsmTag.PLATFORM.key)
                            && (street.attributes[OsmTag.NAME_LATIN.key].toString()
                        .matches(".*[a-zA-Z].*".toRegex()))
                }
                .toMutableList()
                .forEach { streets.add(it) }
        }
        val (houseNumbers, _) = partitionByType(
            layers,
            OsmLayer.HOUSE_NUMBER.value,
            OsmLayer.BUILDING.value
        )
        val housesWithFullAdress = mutableListOf<VectorTileDecoder.Feature>()
        // Only buildings and house numbers with a number, a street and a non-empty geometry feed
        // the suffixes and the house-number entries.
        houseNumbers.filter { it.attributes.containsKey(OsmTag.HOUSE_NUMBER.key) && it.attributes.containsKey(OsmTag.STREET.key) && !it.geometry.isEmpty }.forEach { housesWithFullAdress.add(it) }

        if (singleCrossing) addHouseNumberAddresses(x, y, housesWithFullAdress, result)
        buildPointAddresses(
            x, y,
            point, pois,
            housesWithFullAdress, result,
            streets, helpOnNonCroppedCrossings,
            spatialMarkers, entranceTips,
            locationAlerts, pedestrianGuidance
        )
        if (areaPlacesAddress) if (areas != null) addAreaAddresses(x, y, areas, result)
        if (highwayCrossing && highwayCrossingFiltered != null) addSubclassAddresses(
            x, y,
            point, highwayCrossingFiltered,
            crossing, streets,
            housesWithFullAdress, result,
            markedCrossing, unmarkedCrossing,
            streetNameCrossing, lightsCrossing,
            vibrationCrossing, soundsCrossing,
            pavingCrossing, islandCrossing,
            pedestrianGuidance
        )
        // streets is set whenever multipleCrossing is true, since that flag also enables street
        // collection above.
        if (multipleCrossing) if (streets != null) addCrossingAddresses(x, y, withNames, streets, result)

        return result
    }

    /**
     * Turns POI-like features into POINT entries. A feature whose subclass is a key in a rule's
     * tags gets that category's label. When a rule whose tag map is just 17 exists (monitoring),
     * labels are not applied and features are described by their own subclass and name instead.
     * Features left without text are dropped.
     */
    private fun buildPointAddresses(
        x: Int, y: Int,
        point: List<Pair<Int, Map<String, String>?>>?,
        pois: MutableList<VectorTileDecoder.Feature>,
        housesWithFullAdress: List<VectorTileDecoder.Feature>,
        result: MutableList<TileAddress>,
        streets: List<VectorTileDecoder.Feature>?,
        helpOnNonCroppedCrossings: Boolean,
        spatialMarkers: Boolean,
        entranceTips: Boolean,
        locationAlerts: Boolean,
        pedestrianGuidance: Boolean
    ) {
        for (f in pois) {
            val builder = TileAddress.TileAddressBuilder(f.geometry)
            val subclass = f.attributes[OsmTag.SUBCLASS.key] as? String ?: ""
            var nameLatin = f.attributes[OsmTag.NAME_LATIN.key] as? String ?: ""
            if (!point.isNullOrEmpty()) {
                val monitoring = hasSingleTagKey("17", point)
                var present = false
                for ((categoryId, tags) in point) {
                    val subclassByKey = MonitorCategory.getSubclassByKey(categoryId)
                    if (tags == null) continue
                    // present latches true at the first rule whose tags contain the subclass; that
                    // rule's category supplies the label and the loop breaks. While monitoring, no
                    // rule is applied and every rule is scanned.
                    present = if (!present && tags.containsKey(subclass)) true else present
                    if (!present || monitoring) continue
                    // Label this category gives the subclass; without one, this rule adds no text.
                    val value = subclassByKey[subclass]
                    if (!value.isNullOrEmpty()) {
                        // Station-like subclasses get refs and the nearest-street label appended
                        // to the name.
                        if (subclass == OsmTag.BUS_STATION.key
                            || subclass == OsmTag.TRAM_STATION.key
                            || subclass == OsmTag.SUBWAY_ENTRANCE.key
                            || subclass == OsmTag.STATION.key
                        ) {
                            nameLatin = StreetDescriber.appendRefs(
                                nameLatin,
                                f.attributes,
                                spatialMarkers,
                                entranceTips
                            ) + buildStationLabel(x, y, streets, f, helpOnNonCroppedCrossings, locationAlerts)
                        }
                        // Crossing points get no text here; others read "label: name" plus the
                        // house-number suffix.
                        if (subclass != OsmTag.CROSSING.key) {
                            builder.addAddress(nameLatin + buildHouseNumberSuffix(
                                housesWithFullAdress,
                                f,
                                pedestrianGuidance
                            ))
                            builder.addAddressAtBeginning("$value: ")
                        }
                        // Public transport features end with the platform text when the attribute
                        // is platform, and with the stop-position text otherwise.
                        if (f.attributes.containsKey(OsmLayer.PUBLIC_TRANSPORT.value)) builder.addAddressAtEnd(
                            if (f.attributes[OsmLayer.PUBLIC_TRANSPORT.value] == OsmTag.PLATFORM.key) SAMove.getString2(
                                R.string.platform
                            ) else SAMove.getString2(R.string.stop_position)
                        )
                    }
                    break
                }
                // When not monitoring, features that match no rule are skipped entirely.
                if (!present && !monitoring) continue
                // Monitoring without a matching category: describe the point by its own subclass and name
                if (!present && monitoring && !f.attributes.containsKey(OsmTag.HIGHWAY.key)
                    && f.layerName != OsmLayer.TRAIN.value && f.layerName != OsmLayer.TRANSPORTATION.value
                ) {
                    if (subclass.isNotBlank() && nameLatin.isNotBlank()){
                        builder.addAddress(nameLatin + buildHouseNumberSuffix(
                            housesWithFullAdress,
                            f,
                            pedestrianGuidance
                        ))
                        builder.addAddressAtBeginning("$subclass: ")
                    }
                    if (subclass.isNotBlank() && nameLatin.isBlank()){
                        builder.addAddressAtBeginning(subclass + ": " + buildHouseNumberSuffix(
                            housesWithFullAdress,
                            f,
                            pedestrianGuidance
                        ))
                    }
                    if (subclass.isBlank() && nameLatin.isNotBlank()) {
                        builder.addAddress(nameLatin + buildHouseNumberSuffix(
                            housesWithFullAdress,
                            f,
                            pedestrianGuidance
                        ))
                    }
                }
            }
            val (lat, lon) = getFeatureLatLon(f, x, y)
            // Only features with some address text become entries, placed at their first vertex.
            if (builder.address.isNotBlank()) {
                builder.lat = lat; builder.lon = lon; builder.type = TileAddress.Type.POINT
                result.add(builder.build())
            }
        }
    }

    /**
     * Adds one AREA entry per feature, even when no text was built, with its vertices as the area
     * coordinates. House-number features read " street  number area", using the house_number text
     * for a missing street; others use describeTagValues, which gives nothing for roads and
     * services.
     */
    private fun addAreaAddresses(
        x: Int, y: Int,
        areas: MutableList<VectorTileDecoder.Feature>, result: MutableList<TileAddress>
    ) {
        val areaText = SAMove.getString2(R.string.area)
        for (f in areas) {
            val b = TileAddress.TileAddressBuilder(f.geometry)
            if (f.layerName == "housenumber") {
                val name = f.attributes[OsmTag.STREET.key] ?: SAMove.getString2(R.string.house_number)
                val num = f.attributes[OsmTag.HOUSE_NUMBER.key]
                if (num != null) b.addAddress(" $name  $num $areaText")
            } else {
                val desc = describeTagValues(f)
                if (desc.isNotEmpty()) b.addAddress("$desc $areaText")
            }
            b.type = TileAddress.Type.AREA
            b.areaTypeCoordinates = getPolygonLatLngs(f, x, y)
            result.add(b.build())
        }
    }

    /**
     * Turns crossing-type features into POINT entries at their middle vertex. Features lying
     * inside the same highway_crossing line are first replaced by one feature with the line's
     * geometry and the attributes of the group member with most tags. Every remaining feature is
     * added, with or without text.
     */
    private fun addSubclassAddresses(
        x: Int, y: Int,
        point: List<Pair<Int, Map<String, String>?>>?,
        vehicles: List<VectorTileDecoder.Feature>,
        crossing: MutableList<VectorTileDecoder.Feature>?, streets: List<VectorTileDecoder.Feature>?,
        housesWithFullAdress: List<VectorTileDecoder.Feature>, result: MutableList<TileAddress>,
        markedCrossing: Boolean, unmarkedCrossing: Boolean,
        streetNameCrossing: Boolean, lightsCrossing: Boolean,
        vibrationCrossing: Boolean, soundsCrossing: Boolean, pavingCrossing: Boolean, islandCrossing: Boolean,
        pedestrianGuidance: Boolean
    ) {
        val items = vehicles.toMutableList()
        val siblings = crossing?.iterator()
        val groups = mutableListOf<List<VectorTileDecoder.Feature>>()
        // Features lying inside one crossing line are replaced by a single merged feature
        while (siblings?.hasNext() == true) {
            val grp = mutableListOf<VectorTileDecoder.Feature>()
            val s = siblings.next()
            vehicles.forEach { h -> if (s.geometry.contains(h.geometry)) grp += h }
            // Merging needs at least two contained features; a single one stays as it is. A
            // feature inside two lines is removed once but feeds both merged features.
            if (grp.isNotEmpty() && grp.size > 1) {
                groups += grp; items.removeAll(grp); items += mergeAttributes(s, findMostTagged(grp))
            }
        }
        for (f in items) {
            val builder = TileAddress.TileAddressBuilder(f.geometry)
            var subclass = f.attributes[OsmTag.SUBCLASS.key] as? String ?: ""
            var add = ""
            // Without a subclass, a bridge key and then a tunnel key stand in, so those features
            // can match rules keyed bridge or tunnel.
            if (subclass.isEmpty()) {
                if (f.attributes.containsKey(OsmTag.BRIDGE.key)) {
                    subclass = OsmTag.BRIDGE.key
                } else if (subclass.isEmpty()) {
                    if (f.attributes.containsKey(OsmTag.TUNNEL.key)){
                        subclass = OsmTag.TUNNEL.key
                    }
                }
            }
            if (!point.isNullOrEmpty()) {
                val monitoring = hasSingleTagKey("17", point)
                var found = false
                for ((categoryId, tags) in point) {
                    val catItems = MonitorCategory.getSubclassByKey(categoryId)
                    if (tags == null) continue
                    // found latches at the first rule whose tags contain the subclass; that rule's
                    // category is used and the loop ends. Monitoring suppresses every match.
                    found = found || tags.containsKey(subclass)
                    if (found && !monitoring) {
                        val matched = catItems[subclass]
                        val suffix = buildHouseNumberSuffix(housesWithFullAdress, f, pedestrianGuidance)
                        // Nearest named street, prefixed with a comma, only when the street-name
                        // option is on.
                        val extra = if (streetNameCrossing) ", " + nearestName(streets, f) else ""
                        if (!matched.isNullOrEmpty()) {
                            // Labels equal to the category's label for crossing, railway or
                            // tram_crossing go through describeCrossing with the detail flags;
                            // elevator, steps, tunnel and bridge labels become label, street and
                            // suffix joined.
                            if (matched == catItems[OsmTag.CROSSING.key] || matched == catItems[OsmTag.RAILWAY.key] || matched == catItems[OsmTag.TRAM_CROSSING.key]) {
                                builder.addAddress(
                                    StreetDescriber.describeCrossing(
                                        f,
                                        markedCrossing,
                                        unmarkedCrossing,
                                        lightsCrossing,
                                        vibrationCrossing,
                                        soundsCrossing,
                                        pavingCrossing,
                                        islandCrossing,
                                        suffix,
                                        extra,
                                        matched
                                    )
                                )

                            }
                            if (matched == catItems[OsmTag.ELEVATOR.key] || matched == catItems[OsmTag.STEPS.key] || matched == catItems[OsmTag.TUNNEL.key] || matched == catItems[OsmTag.BRIDGE.key]) {
                                add = matched + extra + suffix
                                builder.addAddress(add)
                            }
                            break
                        }
                        if (!matched.isNullOrEmpty()) {
                            builder.addAddress("$$matched$extra$suffix")
                        }
                        break
                    }
                }
            }
            // Middle vertex: index 2 of a five-point line.
            val p = getFeatureLatLon(f, x, y, SearchPosition.MIDDLE)

            builder.lat = p.first; builder.lon = p.second; builder.type = TileAddress.Type.POINT
            result.add(builder.build())

        }
    }

    /**
     * Finds junctions within one tile and emits one CROSSING entry per junction of differently
     * named streets. streets[i] gathers later streets that intersect it; once the group has two
     * members, a newcomer must also touch every member after the first. Indices taken into a group
     * are marked processed so the next pass over the same street skips them.
     */
    private fun addCrossingAddresses(
        x: Int, y: Int,
        withNames: Boolean,
        streets: List<VectorTileDecoder.Feature>, result: MutableList<TileAddress>
    ) {
        val processed = mutableListOf<Int>()
        val ids = mutableListOf<Pair<Double, Double>>()
        // A street stays current until no further unprocessed street joins its group
        var i = 0
        while (i < streets.size) {
            val street = streets[i]
            val connectedGroup = mutableListOf(street)
            val start = i + 1

            // A meets B and C, and B touches C: pass 1 at A groups A, B, C; pass 2 at A sees only
            // processed indices, so the group is just A, processed is cleared and i moves to B,
            // where C can join again.
            l1@ for (j in start..<streets.size) {
                if (j in processed) continue
                // An invalid geometry on either side stops the scan for this pass.
                if (!street.geometry.isValid || !streets[j].geometry.isValid) break
                if (street.geometry.intersects(streets[j].geometry)) {
                    var ok = true
                    if (connectedGroup.size > 1) {
                        for (k in 1..<connectedGroup.size) {
                            if (!connectedGroup[k].geometry.touches(streets[j].geometry)) {
                                ok = false; break
                            }
                        }
                        val isCrossing = ok
                        if (!isCrossing) continue@l1
                    }
                    connectedGroup.add(streets[j]); processed += j
                }
            }
            if (connectedGroup.size > 1) {
                // Junction: intersection of the current street with the first street joined to it;
                // pos is its first vertex.
                val inter = street.geometry.intersection(connectedGroup[1].geometry)
                val pos = inter.getLatLon(x, y)
                val models = mutableListOf<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>>()
                for (s in connectedGroup) {
                    // A street's end nearer the junction centroid counts as its start and the
                    // other end as its far point, so each tuple runs away from the junction.
                    val direction = if (inter.centroid.coordinate.distance(s.geometry.coordinates.first()) < inter.centroid.coordinate.distance(s.geometry.coordinates.last())) SearchPosition.START else SearchPosition.END
                    val mID = if (s.attributes.values.contains("secondary_link")) true else false
                    val layer: Int
                    val bridge: String
                    if (s.attributes.containsKey("layer")) layer = s.attributes["layer"].toString().toInt() else layer = 0; if (s.attributes.containsKey("bridge")) bridge = "bridge" else bridge = ""
                    // Tuple per street: near end, far end, name, secondary_link flag, all
                    // vertices, layer (0 when absent) and bridge marker.
                    models += Septuple(
                        getFeatureLatLon(s, x, y, direction).toLatLng(),
                        getFeatureLatLon(s, x, y, direction.opposite).toLatLng(),
                        getNameLatin(s), mID, getPolygonLatLngs(s, x, y), layer, bridge)
                }
                val routes = models.toList()
                val builder = TileAddress.TileAddressBuilder(inter)
                builder.lat = pos.first; builder.lon = pos.second
                builder.type = TileAddress.Type.CROSSING; builder.addStreetNames(routes)
                builder.addAddress(StreetDescriber.describeStreets(
                    routes,
                    Point(builder.lat, builder.lon),
                    withNames
                )
                )
                // Emitted once per position within this call, and only when the group holds at
                // least two different names: two segments of Main St add nothing, Main St with Oak
                // Ave does.
                if (ids.isNotAlreadyAdded(pos)) {
                    val seen = mutableSetOf<String>();
                    val distinctStreets = mutableListOf<VectorTileDecoder.Feature>()
                    connectedGroup.forEach { s ->
                        val nameLatin = getNameLatin(s)
                        if (seen.add(nameLatin)) distinctStreets += s
                    }
                    if (distinctStreets.size > 1) {
                        ids += pos; result += builder.build()
                    }
                }
            }
            // No partner found: processed is reset for the next street and i advances; a larger
            // group keeps i so the same street is tried again.
            if (connectedGroup.size == 1) {
                processed.clear()
                i = start
            }
        }
        ids.clear()
    }

    /**
     * Corner tiles of the radius box. The coordinate array is read as lon, lat pairs at indices
     * 0–1 and 2–3, giving x and y of the first corner in result[0..1] and of the second in
     * result[2..3].
     */
    private fun getTileBounds(lat: Double, lon: Double, radius: Double): IntArray {
        val arr = LocationUtils.calculateBoundingBoxPoints(radius, lat, lon)
        val result = IntArray(4)
        for (i in 0..2 step 2) {
            val (tileX, tileY) = latLonToTile(arr[i + 1], arr[i], 14)
            result[i] = tileX
            result[i + 1] = tileY
        }
        return result
    }

    /**
     * New feature with main's layer, extent, geometry and id but only donor's attributes; main's
     * own attributes are dropped. The map is a read-only copy.
     */
    private fun mergeAttributes(main: VectorTileDecoder.Feature, donor: VectorTileDecoder.Feature): VectorTileDecoder.Feature {
        val merged = HashMap<String, Any>(donor.attributes)
        return VectorTileDecoder.Feature(
            main.layerName,
            main.extent,
            main.geometry,
            Collections.unmodifiableMap(merged),
            main.id
        )
    }

    /**
     * Feature with the most attributes, the earliest on ties; the list must be non-empty, which
     * the caller ensures by merging only groups of two or more.
     */
    private fun findMostTagged(list: List<VectorTileDecoder.Feature>): VectorTileDecoder.Feature {
        var best = list[0]
        list.forEach { if (it.attributes.size > best.attributes.size) best = it }
        return best
    }

    private fun clear() = layerCache.reset()





    // Converts a tile-local coordinate (extent 256, zoom 14) of the chosen vertex to latitude/longitude
    fun Geometry.getLatLon(
        tileX: Int,
        tileY: Int,
        searchPosition: SearchPosition = SearchPosition.START
    ): Pair<Double, Double> {
        if (coordinates.isEmpty()) return 0.0 to 0.0
        // START takes index 0, MIDDLE size / 2, END size − 1 and CUSTOM just offset; for 5
        // vertices START, MIDDLE and END give 0, 2 and 4.
        val index = when (searchPosition) {
            SearchPosition.START -> searchPosition.offset + 0
            SearchPosition.MIDDLE -> searchPosition.offset + coordinates.size / 2
            SearchPosition.END -> searchPosition.offset + coordinates.size - 1
            SearchPosition.CUSTOM -> searchPosition.offset
        }
        val x = coordinates[index].x
        val y = coordinates[index].y
        // Inverse Web Mercator at zoom 14: tileY 8192 with y 0 gives 1 − 2 × 8192 / 16384 = 0, so
        // lat is 0.
        val lat = Math.toDegrees(atan(sinh(PI * (1 - 2.0 * (tileY + y / 256.0) / (1 shl 14)))))
        val lon = (tileX + x / 256.0) / (1 shl 14) * 360.0 - 180.0
        return lat to lon
    }



    /**
     * One entry per house with both number and street, text "street number", at its first vertex.
     * Only called with housesWithFullAdress, whose members already pass the key test; the type is
     * left as the builder sets it.
     */
    private fun addHouseNumberAddresses(
        x: Int, y: Int,
        houses: List<VectorTileDecoder.Feature>, result: MutableList<TileAddress>
    ) {
        for (f in houses) {
            if (f.attributes.containsKey(OsmTag.HOUSE_NUMBER.key) && f.attributes.containsKey(
                    OsmTag.STREET.key
                )
            ) {
                val b = TileAddress.TileAddressBuilder(f.geometry)
                val num = f.attributes[OsmTag.HOUSE_NUMBER.key] as? String ?: ""
                val street = f.attributes[OsmTag.STREET.key] as? String ?: ""
                b.addAddress("$street $num")
                val (lat, lon) = getFeatureLatLon(f, x, y)
                b.lat = lat; b.lon = lon; result.add(b.build())
            }
        }
    }



    fun isEnabled(): Boolean {
        return false
    }

    /**
     * Closes the latest load's pool and clears the cache. The dispatcher carries no Job, so
     * isActive is true for it and only initialization decides. shutdown lets queued tiles finish;
     * pools of earlier loads are not touched here.
     */
    fun shutdown() {
        if (::executors.isInitialized && executors.isActive) {
            executors.close()
        }
        clear()
    }

    /**
     * Coroutine dispatcher that can also be closed, letting shutdown stop the pool behind it.
     */
    abstract class CloseableExecutor : ExecutorCoroutineDispatcher(), Closeable

    /**
     * Dispatcher that runs each block straight on this pool; close shuts the pool down, after
     * which queued work still runs but new tasks are refused.
     */
    fun ExecutorService.wrapExecutor(): CloseableExecutor {
        val service = this
        return object : CloseableExecutor() {
            override val executor: Executor
                get() = service

            override fun dispatch(context: CoroutineContext, block: Runnable) {
                service.execute(block)
            }

            override fun close() {
                service.shutdown()
            }
        }
    }

    fun clearCache() { clear() }


    /**
     * Runs getTiles with half of distanceMeters as the radius, so 1000 becomes 500. Arguments map
     * by position: hsList becomes withAddress, hsSub withAddressNames, subList
     * helpOnSingleCrossing, and so on up to hsLevel as islandCrossing; filterRules is the rule
     * list.
     */
    private suspend fun loadTilesAsync(
        lat: Double,
        lon: Double,
        distanceMeters: Double,
        hsList: Boolean,
        hsSub: Boolean,
        subList: Boolean,
        hsColl: Boolean,
        hsClass: Boolean,
        hsName: Boolean,
        hsRef: Boolean,
        hsLink: Boolean,
        hsMaxSpeed: Boolean,
        hsBarrier: Boolean,
        hsEntrance: Boolean,
        hsWindows: Boolean,
        hsFloors: Boolean,
        hsCrossing: Boolean,
        hsCuisine: Boolean,
        hsWheelchair: Boolean,
        hsLevel: Boolean,
        filterRules: List<Pair<Int, Map<String, String>>>,
        oningDown: (List<TileAddress>, Boolean) -> Unit,
        onTilesSet: (List<TileAddress>) -> Unit
    ) {
        getTiles(
            lat, lon, distanceMeters / 2, hsList, hsSub, subList, hsColl, hsClass,
            hsName, hsRef, hsLink, hsMaxSpeed, hsBarrier, hsEntrance, hsWindows, hsFloors,
            hsCrossing, hsCuisine, hsWheelchair, hsLevel, filterRules, oningDown, onTilesSet
        )
    }

    /**
     * Hands the cached list to onTilesSet after refreshing distances. updateDistances works on a
     * copy, so the entries' distances change but out-of-range entries stay in the list passed on;
     * location is the radius.
     */
    private fun notifyTiles(location: Double, onTilesSet: (List<TileAddress>) -> Unit) {
        val tiles = layerCache.tiles
        updateDistances(tiles.toMutableList(), location)
        onTilesSet(layerCache.tiles)
    }

    /**
     * Forwards the entries with the from-network flag of the tile's load result.
     */
    private fun deliverResult(
        resultDown: (List<TileAddress>, Boolean) -> Unit,
        tilesDist: List<TileAddress>,
        fullLists: Pair<List<VectorTileDecoder.Feature>, Boolean>,
    ) {
        resultDown(tilesDist, fullLists.second)
    }

    /**
     * Processes tileQueue[from, to) on the calling coroutine. Arguments to buildTileAddresses go
     * by position: hsList is withNames, rulesList the rules, hsSub helpOnNonCroppedCrossings and
     * onward. With fromCache false each tile is only fetched; nothing is built, saved or reported,
     * and the shared counter does not advance.
     */
    private suspend fun loadTiles(
        from: Int,
        to: Int,
        tileQueue: List<TileIndex>,
        fromCache: Boolean,
        location: Double,
        hsList: Boolean,
        rulesList: List<Pair<Int, Map<String, String>>>,
        hsSub: Boolean,
        hsColl: Boolean,
        hsClass: Boolean,
        hsName: Boolean,
        hsRef: Boolean,
        hsLink: Boolean,
        hsMaxSpeed: Boolean,
        hsBarrier: Boolean,
        hsEntrance: Boolean,
        hsWindows: Boolean,
        hsFloors: Boolean,
        hsCrossing: Boolean,
        hsCuisine: Boolean,
        fullDistanceMapAll: MutableList<TileAddress>,
        countDistanceToToShowAll: AtomicInteger,
        countForLoadAll: AtomicInteger,
        onTilesSet: (List<TileAddress>) -> Unit,
        resultDown: (List<TileAddress>, Boolean) -> Unit
    ) {
        for (i in from until to) {
            val fullLists: Pair<List<VectorTileDecoder.Feature>, Boolean> = getLayers(
                tileQueue[i].tileX,
                tileQueue[i].tileY
            )
            if (fromCache) {
                val tilesDist: List<TileAddress> = buildTileAddresses(
                    tileQueue[i].tileX, tileQueue[i].tileY,
                    hsList,
                    fullLists.first,
                    rulesList,
                    hsSub,
                    hsColl, hsClass,
                    hsName,
                    hsRef,
                    hsLink,
                    hsMaxSpeed,
                    hsBarrier,
                    hsEntrance,
                    hsWindows,
                    hsFloors,
                    hsCrossing,
                    hsCuisine
                )
                // Refreshes distances on the shared entries but filters only the copy, so
                // tilesDist and the combined list keep out-of-range entries too.
                updateDistances(tilesDist.toMutableList(), location)
                try {
                    fullDistanceMapAll.addAll(tilesDist)
                } catch (e: IndexOutOfBoundsException) {
                    Log.e("TileProcessing", e.toString())
                }
                withContext(Dispatchers.Main) {
                    // Each range counts once, at its last tile; the range whose count reaches
                    // countDistanceToToShowAll publishes the de-duplicated list, caches it and
                    // stops sounds, while every other tile goes to resultDown.
                    if (i == to-1) { // last one in range
                        countForLoadAll.incrementAndGet()
                        if (countForLoadAll.get() == countDistanceToToShowAll.get()) {
                            val tiles: List<TileAddress> =
                                fullDistanceMapAll.distinct().toList()
                            reportDownloadStats()
                            NotificationsManager.stopSounds()
                            onTilesSet(tiles)
                            layerCache.tiles = tiles
                        } else {
                            resultDown(tilesDist, fullLists.second)
                        }
                    } else {
                        resultDown(tilesDist, fullLists.second)
                    }
                }
            }
        }
    }

    // Orders tiles by the result of TileFiles.isTileMissing
    private class TileOrderComparator : Comparator<TileIndex> {
        override fun compare(tileIndex: TileIndex, tileIndex1: TileIndex): Int {
            val out: Int = compareValues(tileIndex.isTileMissing(),
                tileIndex1.isTileMissing())
            return out
        }
    }

    /**
     * Dispatcher that leaves dispatching and the isDispatchNeeded decision to the standard
     * asCoroutineDispatcher wrapper of the pool, adding close to shut the pool down.
     */
    private class ExecutorDispatcher(private val service: ExecutorService) : CloseableExecutor() {
        private val dispatcher: CoroutineDispatcher =
            (service as Executor).asCoroutineDispatcher()
        override val executor: Executor
            get() = service

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            dispatcher.dispatch(context, block)
        }

        override fun isDispatchNeeded(context: CoroutineContext): Boolean {
            return dispatcher.isDispatchNeeded(context)
        }

        override fun close() {
            service.shutdown()
        }
    }
}
