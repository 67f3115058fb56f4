/*
 * Shows and edits the map tile settings. It inflates a view binding, fills the widgets from a
 * stored radius and five boolean preferences, then attaches one shared listener that writes each
 * switch back to preferences by view id. The buttons open a radius picker keyed "RADIUS", a
 * confirmation for deleting stored tiles, or a categories screen in the parent fragment's
 * container. Tile removal deletes the files, clears the processing cache and then notifies a
 * listener held in the companion object, so that listener must be registered through setCallback
 * beforehand.
 */
package osm.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import app.info.OnTilesRemovedListener
import app.osm2.TileProcessing
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.SettingsOsmBinding
import app.util3.AlertUtils
import app.util3.TileFiles
import features.osmcategories.CategoriesFragment
import features.categoryitems.CategoryItemsFragment
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics

class OsmSettingsFragment : PreferenceBaseFragment() {

    companion object {
        /**
         * Held statically, so it is shared by every instance and outlives any one fragment until
         * setCallback replaces it, including with null.
         */
        private var callback: OnTilesRemovedListener? = null

        fun newInstance(): OsmSettingsFragment {
            return OsmSettingsFragment()
        }

        fun setCallback(listener: OnTilesRemovedListener?) {
            callback = listener
        }
    }
    private lateinit var mZentaVanDistanceText: TextView
    private lateinit var mCacheOSMSwitch: Switch
    private lateinit var mOrientationSwitch: Switch
    private lateinit var mSwypeSwitch: Switch
    private lateinit var mTileCounterSwitch: Switch
    private lateinit var mSoundSwitch: Switch

    private var binding: SettingsOsmBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * binding is null outside that span.
     */
    private val binding2: SettingsOsmBinding
        get() = binding!!
    /**
     * Must run after onCreateView has set binding, which is why onViewCreated calls it first.
     */
    private fun initViews() {
        mZentaVanDistanceText = binding2.settingsOsmDistanceValue
        mCacheOSMSwitch = binding2.settingsCacheOsm
        mOrientationSwitch = binding2.settingsOsmOrientationChange
        mSwypeSwitch = binding2.settingsOsmSwypeRefresh
        mTileCounterSwitch = binding2.settingsOsmTileCounter
        mSoundSwitch = binding2.settingsOsmSoundSwitch
        binding2.distanceButton.setOnClickListener { showDistanceDialog() }
        binding2.removeTilesButton.setOnClickListener { confirmRemoveTiles() }
        binding2.subFragmentButton.setOnClickListener { openSubFragment() }
    }

    private fun showDistanceDialog() {
        // Passes the same three arrays and the same "RADIUS" key that onViewCreated uses to render
        // the current value, so the picker and the initial label agree.
        showSelectionDialogWithNone(
            mZentaVanDistanceText,
            R.array.osm_download_distance_metrics,
            R.array.osm_download_distance_imperial,
            R.array.osm_download_distance_feet_values,
            "RADIUS"
        )
    }

