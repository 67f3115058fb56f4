/*
 * Shows and edits track-recording preferences kept in PrefsUtils: point-assignment radius,
 * recording interval, minimum turn angle and automatic turn detection. onViewCreated reads each
 * stored value with its default, renders it through the base fragment's text helpers, and only
 * then attaches listeners. The switch writes straight to preferences, while the three rows open
 * the base fragment's selection dialogs with the target view, value arrays and preference key. The
 * binding exists only between onCreateView and onDestroyView.
 */
package app.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.TracksSettingsBinding
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics

class TracksSettingsFragment : PreferenceBaseFragment() {
    private var _binding: TracksSettingsBinding? = null
    private val binding get() = _binding!!

  /**
   * Checks the view id, so the listener does nothing for any other button it is attached to.
   */
  private val autoTurnsListener = CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
      when (buttonView.id) {
          R.id.settings_auto_turns_detection_switch -> {
              saveAutoTurns(isChecked)
          }
      }
  }

  override fun getTitle(): String {
      return getString(R.string.tracks)
  }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflated against the container for its layout params but not attached; the fragment
        // manager attaches the returned root.
        return TracksSettingsBinding.inflate(inflater, container, false).run {
            _binding = this
            root
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // get values
      val interval = PrefsUtils.getInt("INTERVAL", 30)
      val radius = PrefsUtils.getInt("assign_point_radius", 30)
      // set text
      setTextFromMetricArray(binding.asignPointsRadiusValue, radius, R.array.assign_points_radius, R.array.assign_points_radius, R.array.assign_points_radius_feet_values)
      setTextFromIntArrayResource(binding.recordIntervalValue, interval, R.array.track_route_interval_values, R.string.string_interval_none)
      binding.minTurnAngleValue.setText(PrefsUtils.getInt("MIN_TURN_ANGLE", 15).toString())
      binding.autoTurnsDetectionSwitch.setChecked(PrefsUtils.getBoolean("AUTO_TURNS_DETECTION"))
      // set listeners
      binding.autoTurnsDetectionSwitch.setOnCheckedChangeListener(autoTurnsListener)
      binding.recordInterval.setOnClickListener { v: View? ->
          showIntervalPicker()
      }
      // Unlike the other two rows, the angle picker opens from the value view itself.
      binding.minTurnAngleValue.setOnClickListener { v: View? ->
          showMinTurnAnglePicker()
      }

      binding.asignPointsRadius.setOnClickListener { v: View? ->
          showRadiusPicker()
      }
      Analytics.trackScreen("TracksSettingsF")
  }

  private fun showRadiusPicker() {
      showSelectionDialogWithNone(binding.asignPointsRadiusValue,
        R.array.assign_points_radius,
        R.array.assign_points_radius,
        R.array.assign_points_radius_feet_values, "assign_point_radius")
  }

    private fun saveAutoTurns(isEnabled: Boolean) {
        PrefsUtils.putBoolean("AUTO_TURNS_DETECTION", isEnabled)
    }

    private fun showMinTurnAnglePicker() {
        showIntArrayValueDialog(binding.minTurnAngleValue, R.array.turns_detection_angle, "MIN_TURN_ANGLE")
    }

    private fun showIntervalPicker() {
        showIntArrayDialog(binding.recordIntervalValue, R.array.track_route_interval_values, R.string.string_interval_none, "INTERVAL")
    }

    companion object Factory {
        /**
         * Always supplies an empty arguments Bundle, so arguments is non-null for fragments built
         * here.
         */
        fun create() = TracksSettingsFragment().apply { arguments = Bundle() }
    }
}
