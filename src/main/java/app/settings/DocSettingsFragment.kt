/*
 * Shows two on/off switches, each tied to one boolean preference key that the fragment gets from
 * its arguments. The companion picks one of two key sets. onViewCreated pairs each key with a
 * label, and a BindingListAdapter inflates a switch cell for each pair. The adapter sets the
 * switch from the stored value and writes every toggle back through PrefsUtils.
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

class DocSettingsFragment() : BaseFragment() {
    /**
     * Kept in the arguments, so the fragment that the system recreates gets the same keys.
     */
    private val items: ArrayList<String> by lazy { requireArguments().getStringArrayList("KEYS")!! }

    /**
     * Stores the keys under KEYS, which items reads lazily; onViewCreated reads keys[0] and
     * keys[1], so the list needs at least two entries.
     */
    constructor(items: ArrayList<String>) : this() {
        arguments = Bundle().apply { putStringArrayList("KEYS", items) }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no views once
     * its view is torn down.
     */
    private var binding: OsmSubcategoryBinding? = null

    override fun getTitle(): String =
        SAMove.getString2(R.string.category_configuration)

    // utworzenie widoku (ViewBinding)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OsmSubcategoryBinding.inflate(inflater)
        return binding?.root
    }

    // podpięcie RecyclerView + przygotowanie listy (Pair<KLUCZ_PREFS, ETYKIETA>)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val keys = items
        val list = ArrayList<Pair<String, String>>()
        // Builds the rows in order: i = 0 gives (keys[0], doc_show_directions text) and i = 1
        // gives (keys[1], street_level_switch text). For newInstance that is DOC_SHOW_DIRECTIONS
        // and DOC_MULTILEVEL_CROSSING_NOMINATIM.
        for (i in 0 until 2) {
            list.add(
                Pair<String, String>(
                    keys[if (i != 0) if (i != 1) 0 else i else 0],
                    view.context.getString(
                        if (i != 0) if (i != 1) R.string.doc_show_directions else R.string.street_level_switch else R.string.doc_show_directions
                    )
                )
            )
        }

        // If the binding has already been cleared, nothing is attached and the built rows are
        // dropped.
        val rv = binding?.subcategoryList ?: return
        rv.layoutManager = LinearLayoutManager(view.context)
        // In order, the lambdas inflate a cell, treat two rows as the same when their labels
        // match, and fill one cell.
        val adapter = BindingListAdapter<Pair<String, String>, CellSwitchBinding>(
            { inflater -> CellSwitchBinding.inflate(inflater) },          // inflater
            { first, second -> first.second == second.second },          // etykieta
            { pair, holder ->                              // bind + listener
                holder.cellSwitch.text = pair.second
                // The switch shows the stored preference, and each toggle writes straight back to
                // that row's key. A reused holder's old listener is dropped first.
                holder.cellSwitch.setOnCheckedChangeListener(null)
                holder.cellSwitch.isChecked = pair.first.isPrefEnabled()
                holder.cellSwitch.setOnCheckedChangeListener { button, checked ->
                    PrefsUtils.putBoolean(pair.first, checked)
                }
            }
        )
        rv.adapter = adapter
        adapter.submitItems(list)
    }

    // sprzątanie zasobów binding
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * Key order matches the label order built in onViewCreated.
         */
        private val nominatimKeys = arrayListOf(
            "DOC_SHOW_DIRECTIONS", "DOC_MULTILEVEL_CROSSING_NOMINATIM"
        )
        /**
         * Same two settings under separate keys, so the monitor screen keeps its own values.
         */
        private val monitorKeys = arrayListOf(
            "DOC_SHOW_DIRECTIONS_MONITOR", "DOC_MULTILEVEL_CROSSING"
        )

        fun newInstance(): DocSettingsFragment = DocSettingsFragment(nominatimKeys)
        @JvmStatic
        fun newMonitorInstance(): DocSettingsFragment = DocSettingsFragment(monitorKeys)
    }
}
