/*
 * Shows and edits the crossing-description settings: each switch writes its checked state straight
 * into PrefsUtils under a fixed key, and each clickable row opens a base-class dialog tied to a
 * preference key and to the TextView that shows its value. The view binding exists only from
 * onCreateView to onDestroyView, and onViewCreated binds the views, attaches the listeners, then
 * fills the labels and switches from stored preferences. While resumed, the fragment is registered
 * on the default EventBus, so a ChangeDescriptionOfCrossingEvent re-reads the simple-directions
 * flag into its switch. Views and listeners are valid only after onCreateView and onViewCreated
 * have run in that order.
 */
package app.crossing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.Analytics
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.FragmentDescriptionOfCrossingsBinding
import de.greenrobot.event.EventBus
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.events.ChangeDescriptionOfCrossingEvent
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch
import pl.com.tt.seeingassistantmove.R

/**
 * Implements View.OnClickListener so that one onClick method serves all six clickable rows,
 * telling them apart by view id.
 */
class DescriptionOfCrossingFragment : PreferenceBaseFragment(), View.OnClickListener {
    /**
     * Value labels, assigned in bindViews; reading one before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragmentDocDistanceIntervalValueTV: TextView
    private lateinit var mFragmentDocIntervalValueTV: TextView
    private lateinit var mFragmentDocRadiusValueTV: TextView
    private lateinit var mFragmentDocAngleValueTV: TextView
    private lateinit var mFragmentDocPointRadiusValueTV: TextView

    /**
     * Switches whose listeners write straight to preferences; the multilevel switch has no field
     * and is reached only through binding.
     */
    private lateinit var mFragmentDocTurnOnExplorationAutomaticallySwitch: MySwitch
    private lateinit var mFragmentDocVibrationsEnabledSwitch: MySwitch
    private lateinit var mFragmentDocVibrationsHorizontalOnlySwitch: MySwitch
    private lateinit var mFragmentDocInformOnChangeSwitch: MySwitch
    private lateinit var mDOCEnableSwitch: MySwitch
    private lateinit var mStreetsTrackingSwitch: MySwitch

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below uses !! and
     * throws outside that window.
     */
    private var _binding: FragmentDescriptionOfCrossingsBinding? = null
    private val binding: FragmentDescriptionOfCrossingsBinding
        get() = _binding!!

    /**
     * Needs binding, so it runs first in onViewCreated. The listeners are attached here, before
     * onViewCreated applies the stored states, so any change callback raised by those assignments
     * writes back the value that was just read.
     */
    private fun bindViews() {
        mDOCEnableSwitch = binding.fragmentDocSwitch
        mFragmentDocDistanceIntervalValueTV = binding.fragmentDocDistanceIntervalValue
        mFragmentDocIntervalValueTV = binding.fragmentDocIntervalValue
        mFragmentDocRadiusValueTV = binding.fragmentDocRadiusValue
        mFragmentDocAngleValueTV = binding.fragmentDocAngleValue
        mFragmentDocPointRadiusValueTV = binding.fragmentDocPointRadiusValue

        mFragmentDocTurnOnExplorationAutomaticallySwitch = binding.fragmentDocTurnOnExplorationAutomaticalySwitch
        mFragmentDocVibrationsEnabledSwitch = binding.fragmentDocVibrationsEnabledSwitch
        mFragmentDocVibrationsHorizontalOnlySwitch = binding.fragmentDocVibrationsHorizontalOnlySwitch
        mFragmentDocInformOnChangeSwitch = binding.fragmentDocInformOnChangeSwitch
        mStreetsTrackingSwitch = binding.fragmentStreetSwitch

        binding.fragmentLevelSwitch.setOnCheckedChangeListener { _, checked -> saveMultilevelCrossing(checked) }
        mDOCEnableSwitch.setOnCheckedChangeListener { _, checked -> saveSimpleDirections(checked) }
        mStreetsTrackingSwitch.setOnCheckedChangeListener { _, checked -> saveStreetsTracking(checked) }
        mFragmentDocTurnOnExplorationAutomaticallySwitch.setOnCheckedChangeListener { _, checked -> setAutomaticExploration(checked) }
        mFragmentDocVibrationsEnabledSwitch.setOnCheckedChangeListener { _, checked -> setVibrationsEnabled(checked) }
        mFragmentDocVibrationsHorizontalOnlySwitch.setOnCheckedChangeListener { _, checked -> setVibrationsHorizontalOnly(checked) }
        mFragmentDocInformOnChangeSwitch.setOnCheckedChangeListener { _, checked -> setInformOnChanges(checked) }

        // All six rows share this fragment as their listener, so adding a row needs a line here
        // and a matching id branch in onClick.
        binding.fragmentDocDistanceInterval.setOnClickListener(this)
        binding.fragmentDocInterval.setOnClickListener(this)
        binding.fragmentDocMonitorRadius.setOnClickListener(this)
        binding.fragmentDocAngle.setOnClickListener(this)
        binding.fragmentDocPointRadius.setOnClickListener(this)
        binding.fragmentDocStreetRadius.setOnClickListener(this)
    }

