/*
 * Shows radio buttons for the distance and speed unit systems, checked from their stored integer
 * preferences, and writes the index of a newly checked button back to its preference. Both preview
 * texts are rebuilt after each change: the distance line by formatting 1500 metres through
 * LocationUtils, the speed line by looking up a label for the stored index. The view binding
 * exists only between onCreateView and onDestroyView, so mBinding and the button lists may be read
 * only in that window.
 */
package units

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.FragmentUnitMetricsBinding
import app.util3.LocationUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingasistantmove.widget.VibratingRadioButton
import pl.com.tt.seeingassistantmove.R

/**
 * Units screen: the distance system (0 metres, 1 yards and miles, 2 feet and miles) and the speed
 * system (0 km/h, 1 mph, 2 knots, 3 nautical miles), stored under the keys that LocationUtils and
 * AppUtils read.
 */
class UnitsSettingsFragment : PreferenceBaseFragment() {

    companion object {
        fun newInstance() = UnitsSettingsFragment()
    }

    private var binding: FragmentUnitMetricsBinding? = null
    /**
     * Throws NullPointerException if read outside the view's lifetime, for example from a late
     * callback after onDestroyView.
     */
    private val mBinding get() = binding!!

    /**
     * A getter rather than a stored list, so each read uses the current binding. The list position
     * is the stored value, so feetsRadioButton stands for 2.
     */
    private val distanceButtons get() = listOf(
        mBinding.metricsRadioButton,
        mBinding.imperialRadioButton,
        mBinding.feetsRadioButton
    )

    private val speedButtons get() = listOf(
        mBinding.metricsSpeedRadioButton,
        mBinding.imperialSpeedRadioButton,
        mBinding.knotSpeedRadioButton,
        mBinding.nauticalSpeedRadioButton
    )

    /**
     * Indexed the same way as speedButtons; updateTexts reads it with the stored speed index.
     */
    private val speedLabels = intArrayOf(
        R.string.label_speed_unit,
        R.string.label_speed_unit_imperial,
        R.string.label_speed_unit_knot,
        R.string.label_speed_unit_naucical_miles
    )

    override fun getTitle(): String = SAMove.getString2(R.string.lbl_settings_unit_metrics_btn)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUnitMetricsBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val distanceType = PrefsUtils.getInt(PrefsUtils.CURRENT_METRICS_SYSTEM, 0)
        val speedType = PrefsUtils.getInt(PrefsUtils.CURRENT_SPEED_METRICS_SYSTEM, 0)
        // Restoring runs before the listeners are attached, so setting the initial state neither
        // writes the preferences back nor triggers updateTexts.
        restoreChecked(distanceButtons, distanceType)
        restoreChecked(speedButtons, speedType)
        updateTexts()

        // A button saves only when it becomes checked. An uncheck event arrives with checked false
        // and is ignored, so one selection makes one write.
        distanceButtons.forEachIndexed { index, button ->
            button.setOnCheckedChangeListener { _, checked -> onUnitChecked(PrefsUtils.CURRENT_METRICS_SYSTEM, index, checked) }
        }
        speedButtons.forEachIndexed { index, button ->
            button.setOnCheckedChangeListener { _, checked -> onUnitChecked(PrefsUtils.CURRENT_SPEED_METRICS_SYSTEM, index, checked) }
        }
        Analytics.logScreen("UnitsSettingsF")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    /**
     * Restoring does not vibrate; values outside the list fall back to the first button, as the
     * readers fall back to metric units.
     */
    private fun restoreChecked(buttons: List<VibratingRadioButton>, type: Int) {
        // For example, a stored 5 with three distance buttons checks the first button.
        val checkedIndex = if (type in buttons.indices) type else 0
        buttons.forEachIndexed { index, button ->
            button.setVibrationEnabled(false)
            button.isChecked = index == checkedIndex
            button.setVibrationEnabled(true)
        }
    }

    private fun onUnitChecked(prefKey: String, index: Int, checked: Boolean) {
        if (!checked) return
        PrefsUtils.putInt(prefKey, index)
        updateTexts()
    }

    private fun updateTexts() {
        // The 1500 m sample shows the distance system that was just saved, because LocationUtils
        // reads that preference itself.
        mBinding.distanceText.text = SAMove.getString2(R.string.distance) + LocationUtils.getDistanceText(1500.0)
        val speedType = PrefsUtils.getInt(PrefsUtils.CURRENT_SPEED_METRICS_SYSTEM, 0)
        // An out-of-range stored value falls back to the first label, in the same way as
        // restoreChecked.
        val speedLabel = speedLabels[if (speedType in speedLabels.indices) speedType else 0]
        mBinding.velocityText.text = SAMove.getString2(R.string.label_speed) + ": " + SAMove.getString2(speedLabel)
    }
}
