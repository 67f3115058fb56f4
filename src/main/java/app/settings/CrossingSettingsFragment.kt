/*
 * Shows one on/off switch per crossing setting, each bound to a preference key passed in. The
 * factory methods choose one of two fixed key lists. The secondary constructor stores that list in
 * the arguments bundle. onViewCreated pairs each key with a label and binds the pairs to a
 * RecyclerView through BindingListAdapter. Each switch then reads and writes the Boolean
 * preference under its key. The view binding exists only between onCreateView and onDestroyView.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.ui.binding.CellSwitchBinding
import app.ui.binding.OsmSubcategoryBinding
import app.util3.BindingListAdapter
import app.util3.TileFiles.isPrefEnabled
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

class CrossingSettingsFragment() : BaseFragment() {
    /**
     * Kept in the arguments, so the fragment that the system recreates gets the same keys.
     */
    private val list: ArrayList<String> by lazy { requireArguments().getStringArrayList("KEYS")!! }

    /**
     * Used by the factory methods. The empty primary constructor stays for the system's recreation
     * of the fragment, which then reads the keys back from the arguments.
     */
    constructor(list: ArrayList<String>) : this() {
        arguments = Bundle().apply { putStringArrayList("KEYS", list) }
    }
    /**
     * Set in onCreateView and cleared in onDestroyView. Outside that window it is null, so every
     * use goes through a safe call.
     */
    private var binding: OsmSubcategoryBinding? = null

    override fun getTitle() = SAMove.getString2(R.string.category_configuration)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = OsmSubcategoryBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds eight (key, label) pairs in a fixed order, where position i of the key list gets
        // the i-th label. The key list must therefore have at least eight entries in this order,
        // or list[i] throws. For example, with createCrossing the pair at index 3 is
        // lights_crossing with the crossing_lights text.
        val keysAndItems = ArrayList<Pair<String, String>>()
        for (i in 0..7) {
            keysAndItems.add(
                when (i) {
                    0 -> {
                        list[i] to view.context.getString(R.string.crossing_marked)
                    }
                    1 -> {
                        list[i] to view.context.getString(R.string.crossing_unmarked)
                    }
                    2 -> {
                        list[i] to view.context.getString(R.string.crossing_street)
                    }
                    3 -> {
                        list[i] to view.context.getString(R.string.crossing_lights)
                    }
                    4 -> {
                        list[i] to view.context.getString(R.string.crossing_vibration)
                    }
                    5 -> {
                        list[i] to view.context.getString(R.string.crossing_sounds)
                    }
                    6 -> {
                        list[i] to view.context.getString(R.string.crossing_paving)
                    }
                    7 -> {
                        list[i] to view.context.getString(R.string.crossing_island)
                    }
                    else -> {
                        list[0] to view.context.getString(R.string.crossing_marked)
                    }
                }
            )
        }
        // Nothing is bound when the view binding is already null.
        binding?.subcategoryList?.also {
            it.layoutManager = LinearLayoutManager(view.context)
            // The second lambda treats two items as the same when their labels match. The third
            // binds one pair to a switch cell.
            val adapter = BindingListAdapter<Pair<String, String>, CellSwitchBinding>(
                { inflater -> CellSwitchBinding.inflate(inflater) },
                { first, second -> first.second == second.second }
            ) { item, holderBinding ->
                holderBinding.cellSwitch.text = item.second
                // The switch state comes from the stored preference under the item's key, and the
                // listener below writes back under that same key. A reused holder's old listener is
                // dropped first, so setting the state writes nothing.
                holderBinding.cellSwitch.setOnCheckedChangeListener(null)
                holderBinding.cellSwitch.isChecked = item.first.isPrefEnabled()
                holderBinding.cellSwitch.setOnCheckedChangeListener { _, isChecked ->
                    PrefsUtils.putBoolean(item.first, isChecked)
                }
            }
            it.adapter = adapter
            adapter.submitItems(keysAndItems)
        }
    }

    companion object {
        /**
         * The key order must match the label order in onViewCreated. Each key names the Boolean
         * preference that one switch toggles.
         */
        private val crossingKeys = ArrayList(
            listOf(
                "marked_crossing",
                "unmarked_crossing",
                "street_name_crossing",
                "lights_crossing",
                "vibrations_crossing",
                "sounds_crossing",
                "paving_crossing",
                "island_crossing"
            )
        )

        /**
         * The same eight settings as crossingKeys with a _monit suffix, so the monitor screen
         * stores its switches apart from the first list.
         */
        private val monitorCrossingKeys = ArrayList(
            listOf(
                "marked_crossing_monit",
                "unmarked_crossing_monit",
                "street_name_crossing_monit",
                "lights_crossing_monit",
                "vibrations_crossing_monit",
                "sounds_crossing_monit",
                "paving_crossing_monit",
                "island_crossing_monit"
            )
        )

        /**
         * Returns a fragment that edits the crossingKeys preferences.
         */
        fun createCrossing(): CrossingSettingsFragment {
            return CrossingSettingsFragment(crossingKeys)
        }

        @JvmStatic
        fun createMonitorCrossing(): CrossingSettingsFragment {
            return CrossingSettingsFragment(monitorCrossingKeys)
        }
    }
}