    /**
     * Each save or set helper writes one boolean under a fixed key, and the keys must match the
     * ones read back in onViewCreated and onEvent exactly as spelled, for example
     * DOC_SIMPLE_DIRECIONS.
     */
    private fun saveMultilevelCrossing(checked: Boolean) {
        PrefsUtils.putBoolean("DOC_MULTILEVEL_CROSSING", checked)
    }

    private fun saveSimpleDirections(checked: Boolean) {
        PrefsUtils.putBoolean("DOC_SIMPLE_DIRECIONS", checked)
    }

    private fun saveStreetsTracking(checked: Boolean) {
        PrefsUtils.putBoolean("DOC_STREETS_TRACKING", checked)
    }

    private fun setAutomaticExploration(checked: Boolean) {
        PrefsUtils.putBoolean("DOC_AUTOMATIC_EXPLORATION", checked)
    }

    private fun setVibrationsEnabled(checked: Boolean) = PrefsUtils
        .putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLY", checked)

    private fun setVibrationsHorizontalOnly(checked: Boolean) = PrefsUtils
        .putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE", checked)

    private fun setInformOnChanges(checked: Boolean) = PrefsUtils
        .putBoolean("DOC_INFORM_ON_CHANGES_ONLY", checked)

    /**
     * The screen title comes from a string resource fetched through SAMove.getString2.
     */
    override fun getTitle(): String = SAMove.getString2(R.string.description_of_crossings)

    /**
     * An id with no branch does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fragment_doc_distance_interval -> {
                // Takes the label, metric, imperial and feet arrays plus the key; onViewCreated
                // passes the same arrays and key to setTextFromMetricArray, so changing one place
                // without the other makes the label disagree with the dialog.
                showSelectionDialogWithNone(
                    mFragmentDocDistanceIntervalValueTV,
                    R.array.tracked_msg_metric_distance_values,
                    R.array.tracked_msg_imperial_distance_values,
                    R.array.tracked_msg_feet_distance_values,
                    "DOC_DISTANCE_NOTIFICATIONS"
                )
            }
            // The interval uses a single int array with no unit variants, which matches
            // setTextFromIntArrayValues in onViewCreated.
            R.id.fragment_doc_interval -> {
                showIntArrayDialogWithNone(
                    mFragmentDocIntervalValueTV,
                    R.array.monit_inteval_values,
                    "DOC_INTERVAL_NOTIFICATIONS"
                )
            }
            R.id.fragment_doc_monitor_radius -> {
                showSelectionDialogWithNone(
                    mFragmentDocRadiusValueTV,
                    R.array.crossing_radius_metric_values,
                    R.array.crossing_radius_imperial_values,
                    R.array.crossing_radius_feet_values,
                    "DOC_RADIUS"
                )
            }
            // The angle uses the doc_angles degrees array, which matches setTextFromIntArray in
            // onViewCreated.
            R.id.fragment_doc_angle -> {
                showDegreesDialog(mFragmentDocAngleValueTV, R.array.doc_angles, "DOC_ANGLE")
            }
            R.id.fragment_doc_point_radius -> {
                showSelectionDialogWithNone(
                    mFragmentDocPointRadiusValueTV,
                    R.array.monitor_point_radius_metric,
                    R.array.monitor_point_radius_imperial,
                    R.array.monitor_point_radius_feet_values,
                    "DOC_CROSSING_POINT_RADIUS"
                )
            }
            // Street radius uses showSelectionDialog with the unlimited-distance string in place
            // of a WithNone variant, in line with onViewCreated, which shows that string when the
            // stored value is 0.
            R.id.fragment_doc_street_radius -> {
                showSelectionDialog(
                    binding.fragmentDocStreetValue,
                    R.string.street_unlimited_distance,
                    R.array.street_radius_metric_values,
                    R.array.street_radius_imperial_values,
                    R.array.street_radius_feet_values,
                    "DOC_STREETS_RADIUS"
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, and the root is returned as the fragment's view.
        _binding = FragmentDescriptionOfCrossingsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding after super so that the view hierarchy is not held once it is
        // destroyed.
        _binding = null
    }

    /**
     * EventBus finds this method by its name onEvent and its parameter type. It runs only while
     * registered, between onResume and onPause, when binding is set. The event's contents are
     * ignored: only the stored DOC_SIMPLE_DIRECIONS value is re-read.
     */
    fun onEvent(event: ChangeDescriptionOfCrossingEvent?) {
        binding.fragmentDocSwitch.isChecked = PrefsUtils.getBoolean("DOC_SIMPLE_DIRECIONS")
    }

