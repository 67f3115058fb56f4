/*
 * Listens for GPS events on the default EventBus and, for each fix, starts two checks: the
 * Monitor's location update and the crossing description check. Each check has its own busy flag,
 * set before the call and cleared only by that call's completion callback. A new fix therefore
 * starts a check only after the previous one has finished, and fixes that arrive in between are
 * dropped for that check.
 */
package exploration

import alerts.crossings.DescriptionOfCrossings
import android.util.Log
import app.location2.LocationTracker
import de.greenrobot.event.EventBus
import exploration.Monitor
import pl.com.tt.seeingasistantmove.events.GpsEvent

class GpsMonitor {
    private var monitorStarted = false
    private var taskStarted = false

    fun onEvent(event: GpsEvent) {
        if (!monitorStarted) {
            Log.d("Description", "Handler monitor task")
            monitorStarted = true
            Monitor.instance.onLocationChanged(event.latitude, event.longitude) {
                monitorStarted = false
            }
        }

        if (!taskStarted) {
            Log.d("Description", "Handler task")
            taskStarted = true
            val tracker = LocationTracker.getInstance()
            val lat = event.latitude
            val lon = event.longitude
            DescriptionOfCrossings.checkCrossing(lat, lon, tracker.isMoving, tracker.speedThreshold) { taskStarted = false }
        }
    }

    companion object {
        private var instance: GpsMonitor? = null

        @JvmStatic
        fun register() {
            // orCreateInstance creates the single instance on first use, so repeated register
            // calls subscribe it at most once.
            if (!EventBus.getDefault().isRegistered(orCreateInstance))
                EventBus.getDefault().register(orCreateInstance)
        }

        private val orCreateInstance: GpsMonitor?
            get() {
                if (instance == null) instance = GpsMonitor()
                return instance
            }
    }
}
