/*
 * Settings screen for two radius preferences, neighborhood_radius and finding_radius, both read
 * with a default of 2500. onViewCreated reads the stored values, writes their labels through the
 * base-class helper setTextFromMetricArray, and wires each row to showSelectionDialogWithNone with
 * its own preference key. Both rows pass the same metric, imperial and feet value arrays, so label
 * and dialog for a setting work from the same three tables.
 */
package ui.settings

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DatabaseSettingsBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import app.settings.base.PreferenceBaseFragment

class DatabasePointsFragment : PreferenceBaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: DatabaseSettingsBinding? = null
    private val binding get() = _binding!!

    companion object {
        fun newInstance(): DatabasePointsFragment {
            return DatabasePointsFragment()
        }
    }

    override fun getTitle() = SAMove.getString2(R.string.database_points)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates against container with attachToRoot false, leaving attachment to the fragment
        // machinery.
        _binding = DatabaseSettingsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val neighborhoodRadiusState = PrefsUtils.getInt("neighborhood_radius", 2500)
        val findingRadiusState = PrefsUtils.getInt("finding_radius", 2500)

        // Both click handlers go through binding, so they rely on the view still existing when
        // they fire.
        binding.neighborhoodRadiusLayout.setOnClickListener { showAreaRadius() }
        binding.searchRadiusLayout.setOnClickListener { showSearchRadius() }

        setTextFromMetricArray(
            binding.settingsNeighborhoodRadiusValue,
            neighborhoodRadiusState,
            R.array.monit_radius_metric_values, R.array.monit_radius_imperial_values, R.array.monit_radius_feet_values
        )


        setTextFromMetricArray(
            binding.settingsSearchRadiusValue,
            findingRadiusState,
            R.array.monit_radius_metric_values, R.array.monit_radius_imperial_values, R.array.monit_radius_feet_values
        )


        Analytics.logScreen("SettingsDatabaseF")
    }

    /**
     * Passes the row's value label, the three unit arrays and the neighborhood_radius key to the
     * base-class dialog.
     */
    fun showAreaRadius() {
        showSelectionDialogWithNone(
            binding.settingsNeighborhoodRadiusValue,
            R.array.monit_radius_metric_values,
            R.array.monit_radius_imperial_values,
            R.array.monit_radius_feet_values,
            "neighborhood_radius"
        )
    }

    /**
     * Same as showAreaRadius, but for the search row and the finding_radius key.
     */
    fun showSearchRadius() {
        showSelectionDialogWithNone(
            binding.settingsSearchRadiusValue,
            R.array.monit_radius_metric_values,
            R.array.monit_radius_imperial_values,
            R.array.monit_radius_feet_values,
            "finding_radius"
        )
    }
}
