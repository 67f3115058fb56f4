/*
 * Speaks orientation help while the compass moves: the direction of the closest point in the
 * current heading sector, or the heading itself when no point lies there. GPS and switch events
 * arrive through EventBus once register() has run; until a GpsEvent sets lastLocation, sensor
 * events are ignored. The companion's points and suppressed are shared with outside code. Setting
 * suppressed, like a ChangeSwitchStateEvent, forces the sector's point list to be rebuilt on the
 * next sensor event.
 */
package exploration

import android.hardware.SensorEvent
import de.greenrobot.event.EventBus
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.events.ChangeSwitchStateEvent
import pl.com.tt.seeingasistantmove.events.GpsEvent
import pl.com.tt.seeingasistantmove.events.MonitoringExplorationNameEvent
import pl.com.tt.seeingasistantmove.events.MonitoringStatusEvent
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.models.tracked_points.MonitorCategory
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import app.util3.LocationUtils
import app.util3.TTSUtils

class ExplorationMonitor {
    private var lastLocation: Point? = null
    private var switchActive = false
    /**
     * Sector used to build nearbyPoints; lastBucket, by contrast, is the sector last announced.
     */
    private var bucket = -1
    private var lastUpdateTime: Long = 0
    private var lastBucket = -1
    private var nearbyPoints = ArrayList<Point>()
    private var matchedPoint: Point? = null
    private val noValue = -999
    private var activeCategories: List<MonitorCategory> = emptyList()

    /**
     * Needs a location, values[1] within -10..10 inclusive and a known bearing. It also needs 250
     * ms since the last announcement, because lastUpdateTime only changes when something is
     * spoken.
     */
    private fun canProcessSensor(event: SensorEvent): Boolean {
        return (lastLocation != null
            && !(event.values[1] < -10) && !(event.values[1] > 10)
            && MainActivity.getLastBearing() != -1f
            && System.currentTimeMillis() - lastUpdateTime >= 250)
    }

    fun onSensorChanged(event: SensorEvent) {
        if (!canProcessSensor(event)) return
        val direction = event.values[0].toDouble()
        if (points.isEmpty()) nearbyPoints = ArrayList()
        updateNearbyPoints(direction, lastLocation!!)
        // Same sector within 8 s stays silent: a repeat after 5 s is skipped, one after 9 s is
        // spoken again.
        if (LocationUtils.getGeographicalDirectionPosition(direction) == lastBucket
            && System.currentTimeMillis() - lastUpdateTime < 8000
        ) return
        lastBucket = LocationUtils.getGeographicalDirectionPosition(direction)
        lastUpdateTime = System.currentTimeMillis()
        if (nearbyPoints.isNotEmpty())
            // Index 0 is the nearest point, because the list is sorted by ascending distance.
            TTSUtils.sayClosestPointDirection(lastLocation!!, nearbyPoints[0])
        else
            TTSUtils.sayDirection(direction)
    }

    // Rebuilds the points of the current direction bucket when the bucket changes or a refresh is forced;
    // otherwise only refreshes distances after a location change.
    private fun updateNearbyPoints(direction: Double, location: Point) {
        val bucket = LocationUtils.getGeographicalDirectionPosition(direction)
        // A sector change, the noValue direction, the switch flag or suppressed triggers a full
        // rebuild, and both flags are cleared here.
        if (this.bucket != bucket || direction == noValue.toDouble() || switchActive || suppressed) {
            switchActive = false
            suppressed = false
            this.bucket = bucket
            nearbyPoints = ArrayList()
            if (direction != noValue.toDouble()) {
                for (point in points) {
                    if (LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(location, point)) == bucket) nearbyPoints.add(point)
                }
            }
            // Sorts by each point's stored distance field, which this branch does not recompute.
            if (nearbyPoints.size > 1) nearbyPoints.sortWith(PointComparator())
            return
        }
        // Point equality decides this; every GpsEvent creates a new Point for lastLocation.
        if (matchedPoint != location) {
            matchedPoint = location
            val iterator = nearbyPoints.iterator()
            while (iterator.hasNext()) {
                val point = iterator.next()
                // Drops points that have left the sector and refreshes the distances of the rest.
                if (LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(location, point)) != bucket) {
                    iterator.remove()
                    continue
                }
                point.distance = LocationUtils.calculateDistance(location, point)
            }
            if (nearbyPoints.size > 1) nearbyPoints.sortWith(PointComparator())
        }
        // On a change of active categories, the stored sector is reset to -1, so the next call
        // rebuilds for any sector other than -1.
        if (activeCategories != MonitorCategory.Companion.getActiveCategories()) {
            this.bucket = -1
            activeCategories = MonitorCategory.Companion.getActiveCategories()
        }
    }

    fun announceStatus() {
        if (PrefsUtils.getBoolean("monitoring_exploration")) TTSUtils.speak(SAMove.getString2(R.string.exploration_active))
        else TTSUtils.speak(SAMove.getString2(R.string.exploration_inactive))
        // Posted after speaking so listeners can refresh their monitoring state and name.
        EventBus.getDefault().post(MonitoringStatusEvent())
        EventBus.getDefault().post(MonitoringExplorationNameEvent())
    }

    fun onEvent(event: GpsEvent) {
        lastLocation = Point(event.latitude, event.longitude)
    }

    fun onEvent(event: ChangeSwitchStateEvent) {
        switchActive = true
    }

    /**
     * Orders ascending by distance; any element that is not a Point fails the cast.
     */
    private class PointComparator : Comparator<Any?> {
        override fun compare(x: Any?, y: Any?): Int {
            return compareValues((x as Point).distance, (y as Point).distance)
        }
    }

    companion object {
        private var instance: ExplorationMonitor? = null
        var points: List<Point> = emptyList()
        var suppressed: Boolean = false

        /**
         * Created on first access and reused afterwards; register() and all callers share this one
         * instance.
         */
        val orCreate: ExplorationMonitor
            get() = instance ?: createInstance()

        private fun createInstance(): ExplorationMonitor {
            val instance = ExplorationMonitor()
            Companion.instance = instance
            return instance
        }

        @JvmStatic
        fun register() {
            // EventBus delivers to the onEvent methods; the check prevents a second registration
            // of the same instance.
            if (!EventBus.getDefault().isRegistered(orCreate))  // Must be registered to allow getting GPS data
                EventBus.getDefault().register(orCreate)
        }
    }
}
