/*
 * Finds the nearest named point around a position by querying several local databases in turn. It
 * also asks the Nominatim service when forced by a preference, or when nothing was found while the
 * Monitor is paused. search() collects all points in range into pointsList and keeps the closest
 * named one in nearestPoint, with a label of its source in nearestUsedDatabase. It then calls
 * onDone with itself, either at once or from the Nominatim callback. Results are read through the
 * getters after onDone.
 */
package exploration

import app.osm2.NominatimClient
import app.storage.DatabaseHelper
import app.util3.LocationUtils
import app.util3.TileFiles.isPrefDisabled
import app.util3.TileFiles.isPrefEnabled
import exploration.Monitor
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

class PointSearch(
    private val lat: Double,
    private val lon: Double,
    private val searchRadius: Double,
    private var nearestPoint: Point? = null,
    private var pointsList: ArrayList<Point> = ArrayList()
) {
    fun getNearestPoint() = nearestPoint

    fun getNearestSource() = nearestUsedDatabase

    fun getPoints() = pointsList

    private var nearestUsedDatabase = ""

    private val prefKeyActive: String
        get() = "monitor_active"
    private val prefKeyFavorite: String
        get() = "monitor_favorite"
    private val prefKeyClosestOsmNomination: String
        get() = "monitor_closest_osm_nomination"
    private val prefKeySaved: String
        get() = "monitor_saved"


    /**
     * Only the first result is used. On a null or empty result, onDone is called with what was found so far.
     */
    private fun onNominatimResult(
        retrievedPoints: ArrayList<Point>?,
        onDone: (PointSearch) -> Unit
    ) {
        if (retrievedPoints.isNullOrEmpty()) {
            onDone(this)
            return
        }
        // The distance is set on the first result, and that same point is then compared with the
        // current nearest point. It replaces that point only when strictly closer.
        val searchPoint = retrievedPoints.first()
        val myPoint = retrievedPoints.first()
        searchPoint.distance = LocationUtils.calculateDistance(Point(lat, lon), myPoint)
        if (nearestPoint == null) {
            nearestPoint = searchPoint
            nearestUsedDatabase = SAMove.getString2(R.string.from_nominatim)
        } else if (nearestPoint!!.distance > myPoint.distance) {
            nearestPoint = myPoint
            nearestUsedDatabase = SAMove.getString2(R.string.from_nominatim)
        }
        onDone(this)
    }

    fun search(onDone: (PointSearch) -> Unit) {
        // Read once as an iterator. Each index from 2 on takes the next entry, so index i uses
        // database i - 2.
        val databases = PrefsUtils.getActiveDatabases().iterator()
        // Index 0: saved points, 1: favorites (skipped), from 2 on: the active databases
        for (i in 0 until 2 + PrefsUtils.getActiveDatabases().size) {
            if (i == 0 && prefKeySaved.isPrefDisabled()) continue
            if (i == 1 && prefKeyFavorite.isPrefDisabled()) continue
            // When the active databases are disabled, the loop ends here and none of them is
            // queried.
            if (i == 2 && prefKeyActive.isPrefDisabled()) break
            val (database: String, nameId: Int?) = when (i) {
                0 -> "privatedb" to R.string.from_saved
                1 -> continue
                else -> {
                    val nextDatabase = databases.next()
                    nextDatabase to R.string.from_database
                }
            }

            val closestPoint = DatabaseHelper.getInstance().getClosestPointInFov(
                database,
                PrefsUtils.getInt("monitor_radius", 2000).toDouble(),
                lat,
                lon,
                searchRadius
            )
            pointsList.addAll(
                DatabaseHelper.getInstance().getPointsInRange(
                    database,
                    PrefsUtils.getInt("monitor_radius", 2000).toDouble(),
                    lat,
                    lon
                )
            )

            // Points with no name or an empty name are never chosen, though the points in range
            // were already added to pointsList.
            if (closestPoint != null && closestPoint.name != null && !closestPoint.name.isEmpty()) {
                // A saved point found at index 0 always replaces a point given to the constructor.
                // Later sources replace the current point only when strictly closer.
                if (nearestPoint == null || i == 0) {
                    nearestPoint = closestPoint
                    nearestUsedDatabase = SAMove.getString2(nameId!!)
                } else if (nearestPoint!!.distance > closestPoint.distance) {
                    nearestPoint = closestPoint
                    nearestUsedDatabase = SAMove.getString2(nameId!!)
                }
            }
        }
        val osmEnabled = "monitor_osm".isPrefEnabled()
        val isPaused = Monitor.instance.isPaused
        // Nominatim is asked when its preference forces it, or as a fallback when no local point
        // was found, OSM is enabled and NearestAddressFinder left the Monitor paused.
        if (prefKeyClosestOsmNomination.isPrefEnabled() ||
            (nearestPoint == null && osmEnabled && isPaused)
        ) {
            NominatimClient.searchAsync(
                lat,
                lon,
                false,
                PrefsUtils.getInt("monitor_radius", 2000)
            ) {
                onNominatimResult(it, onDone)
            }
            // Returns so that onDone runs once, from onNominatimResult, and not also below.
            return
        }

        onDone(this)
    }
}
