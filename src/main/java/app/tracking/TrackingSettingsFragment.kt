package app.tracking

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import analytics.Analytics
import app.tasks.TaskRunner
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.TrackedPointsSettingsBinding
import app.util3.AppUtils
import app.util3.FragmentNavigator
import app.util3.LocationUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.events.GpsEvent
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

class TrackingSettingsFragment : PreferenceBaseFragment() {

    /**
     * This is non-null only between onCreateView and onDestroyView.
     */
    private var binding: TrackedPointsSettingsBinding? = null
    private lateinit var mApproachDistanceValue: TextView
    private lateinit var mAlertRadiusValue: TextView
    private lateinit var mAnnouncementsDistanceValue: TextView
    private lateinit var mAnnouncementsIntervalValue: TextView
    private lateinit var mTrackStandingSwitch: Switch
    private lateinit var mTrackingSingleVibrationNotification: Switch
    private lateinit var mBackgroundNotificationsSwitch: Switch
    private lateinit var mDirectionSwitch: Switch
    private lateinit var mOnlyOnChangesSwitch: Switch
    private lateinit var mVibrationOnPointSwitch: Switch
    private lateinit var mVibrateOnAlarmSwitch: Switch
    private lateinit var mNotifyOnPointScreenOffSwitch: Switch
    private lateinit var mNotifyOnAlarmScreenOffSwitch: Switch
    private lateinit var mCutPassedPointsTextView: TextView

    /**
     * Returns the initialized TrackedPointsSettingsBinding for this view.
     *
     * @return the TrackedPointsSettingsBinding
     */
    private fun getBinding(): TrackedPointsSettingsBinding {
        // This throws if called before onCreateView or after onDestroyView.
        return this.binding!!
    }

    /**
     * Opens a new settings page
     *
     * @params none
     * @return void
     */

    private fun openSettings() {
        // requireParentFragment throws if this fragment is not hosted inside a parent fragment.
        val parentFragment: Fragment = requireParentFragment()
        FragmentNavigator.replaceChildFragmentWithBackStack(
                parentFragment,
                DirectionSettingsFragment.createInstance(),
                "Settings")
    }


    /**
     * Binds member variables of this fragment to the actual views in the layout.
     *
     * @return void
     */

    private fun bindViews() {
        mApproachDistanceValue = getBinding().trackedApproachRadiusValue
        mAlertRadiusValue = getBinding().trackedAlertRadiusValue
        mAnnouncementsDistanceValue = getBinding().trackedAnnouncementsDistanceValue
        mAnnouncementsIntervalValue = getBinding().trackedAnnouncementsIntervalValue
        mTrackStandingSwitch = getBinding().trackedStandingMsgSwitch
        mTrackingSingleVibrationNotification = getBinding().trackedSingleVibrationSwitch
        mBackgroundNotificationsSwitch = getBinding().trackingBackgroundNotificationsSwitch
        mDirectionSwitch = getBinding().tracedDirectionSwitch
        mOnlyOnChangesSwitch = getBinding().tracedOnlyOnChangesSwitch
        mVibrationOnPointSwitch = getBinding().tracedVibrationOnPointSwitch
        mVibrateOnAlarmSwitch = getBinding().tracedVibrateOnAlarmSwitch
        mNotifyOnPointScreenOffSwitch = getBinding().tracedNotifyOnPointScreenOffSwitch
        mNotifyOnAlarmScreenOffSwitch = getBinding().tracedNotifyOnAlarmScreenOffSwitch
        mCutPassedPointsTextView = getBinding().trackedCutPassedPointsValue
        getBinding().trackedApproachRadiusLayout.setOnClickListener(this::onApproachDistanceClicked)
        getBinding().trackedAlertRadiusLayout.setOnClickListener(this::onAlertRadiusClicked)
        getBinding().trackedAnnouncementsDistanceLayout.setOnClickListener(this::onAnnouncementsDistanceClicked)
        getBinding().trackedAnnouncementsIntervalLayout.setOnClickListener(this::onAnnouncementsIntervalClicked)
        getBinding().trackedCutPassedPointsLayout.setOnClickListener(this::onCutPassedPointsClicked)
        getBinding().trackedTypeButton.setOnClickListener(this::onSubFragmentClicked)

        getBinding().trackedGoToDirections.setOnClickListener(this::onSettingsClicked)
    }

    private fun onApproachDistanceClicked(view: View) {
        showApproachDistanceDialog()
    }

    private fun onAlertRadiusClicked(view: View) {
        showAlertRadiusDialog()
    }

    private fun onAnnouncementsDistanceClicked(view: View) {
        showAnnouncementsDistanceDialog()
    }

