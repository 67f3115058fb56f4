/*
 * Shows four preference switches, each tied to a boolean key passed in the fragment arguments.
 * onViewCreated pairs the keys with labels by position and gives them to a BindingListAdapter
 * whose binder is RefItemBinder. The binder sets each switch from its stored value and disables
 * the directions switch while the matching announce_streets key is off. After every toggle it
 * saves the value and rebinds the whole list, so that dependency shows at once.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.binding.CellSwitchBinding
import app.ui.binding.OsmSubcategoryBinding
import app.util3.BindingListAdapter
import app.util3.TileFiles.isPrefEnabled
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

class RefSettingsFragment() : BaseFragment() {
    /**
     * Kept in the arguments, so the fragment that the system recreates gets the same keys.
     */
    private val items: ArrayList<String> by lazy { requireArguments().getStringArrayList("KEYS")!! }

    /**
     * Stores the keys under KEYS; onViewCreated reads keys[0] to keys[3], so the list needs at
     * least four entries in label order.
     */
    constructor(items: ArrayList<String>) : this() {
        arguments = Bundle().apply { putStringArrayList("KEYS", items) }
    }

    /**
     * Non-null only while the view exists; onDestroyView clears it.
     */
    private var binding: OsmSubcategoryBinding? = null

    override fun getTitle(): String =
        SAMove.getString2(R.string.category_configuration)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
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

        val keys = items
        val data = ArrayList<Pair<String, String>>()
        // Row i pairs keys[i] with the i-th label; for example, with newInstance, i = 2 gives
        // (announce_streets, announce_street_names text). The else branches are never taken,
        // because i stays within 0..3.
        for (i in 0 until 4) {
            data.add(
                Pair<String, String>(
                    keys[
                        when (i) {
                            0 -> 0
                            1 -> 1
                            2 -> 2
                            3 -> 3
                            else -> 0
                        }
                    ],
                    view.context.getString(
                        when (i) {
                            0 -> R.string.ref_settings
                            1 -> R.string.local_ref_settings
                            2 -> R.string.announce_street_names
                            3 -> R.string.give_directions
                            else -> R.string.ref_settings
                        }
                    )
                )
            )
        }

        // Returns without attaching anything when the binding has already been cleared.
        val rv = binding?.subcategoryList ?: return
        rv.layoutManager = LinearLayoutManager(view.context)

        // Rows count as the same when their labels match. Filling a cell is left to RefItemBinder,
        // which keeps the RecyclerView so it can refresh the list.
        val adapter = BindingListAdapter(
            { inflater -> CellSwitchBinding.inflate(inflater) },
            { first, second -> first.second == second.second },
            // bindItem + listener:
            RefItemBinder(rv) // private class z metodą bindItem(...)
        )
        rv.adapter = adapter
        adapter.submitItems(data)
    }

    // Binder jako obiekt z metodą bindItem(...)
    private class RefItemBinder(
        private val rv: RecyclerView
    ) : (Pair<String, String>, CellSwitchBinding) -> Unit {

        /**
         * Implementing the function type lets the binder be passed where the adapter expects a
         * lambda; each call forwards to bindItem.
         */
        override fun invoke(item: Pair<String, String>, holder: CellSwitchBinding) {
            bindItem(item, holder)
        }

        fun bindItem(pair: Pair<String, String>, holder: CellSwitchBinding) {
            holder.cellSwitch.setText(pair.second)
            // A reused holder's old listener is dropped, so setting the state writes nothing.
            holder.cellSwitch.setOnCheckedChangeListener(null)
            holder.cellSwitch.setChecked(pair.first.isPrefEnabled())

            // kierunki dostępne tylko przy włączonym ogłaszaniu ulic
            when (pair.first) {
                "give_directions" -> {
                    // An unset announce_streets counts as off, so the directions switch starts
                    // disabled; its own stored value is left unchanged.
                    holder.cellSwitch.isEnabled =
                        PrefsUtils.getBoolean("announce_streets", false)
                }
                "give_directions_monit" -> {
                    holder.cellSwitch.isEnabled =
                        PrefsUtils.getBoolean("announce_streets_monit", false)
                }
                else -> {
                    // Every other key is enabled again here, because a recycled cell may still be
                    // disabled from an earlier directions row.
                    holder.cellSwitch.isEnabled = true
                }
            }

            holder.cellSwitch.setOnCheckedChangeListener { button, isChecked ->
                PrefsUtils.putBoolean(pair.first, isChecked)
                // Rebinding all rows after each save lets the directions switch follow
                // announce_streets at once. For example, turning announce_streets off writes
                // false, and the rebind disables give_directions.
                rv.adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Order must follow the labels in onViewCreated; bindItem matches the literal
         * announce_streets and give_directions values.
         */
        private val refKeys = arrayListOf(
            "ref_enabled", "local_ref_enabled", "announce_streets", "give_directions"
        )
        /**
         * The _monit keys are matched separately in bindItem, so the monitor screen's directions
         * switch depends only on announce_streets_monit.
         */
        private val refMonitorKeys = arrayListOf(
            "ref_enabled_monit", "local_ref_enabled_monit", "announce_streets_monit", "give_directions_monit"
        )

        fun newInstance(): RefSettingsFragment = RefSettingsFragment(refKeys)
        @JvmStatic
        fun newMonitorInstance(): RefSettingsFragment = RefSettingsFragment(refMonitorKeys)
    }
}