    private fun confirmRemoveTiles() {
        val count = TileFiles.countTiles()
        // With no tiles, the user only gets a message and no deletion is offered.
        if (count == 0) {
            AlertUtils.sayResource(R.string.no_osm_tiles_to_remove)
        } else {
            // The format string takes two integers, filled with the tile count and then the point
            // count.
            val message = String.format(
                SAMove.getString2(R.string.remove_d_tiles_which_contains_d_points),
                count, TileFiles.countPoints()
            )
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.button_yes) { _, _ -> removeTilesConfirmed() }
                .setNegativeButton(R.string.button_no, null)
                .create()
                .show()
        }
    }

    private fun removeTilesConfirmed() {
        // Points are counted before deleteTiles so that the message reports the amount that was
        // removed.
        val removedPoints = TileFiles.countPoints()
        TileFiles.deleteTiles()
        AlertUtils.sayMessageWithContext(
            SAMove.getAppContext(),
            String.format(SAMove.getString2(R.string.removed_d_points), removedPoints)
        )
        // The cache is cleared only after the files are deleted, and the listener is called last;
        // if no listener was registered, nothing else is notified.
        TileProcessing.clearCache()
        callback?.onTilesRemoved()
    }

    private fun openSubFragment() {

        // requireParentFragment throws IllegalStateException when this fragment has no parent, and
        // adding to the back stack lets Back return here.
        requireParentFragment().childFragmentManager
            .beginTransaction()
            .replace(
                com.google.android.material.R.id.container,
                CategoriesFragment.create()
            )
            .addToBackStack(CategoryItemsFragment::class.java.simpleName)
            .commit()
    }

    /**
     * One listener serves all five switches, and onSettingChanged tells them apart by view id.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onSettingChanged(
            buttonView,
            isChecked
        )
    }

    private fun onSettingChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Ids that match no branch are ignored, so a switch wired to this listener without a
        // branch saves nothing.
        when {
            buttonView.id == R.id.settings_cache_osm -> {
                saveCacheOsmEnabled(isChecked)
            }

            buttonView.id == R.id.settings_osm_orientation_change -> {
                saveOrientationEnabled(isChecked)
            }

            buttonView.id == R.id.settings_osm_swype_refresh -> {
                saveSwypeEnabled(isChecked)
            }

            buttonView.id == R.id.settings_osm_tile_counter -> {
                saveTileCounterVoice(isChecked)
            }

            buttonView.id == R.id.settings_osm_sound_switch -> {
                saveOsmDownloadSound(isChecked)
            }
        }
    }

    private fun saveCacheOsmEnabled(isEnabled: Boolean) {
        PrefsUtils.putBoolean("cache_osm_enabled", isEnabled)
        // Rebuilds the activity's options menu so that it reflects the new cache setting.
        requireActivity().invalidateOptionsMenu()
    }

    private fun saveOrientationEnabled(isEnabled: Boolean) {
        PrefsUtils.putBoolean("orientation_enabled", isEnabled)
    }

    private fun saveSwypeEnabled(isEnabled: Boolean) {
        PrefsUtils.putBoolean("swype_enabled", isEnabled)
    }

    private fun saveOsmDownloadSound(isEnabled: Boolean) {
        PrefsUtils.putBoolean("OSM_DOWNLOAD_SOUND", isEnabled)
    }

    private fun saveTileCounterVoice(isEnabled: Boolean) {
        // The key must match, spelling included, the one read in onViewCreated, or the switch will
        // not restore its state.
        PrefsUtils.putBoolean("tile_counter_voice_messeges", isEnabled)
    }
    override fun getTitle(): String =
        SAMove.getString2(R.string.osm_points)



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingsOsmBinding.inflate(inflater)
        return binding2.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding views after they are destroyed,
        // and later binding2 reads fail fast.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // 2500 is used when no radius has been saved yet.
        val distance = PrefsUtils.getInt("RADIUS", 2500)
        setTextFromMetricArray(
            mZentaVanDistanceText, distance,
            R.array.osm_download_distance_metrics,
            R.array.osm_download_distance_imperial,
            R.array.osm_download_distance_feet_values
        )
        // Checked states are restored before the listeners are attached, so restoring them does
        // not write preferences back or invalidate the menu.
        mOrientationSwitch.isChecked = PrefsUtils.getBoolean("orientation_enabled")
        mSwypeSwitch.isChecked = PrefsUtils.getBoolean("swype_enabled")
        mCacheOSMSwitch.isChecked = PrefsUtils.getBoolean("cache_osm_enabled")
        mTileCounterSwitch.isChecked = PrefsUtils.getBoolean("tile_counter_voice_messeges")
        mSoundSwitch.isChecked = PrefsUtils.getBoolean("OSM_DOWNLOAD_SOUND")
        mOrientationSwitch.setOnCheckedChangeListener(checkedListener)
        mSwypeSwitch.setOnCheckedChangeListener(checkedListener)
        mCacheOSMSwitch.setOnCheckedChangeListener(checkedListener)
        mTileCounterSwitch.setOnCheckedChangeListener(checkedListener)
        mSoundSwitch.setOnCheckedChangeListener(checkedListener)
        Analytics.logScreen("OSMSettingsF")
    }
}
