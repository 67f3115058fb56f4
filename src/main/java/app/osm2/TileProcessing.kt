package app.osm2

import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import a3.TileListBuilder.OsmFeature
import app.util3.NotificationsManager
import app.util3.TileFiles
import pl.com.tt.seeingasistantmove.models.TileAddress
import v1.o_2

object TileProcessing {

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
        // The search distance is halved before use, so 1000 meters becomes 500.
        getTilesImpl(
            lat, lon, distanceMeters / 2, hsList, hsSub, subList, hsColl, hsClass,
            hsName, hsRef, hsLink, hsMaxSpeed, hsBarrier, hsEntrance, hsWindows, hsFloors,
            hsCrossing, hsCuisine, hsWheelchair, hsLevel, filterRules, oningDown, onTilesSet
        )
    }

    private fun notifyTiles(location: Double, onTilesSet: (List<TileAddress>) -> Unit) {
        val tiles = getCache().currentTiles()
        // Distances are measured from this location before the listener receives the cached tiles.
        updateDistancesStatic(tiles, location)
        onTilesSet(getCache().currentTiles())
    }

    private fun deliverResult(
        resultDown: (List<TileAddress>, Boolean) -> Unit,
        tilesDist: List<TileAddress>,
        fullLists: Pair<List<OsmFeature>, Boolean>,
    ) {
        // Only the flag from the layer pair is passed on. The feature list is not used here.
        resultDown(tilesDist, fullLists.second)
    }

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
        countDistanceToToShowAll: Ref.IntRef,
        countForLoadAll: Ref.IntRef,
        onTilesSet: (List<TileAddress>) -> Unit,
        resultDown: (List<TileAddress>, Boolean) -> Unit
    ) {
        // Handles indices from the start up to, but not including, the end. The loop does nothing
        // when from is at least to.
        for (i in from until to) {
            val fullLists: Pair<List<OsmFeature>, Boolean> = getLayers(
                tileQueue[i].tileX,
                tileQueue[i].tileY
            )
            // When fromCache is false, the layers are still fetched, but nothing is built or
            // delivered.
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
                updateDistancesStatic(tilesDist, location)
                // If adding fails with an index error, it is logged and this tile's addresses are
                // skipped. The loop then continues.
                try {
                    fullDistanceMapAll.addAll(tilesDist)
                } catch (e: IndexOutOfBoundsException) {
                    Log.e("TileProcessing", e.toString())
                }
                // Counting and callbacks run on the main dispatcher, so each range's increment
                // happens one at a time.
                withContext(Dispatchers.Main) {
                    // Only the last index of a range marks that range as done. With three ranges,
                    // the third completion delivers the merged list. Earlier ones deliver partial
                    // results.
                    if (i == to-1) { // last one in range
                        countForLoadAll.element++
                        if (countForLoadAll.element == countDistanceToToShowAll.element) {
                            val tiles: List<TileAddress> =
                                o_2.Z(o_2.C(fullDistanceMapAll))
                            reportDownloadStatsStatic()
                            NotificationsManager.stopSounds()
                            onTilesSet(tiles)
                            // Listeners receive the merged list before the cache is replaced with
                            // it.
                            getCache().updateTiles(tiles)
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
        /**
         * Each comparison calls isTileMissing twice, so it runs many times during a sort.
         */
        override fun compare(tileIndex: TileIndex, tileIndex1: TileIndex): Int {
            val out: Int = compareValues(TileFiles.isTileMissing(tileIndex),
                TileFiles.isTileMissing(tileIndex1))
            return out
        }
    }

    private class ExecutorDispatcher(private val service: ExecutorService) : CloseableExecutor() {
        private val dispatcher: CoroutineDispatcher =
            (service as Executor).asCoroutineDispatcher()

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            dispatcher.dispatch(context, block)
        }

        override fun isDispatchNeeded(context: CoroutineContext): Boolean {
            return dispatcher.isDispatchNeeded(context)
        }

        /**
         * Shutdown rejects new tasks, but tasks already submitted still run.
         */
        override fun close() {
            service.shutdown()
        }
    }
}