    private fun onAnnouncementsIntervalClicked(view: View) {
        showAnnouncementsIntervalDialog()
    }

    private fun onCutPassedPointsClicked(view: View) {
        toggleCutPassedPoints()
    }

    private fun onSubFragmentClicked(view: View) {
        openSubFragment()
    }

    private fun onSettingsClicked(view: View){
        openSettings()
    }

    /**
     * One listener instance is shared by all nine switches, and onSwitchChanged tells them apart
     * by id.
     */
    private val onCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }

    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each switch is matched by its view id, and the change is persisted immediately. Ids that
        // are not listed are ignored.
        when (buttonView.id) {
            R.id.settings_tracked_standing_msg -> setStandingMessage(isChecked)
            R.id.settings_tracked_single_vibration_switch -> setSingleNotification(isChecked)
            R.id.settings_tracking_background_notifications -> setBackgroundNotifications(isChecked)
            R.id.settings_traced_direction_switch -> setTracedDirectionDisabled(isChecked)
            R.id.settings_traced_only_on_changes -> setOnlyOnChanges(isChecked)
            R.id.settings_traced_vibration_on_point -> setVibrateOnPoint(isChecked)
            R.id.settings_traced_vibrate_on_alarm -> setVibrateOnAlarm(isChecked)
            R.id.settings_traced_notify_on_point_screen_off -> setNotifyOnPointScreenOff(isChecked)
            R.id.settings_traced_notify_on_alarm_screen_off -> setNotifyOnAlarmScreenOff(isChecked)
        }
    }

    /**
     * Invokes a selection dialog to select an alert radius for gps tracking
     *
     * @params none
     * @return void
     */

    private fun showAlertRadiusDialog() {
        showSelectionDialogWithNone(
            mAlertRadiusValue,
            R.array.tracked_alarm_radius_metric_values,
            R.array.tracked_alarm_radius_imperial_values,
            R.array.tracked_alarm_radius_feet_values,
            "alarm_radius"
        )
    }

    /**
     * Invokes a selection dialog to select an interval for announcement messages feature
     *
     * @params none
     * @return void
     */

    private fun showAnnouncementsIntervalDialog() {
        // The interval uses a single int array with no metric, imperial or feet variants, unlike
        // the distance settings.
        showIntArrayDialogWithNone(
            mAnnouncementsIntervalValue,
            R.array.tracked_msg_interval_values,
            "msg_interval"
        )
    }

    /**
     * Invokes a selection dialog to select an approach distance for gps tracking
     *
     * @params none
     * @return void
     */

    private fun showApproachDistanceDialog() {
        // Only this dialog also receives the accuracy label, the same text shown when
        // approach_radius is 0.
        showSelectionDialog(
            mApproachDistanceValue,
            R.string.string_gps_accuracy,
            R.array.tracked_gps_approach_metric_values,
            R.array.tracked_gps_approach_imperial_values,
            R.array.tracked_gps_approach_feet_values,
            "approach_radius"
        )
    }

    /**
     * Persists notification setting in PrefsUtils
     *
     * @params isChecked value from the checkbox
     * @return void
     */

    private fun setBackgroundNotifications(isChecked: Boolean) {
        PrefsUtils.putBoolean("BACKGROUND_NOTIFICATIONS", isChecked)
    }

    /**
     * Shows a dialog for the cut passed points setting
     *
     * @params none
     * @return void
     */

    private fun toggleCutPassedPoints() {
        showPassedPointsDialog(mCutPassedPointsTextView, "CUT_PASSED_POINTS")
    }

    /**
     * Persists setting of GPS direction
     *
     * @params isChecked value from the checkbox
     * @return void
     */

    private fun setTracedDirectionDisabled(isChecked: Boolean) {
        PrefsUtils.putBoolean("TRACED_DIRECTION_DISABLED", isChecked)
    }

    /**
     * Updates text for accuracy
     *
     * @params GpsEvent
     * @return void
     */

    private fun updateApproachAccuracy(event: GpsEvent) {
        // Reading the lateinit view throws if the views are not bound yet
        mAlertRadiusValue
        val approach: String = mApproachDistanceValue.text.toString()
        val accuracy = SAMove.getString2(R.string.string_gps_accuracy)
        // The text is replaced only when the approach radius is in accuracy mode, meaning it
        // starts with the accuracy label. A distance the user picked is never overwritten by GPS
        // updates.
        if (approach.startsWith(accuracy)) {
            mApproachDistanceValue.text =
                SAMove.getString2(R.string.string_gps_accuracy) + (" ") + LocationUtils.getDistanceText(
                    event.accuracy.toDouble()
                )
        }
    }

    /**
     * Persists setting for alarm notifications for a turned off screen
     *
     * @params Checkbox value
     * @return void
     */

    private fun setNotifyOnAlarmScreenOff(isChecked: Boolean) {
        PrefsUtils.putBoolean("NOTIFY_ON_ALARM_SCREEN_OFF", isChecked)
    }

    /**
     * Persists setting for point notifications for a turned off screen
     *
     * @params Checkbox value
     * @return void
     */

    private fun setNotifyOnPointScreenOff(isChecked: Boolean) {
        PrefsUtils.putBoolean("NOTIFY_ON_POINT_SCREEN_OFF", isChecked)
    }

    /**
     * Persists setting for sending Gps notifications only on changes
     *
     * @params Checkbox value
     * @return void
     */

    private fun setOnlyOnChanges(isChecked: Boolean) {
        PrefsUtils.putBoolean("ONLY_ON_CHANGES", isChecked)
    }

    /**
     * Persists setting for the standing message
     *
     * @params Checkbox value
     * @return void
     */

    private fun setStandingMessage(isChecked: Boolean) {
        PrefsUtils.putBoolean("standing_msg", isChecked)
    }

    /**
     * Persists setting of single notification setting for Gps traced points
     *
     * @params Checkbox value
     * @return void
     */

    private fun setSingleNotification(isChecked: Boolean) {
        PrefsUtils.putBoolean("single_notification", isChecked)
    }

    /**
     * Creates a new settings page
     *
     * @params none
     * @return void
     */

    private fun openSubFragment() {
        // The transaction goes through the parent's child fragment manager and is added to the
        // back stack, so Back returns to this screen.
        requireParentFragment().childFragmentManager
            .beginTransaction()
            .replace(com.google.android.material.R.id.container, TrackingParamsFragment.createInstance())
            .addToBackStack(TrackingSettingsFragment::class.java.simpleName)
            .commit()
    }

    /**
     * Sets a value of sound / vibration on alarm for traced points
     *
     * @params Checkbox value
     * @return void
     */
    private fun setVibrateOnAlarm(isChecked: Boolean) {
        PrefsUtils.putBoolean("VIBRATE_ON_ALARM", isChecked)
    }

    /**
     * Sets a value of sound / vibration on approaching traced point
     *
     * @params Checkbox value
     * @return void
     */

    private fun setVibrateOnPoint(isChecked: Boolean) {
        PrefsUtils.putBoolean("VIBRATE_ON_POINT", isChecked)
    }

    /**
     * Getter for the title string
     *
     * @return String value
     */

    override fun getTitle(): String {
        return SAMove.getString2(R.string.button_tracked_points)
    }

    /**
     * Invokes a selection dialog for selecting distance to an announcements point
     *
     * @params none
     * @return void
     */

    fun showAnnouncementsDistanceDialog() {
        showSelectionDialogWithNone(
            mAnnouncementsDistanceValue,
            R.array.tracked_msg_metric_distance_values,
            R.array.tracked_msg_imperial_distance_values,
            R.array.tracked_msg_feet_distance_values,
            "msg_distance"
        )
    }

    /**
     * Inflates the view binding and returns its root view
     *
     * @params LayoutInflater
     * @params container of the view
     * @params instance state of a bundle
     * @return Current view
     */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            TrackedPointsSettingsBinding.inflate(layoutInflater, container, false)
        return getBinding().root
    }

    /**
     * Destroys a binding when a view is being destroyed
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding() throws until the next onCreateView.
        binding = null
    }

    /**
     * Handles GPS updates by refreshing the approach accuracy text
     *
     * @params GpsEvent
     */
    fun onEvent(event: GpsEvent) {
        // The view update is handed to TaskRunner instead of being run inside the event bus
        // callback. Events arrive only between onResume and onPause, while the fragment is
        // registered.
        TaskRunner.getInstance().post { updateApproachAccuracy(event) }
    }

    /**
     * Unregisters from event bus if a view isn't active at the moment
     */
    override fun onPause() {
        // Unregistering before super.onPause and registering after super.onResume limits GpsEvent
        // delivery to the resumed state.
        AppUtils.unregisterEventBus(this)
        super.onPause()
    }

    /**
     * Registers to event bus when a view is active
     */
    override fun onResume() {
        super.onResume()
        AppUtils.registerEventBus(this)
    }

    /**
     * Updates a view sets values and titles
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // These preference keys must match the keys passed to the matching dialogs, or a selection
        // would not be reflected when the view is recreated.
        val approachRadius: Int = PrefsUtils.getInt("approach_radius", 2500)
        // An approach_radius of 0 selects accuracy mode, where the label is shown instead of a
        // distance. If the key is missing, the default of 2500 goes through the array lookup
        // instead.
        if (approachRadius == 0) {
            mApproachDistanceValue.text = SAMove.getString2(R.string.string_gps_accuracy)
        } else {
            setTextFromMetricArray(
                mApproachDistanceValue,
                PrefsUtils.getInt("approach_radius", 2500),
                R.array.tracked_gps_approach_metric_values,
                R.array.tracked_gps_approach_imperial_values,
                R.array.tracked_gps_approach_feet_values
            )
        }
        setTextFromMetricArray(
            mAlertRadiusValue,
            PrefsUtils.getInt("alarm_radius", 2500),
            R.array.tracked_alarm_radius_metric_values,
            R.array.tracked_alarm_radius_imperial_values,
            R.array.tracked_alarm_radius_feet_values
        )
        setTextFromMetricArray(
            mAnnouncementsDistanceValue,
            PrefsUtils.getInt("msg_distance", 2500),
            R.array.tracked_msg_metric_distance_values,
            R.array.tracked_msg_imperial_distance_values,
            R.array.tracked_msg_feet_distance_values
        )
        // msg_interval falls back to 2500, the same default as the distance keys.
        setTextFromIntArrayValues(
            mAnnouncementsIntervalValue,
            PrefsUtils.getInt("msg_interval", 2500),
            R.array.tracked_msg_interval_values
        )
        // When CUT_PASSED_POINTS is true, the text offers to hide passed points, otherwise to show
        // them. It defaults to false.
        mCutPassedPointsTextView.setText(if (PrefsUtils.getBoolean("CUT_PASSED_POINTS", false)) R.string.hide_passed_points else R.string.show_passed_points)
        mTrackStandingSwitch.isChecked = PrefsUtils.getBoolean("standing_msg")
        mTrackingSingleVibrationNotification.isChecked = PrefsUtils.getBoolean("single_notification")
        mBackgroundNotificationsSwitch.isChecked = PrefsUtils.getBoolean("BACKGROUND_NOTIFICATIONS")
        mDirectionSwitch.isChecked = PrefsUtils.getBoolean("TRACED_DIRECTION_DISABLED")
        mOnlyOnChangesSwitch.isChecked = PrefsUtils.getBoolean("ONLY_ON_CHANGES")
        mVibrationOnPointSwitch.isChecked = PrefsUtils.getBoolean("VIBRATE_ON_POINT")
        mVibrateOnAlarmSwitch.isChecked = PrefsUtils.getBoolean("VIBRATE_ON_ALARM")
        mNotifyOnPointScreenOffSwitch.isChecked = PrefsUtils.getBoolean("NOTIFY_ON_POINT_SCREEN_OFF")
        mNotifyOnAlarmScreenOffSwitch.isChecked = PrefsUtils.getBoolean("NOTIFY_ON_ALARM_SCREEN_OFF")

        // Listeners are attached only after every switch has been set from its stored value, so
        // restoring the state here never calls onSwitchChanged or writes a preference back.
        mTrackStandingSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        mTrackingSingleVibrationNotification.setOnCheckedChangeListener(onCheckedChangeListener)
        mBackgroundNotificationsSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        mDirectionSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        mOnlyOnChangesSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        mVibrationOnPointSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        mVibrateOnAlarmSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        mNotifyOnPointScreenOffSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        mNotifyOnAlarmScreenOffSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        val approach: String = mApproachDistanceValue.text.toString()
        val accurcay = SAMove.getString2(R.string.string_gps_accuracy)
        if (approach.startsWith(accurcay)) {
            // -1 means no accuracy has been stored, so the bare label stays. A stored value is
            // appended without distance formatting, for example 12 gives the label, a space, then
            // "12".
            val accuracy: Long = PrefsUtils.getFloat("last_known_accuracy", -1f).toLong()
            if (accuracy != -1L) {
                mApproachDistanceValue.text =
                    SAMove.getString2(R.string.string_gps_accuracy) + (" ") + accuracy
            }
            // The listener replaces the cached number with the accuracy of a new fix, formatted by
            // LocationUtils.getDistanceText like the GpsEvent path.
            GpsLocationManager.getInstance()
                .requestLocationWithFallback(object : NoOpLocationListener() {
                    override fun onLocationChanged(location: Location) {
                        super.onLocationChanged(location)

                        mApproachDistanceValue.text =
                            SAMove.getString2(R.string.string_gps_accuracy) + (" ") + LocationUtils.getDistanceText(
                                location.accuracy.toDouble()
                            )
                    }
                }, true)
        }
        // This logs the screen once per view creation.
        Analytics.logScreen("TrackingSettingsF")
    }

    companion object {
        fun newInstance(): TrackingSettingsFragment {
            return TrackingSettingsFragment()
        }
    }
}
