/*
 * Shows five switches that control how the direction to a tracked point is indicated, each backed
 * by one boolean key in PrefsUtils. onViewCreated first reads every key into its switch and only
 * then attaches the shared checkedChangeListener, so the initial load writes nothing back. After
 * that, each toggle goes through handleSwitchChecked, which picks a save method by the switch's
 * view id and writes the new value to the key it was loaded from. binding is set in onCreateView
 * and must exist before onViewCreated dereferences it.
 */
package app.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.FragmentTrackedPointDirectionSettingsBinding
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

class DirectionSettingsFragment : PreferenceBaseFragment() {

    companion object {
        /**
         * The arguments Bundle is always empty, so nothing is passed to the fragment through it.
         */
        fun createInstance(): DirectionSettingsFragment {
            val args = Bundle()
            val fragment = DirectionSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until onCreateView runs; each `!!` below throws NullPointerException if it is reached
     * earlier.
     */
    private var binding: FragmentTrackedPointDirectionSettingsBinding? = null

    override fun getTitle() = getString(R.string.indicating_the_direction_to_the_tracked_point)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrackedPointDirectionSettingsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // States are set before any listener is attached, so these assignments fire no callback
        // and cause no writes.
        binding!!.onlySwitch.isChecked = PrefsUtils.getBoolean("horizontal_tracking")
        binding!!.onlyTrackedSwitch.isChecked =
            PrefsUtils.getBoolean("tracking_screen_only")
        binding!!.vibrationSwitch.isChecked = PrefsUtils.getBoolean("VIBRATE_ON_STRAIGHT")
        binding!!.soundSwitch.isChecked = PrefsUtils.getBoolean("PLAY_A_SOUND_ON_STRAIGHT")
        binding!!.forceSwitch.isChecked = PrefsUtils.getBoolean("FORCE_ANNOUNCEMENT")
        binding!!.onlySwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding!!.onlyTrackedSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding!!.soundSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding!!.vibrationSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding!!.forceSwitch.setOnCheckedChangeListener(checkedChangeListener)
    }

    /**
     * This property is declared below onViewCreated, but it is initialized at construction, so it
     * is already non-null when the switches use it.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
        handleSwitchChecked(compoundButton, isChecked)
    }

    /**
     * Dispatches on the view id, not on the switch object; an id that matches no branch saves
     * nothing.
     */
    private fun handleSwitchChecked(compoundButton: CompoundButton, checked: Boolean) {
        when (compoundButton.id) {
            R.id.settings_tracked_direction_only_switch -> saveOnlyVertical(checked)
            R.id.settings_tracked_direction_only_tracked_switch -> saveOnlyTrackedScreen(checked)
            R.id.settings_tracked_direction_vibration_switch -> saveVibrate(checked)
            R.id.settings_tracked_direction_sound_switch -> saveSound(checked)
            R.id.settings_tracked_direction_force_switch -> saveForceSoundAnnouncement(checked)
        }
    }

    /**
     * Writes the same key that onViewCreated reads into onlySwitch, so the stored value and the
     * shown state stay paired.
     */
    private fun saveOnlyVertical(value: Boolean) {
        PrefsUtils.putBoolean("horizontal_tracking", value)
    }

    private fun saveOnlyTrackedScreen(value: Boolean) {
        PrefsUtils.putBoolean("tracking_screen_only", value)
    }

    private fun saveSound(value: Boolean) {
        PrefsUtils.putBoolean("PLAY_A_SOUND_ON_STRAIGHT", value)
    }

    private fun saveForceSoundAnnouncement(value: Boolean) {
        PrefsUtils.putBoolean("FORCE_ANNOUNCEMENT", value)
    }

    private fun saveVibrate(value: Boolean) {
        PrefsUtils.putBoolean("VIBRATE_ON_STRAIGHT", value)
    }
}