    override fun onPause() {
        super.onPause()
        // The isRegistered guards keep register and unregister from being called twice for the
        // same subscriber.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // Second arguments are the defaults when nothing is stored: for example interval 15,
        // radius 1000, angle 180 and distance 0.
        val currentIntervalValue = PrefsUtils.getInt("DOC_INTERVAL_NOTIFICATIONS", 15)
        val currentRadiusValue = PrefsUtils.getInt("DOC_RADIUS", 1000)
        val currentPointRadiusValue = PrefsUtils.getInt("DOC_CROSSING_POINT_RADIUS", 35)
        val currentStreetRadiusValue = PrefsUtils.getInt("DOC_STREETS_RADIUS", 30)
        val currentAngleValue = PrefsUtils.getInt("DOC_ANGLE", 180)
        val currentDistanceValue = PrefsUtils.getInt("DOC_DISTANCE_NOTIFICATIONS", 0)

        setTextFromIntArrayValues(mFragmentDocIntervalValueTV, currentIntervalValue, R.array.monit_inteval_values)

        setTextFromIntArray(mFragmentDocAngleValueTV, currentAngleValue, R.array.doc_angles)

        setTextFromMetricArray(mFragmentDocDistanceIntervalValueTV, currentDistanceValue,
            R.array.tracked_msg_metric_distance_values, R.array.tracked_msg_imperial_distance_values, R.array.tracked_msg_feet_distance_values)

        setTextFromMetricArray(mFragmentDocRadiusValueTV, currentRadiusValue,
            R.array.crossing_radius_metric_values, R.array.crossing_radius_imperial_values, R.array.crossing_radius_feet_values)

        setTextFromMetricArray(mFragmentDocPointRadiusValueTV, currentPointRadiusValue,
            R.array.monitor_point_radius_metric, R.array.monitor_point_radius_imperial, R.array.monitor_point_radius_feet_values)

        // A stored 0 means unlimited and shows the string directly; any other value, such as the
        // default 30, is looked up through the unit arrays.
        if (currentStreetRadiusValue == 0)
            binding.fragmentDocStreetValue.setText(R.string.street_unlimited_distance)
        else
            setTextFromMetricArray(
                binding.fragmentDocStreetValue,
                currentStreetRadiusValue,
                R.array.street_radius_metric_values,
                R.array.street_radius_imperial_values,
                R.array.street_radius_feet_values
            )

        // Switches are restored from stored values; DOC_STREETS_TRACKING gives false explicitly as
        // its default.
        mDOCEnableSwitch.isChecked = PrefsUtils.getBoolean("DOC_SIMPLE_DIRECIONS")
        binding.fragmentLevelSwitch.isChecked = PrefsUtils.getBoolean("DOC_MULTILEVEL_CROSSING")
        mStreetsTrackingSwitch.isChecked = PrefsUtils.getBoolean("DOC_STREETS_TRACKING", false)
        mFragmentDocInformOnChangeSwitch.isChecked = PrefsUtils.getBoolean("DOC_INFORM_ON_CHANGES_ONLY")
        // Exploration options are always switched off and stored as off when the screen opens
        mFragmentDocTurnOnExplorationAutomaticallySwitch.isChecked = false
        // All three exploration switches are reset together with their stored flags below, so the
        // screen and the stored values match.
        mFragmentDocVibrationsEnabledSwitch.isChecked = false
        mFragmentDocVibrationsHorizontalOnlySwitch.isChecked = false
        setVibrationsHorizontalOnly(false)
        setVibrationsEnabled(false)
        setAutomaticExploration(false)

        // Logged each time the view is created, not each time the fragment resumes.
        Analytics.logScreen("DescriptionOfCrossF")
    }

    companion object {
        /**
         * Gives the fragment an empty arguments Bundle; it reads no arguments from it.
         */
        fun newInstance() = DescriptionOfCrossingFragment().apply {
            arguments = Bundle()
        }
    }
}
