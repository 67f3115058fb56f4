/*
 * Groups actions that tab pages run for the main activity: speaking tracking points, showing a
 * description of the current location, and toggling the exploration-monitoring and notification
 * preferences. Each action reads or writes preferences, or requests a location, and then reports
 * the result by speech or a dialog. onAttach rejects any host other than MainActivity.
 */
package app.base

import io.reactivex.android.schedulers.AndroidSchedulers
import android.app.Activity
import android.location.Location
import androidx.fragment.app.Fragment
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.util3.AppUtils
import app.util3.TTSUtils
import exploration.ExplorationMonitor
import java.util.concurrent.TimeUnit
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.AlertDialogHelper
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

open class TabPagesFragment : Fragment() {

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws at attach time, so a wrong host fails at once rather than at a later cast.
        if (activity !is MainActivity) throw ClassCastException("TabPagesFragment must be attacked to MainActivity")
    }

    fun startTracking() {
        // With an empty tracking structure, a fixed message is spoken instead of the points.
        if (SAMove.getTrackingStructure().size > 0) TTSUtils.sayTrackingPoints()
        else TTSUtils.say(SAMove.getString2(R.string.msg_no_tracking_point))
    }

    fun reverseGeocodeCurrentLocation() {
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            GpsLocationManager.getInstance().requestLocation(object : NoOpLocationListener() {
                override fun onLocationChanged(location: Location) {
                    super.onLocationChanged(location)
                    val host = activity
                    // The location can arrive after the fragment is detached or the activity is
                    // finishing; in that case the result is dropped.
                    if (!isAdded || host == null || host.isFinishing) return
                    AlertDialogHelper.buildAlertDialog(host, "", AppUtils.describeLocation(location), null).apply {
                        // The dialog closes itself after 8 seconds unless it is already closed or
                        // the activity has been destroyed.
                        show(); AndroidSchedulers.mainThread().scheduleDirect({ if (isShowing && !host.isDestroyed) dismiss() }, 8L, TimeUnit.SECONDS)
                    }
                }
            })
        }
    }

    /**
     * Switches exploration monitoring on or off and announces the new state.
     */
    fun setActive(active: Boolean) {
        PrefsUtils.putBoolean("monitoring_exploration", active)
        ExplorationMonitor.orCreate.announceStatus()
    }

    fun setNotificationsEnabled(isChecked: Boolean) {
        PrefsUtils.putBoolean("notifications_enabled", isChecked)
        if (AppUtils.isTouchExplorationEnabled()) {
            // The value is read back from preferences, so the spoken state matches what was just
            // stored. It is announced only while touch exploration is on.
            val resourceId = if (PrefsUtils.getBoolean("notifications_enabled", true)) R.string.button_notifications_on else R.string.button_notifications_off
            TTSUtils.sayImmediately(SAMove.getString2(resourceId), true)
        }
    }
}
